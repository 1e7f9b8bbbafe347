package in.runtime.android.dailyhadeeth.utilities;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Fetches JSON text from the server.
 */
public class JSONParser
{

	/**
	 * @param params form fields to post, or null for a plain GET
	 * @return the response body, or null if it could not be fetched
	 */
	public String getJSONStringFromUrl(String url, List<NameValuePair> params)
	{
		try
		{
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setConnectTimeout(PullContent.timeOut);
			if (params != null)
			{
				urlConnection.setDoOutput(true);
				OutputStream out = urlConnection.getOutputStream();
				out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
				out.close();
			}
			InputStream stream = urlConnection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = stream.read(buffer)) != -1)
			{
				body.write(buffer, 0, read);
			}
			stream.close();
			return body.toString("UTF-8");
		}
		catch (Exception e)
		{
			Log.e("json_log_tag", "Error in http connection " + e.toString());
			return null;
		}
	}
}
