/*
 * Fetches the app's remote content over HTTP: the server hadith count, a random hadith record,
 * keyword data and its version, the links file, and a parsed page for today's hadith ID. Most
 * endpoints are looked up in the stored links.xml through Utils on each call, while the
 * version-info and links URLs are fixed in code. The static methods block the calling thread and
 * signal failure by returning null or the NETWORK_NOT_AVAILABLE string rather than by throwing.
 * getVersionInfo is the one asynchronous call: it runs on an AsyncTask and hands its list to the
 * instance's ConnectionDelegate.
 */
package in.runtime.android.dailyhadeeth.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.runtime.android.dailyhadeeth.models.VersionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Pulls hadeeth, keywords, links and {@link in.runtime.android.dailyhadeeth.models.VersionInfo} information from the server
 */
public class PullContent
{
	/**
	 * Receives the version list from getVersionInfo, and is called on the UI thread after the
	 * background fetch finishes.
	 */
	public ConnectionDelegate delegate;
	/**
	 * Timeout in milliseconds (20 seconds) used by every request here; it is a mutable static, so
	 * changing it affects all later calls.
	 */
	public static int timeOut = 20000;
	/**
	 * These status strings appear where data would normally go, either in slot 0 of a hadith array
	 * or as a whole result, so callers compare against them before using the data.
	 */
	public static final String NETWORK_NOT_AVAILABLE = "internet not available";
	public static final String ALL_DOWNLOADED = "all downloaded";





	public PullContent(ConnectionDelegate delegate)
	{
		super();
		this.delegate = delegate;
	}


	public void getVersionInfo()
	{

		// The task takes no parameters; the strings passed along to fetchVersionInfos are never
		// read.
		AsyncTask<String, Void, ArrayList<VersionInfo>> downloadVersionInfo = new AsyncTask<String, Void, ArrayList<VersionInfo>>()
		{

			protected ArrayList<VersionInfo> fetchVersionInfos(String... strings)
			{

				ObjectMapper objectMapper;
				// A fixed endpoint, unlike the links.xml lookups used by the static methods.
				String appVersionURL = "http://www.hadeeth-server.example/dailyHadeethsData/get_app_versions.php";

				JSONParser jParser = new JSONParser();

				String jSonString = jParser.getJSONStringFromUrl(appVersionURL, null);
				ArrayList<VersionInfo> versionInfos = new ArrayList<>();


				try
				{
					objectMapper = new ObjectMapper();
					VersionInfo[] versionInfoArray;

					// A null or empty body leaves the list empty rather than null, so the delegate
					// is always handed a list.
					if(jSonString!=null && jSonString.length()>0)
					{
						versionInfoArray = objectMapper.readValue(jSonString, VersionInfo[].class);

						for (VersionInfo versionInfo : versionInfoArray)
						{
							versionInfos.add(versionInfo);
						}
					}
				}
				catch (JsonParseException e)
				{
					e.printStackTrace();
				}
				catch (JsonMappingException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return versionInfos;
			}

			/**
			 * <p>Runs on the UI thread after {@link #doInBackground}. The
			 * specified result is the value returned by {@link #doInBackground}.</p>
			 * <p/>
			 * <p>This method won't be invoked if the task was cancelled.</p>
			 *
			 * @param versionInfos The result of the operation computed by {@link #doInBackground}.
			 * @see #onPreExecute
			 * @see #doInBackground
			 * @see #onCancelled(Object)
			 */
			@Override
			protected void onPostExecute(ArrayList<VersionInfo> versionInfos)
			{
				deliverVersionInfos(versionInfos);
			}

			protected void deliverVersionInfos(ArrayList<VersionInfo> versionInfos)
			{
				super.onPostExecute(versionInfos);
				// Runs inside onPostExecute, which AsyncTask calls on the UI thread, so the
				// delegate can update views directly.
				delegate.receivedHTTPResponse(versionInfos);
			}


			/**
			 * Runs on the UI thread before {@link #doInBackground}.
			 *
			 * @see #onPostExecute
			 * @see #doInBackground
			 */
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected ArrayList<VersionInfo> doInBackground(String... strings)
			{
				return fetchVersionInfos(strings);
			}

		};

		// execute returns at once, and the result reaches the caller only through the delegate.
		downloadVersionInfo.execute();

	}

	/**
	 * connect to the server and fetch the total number of hadeeth available
	 *
	 * @return the total number of hadeeth on the server, or null if it could not be read
	 */
	public static Integer getTotalHadeethOnServer(Context context)
	{
		String hadeethLink = Utils.getHadeethCountLink(context);

		Integer count = null;
		String result = "";
		InputStream is = null;

		// With no connected network, nothing is requested and null is returned.
		if (isNetworkAvailable(context) == true)
		{

			// http post
			try
			{
				HttpClient httpclient = new DefaultHttpClient();
				// Sets the connection timeout parameter on this client.
				httpclient.getParams().setParameter("http.connection.timeout", timeOut);
				HttpPost httppost;
				HttpResponse response;
				HttpEntity entity;


				httppost = new HttpPost(hadeethLink);
				response = httpclient.execute(httppost);
				entity = response.getEntity();
				is = entity.getContent();

			}
			catch (Exception e)
			{
				// The failure is logged, not rethrown; is then stays null, so the read below fails
				// and leaves result empty, the parse fails too, and count stays null.
				Log.e("json_log_tag", "Error in http connection " + e.toString());
			}

			//convert response to string
			try
			{
				// The body is read as ISO-8859-1 with an 8-character buffer, and each line gets a
				// newline appended back.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			}
			catch (Exception e)
			{
				Log.e("json_log_tag", "Error converting result " + e.toString());
			}
			//paring data

			try
			{
				// Expects a JSON array of objects with a count(H_ID) field, and the last object
				// wins when there are several. For example, [{"count(H_ID)":150}] gives 150.
				JSONArray jArray = new JSONArray(result);

				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);
					count = json_data.getInt("count(H_ID)");
				}
			}
			catch (JSONException e)
			{
				Log.e("log_tag", "Error parsing data " + e.toString());
			}


		}

		return count;
	}


	/**
	 * Returns true as soon as any network known to the connectivity service is connected, and
	 * false when none is, including when the list is empty.
	 */
	public static boolean isNetworkAvailable(Context appContext)
	{
		ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		for (NetworkInfo anInfo : info)
		{
			if (anInfo.isConnected())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * pull a random hadeeth from server
	 *
	 * @return the hadeeth details; index 0 holds NETWORK_NOT_AVAILABLE if the download failed
	 */
	public static String[] pullHadeeth(Context context)
	{

		String[] hadeethDetails;
		// Seven slots filled below in order: ID, narrator, book, volume number, hadith number,
		// text and timestamp.
		hadeethDetails = new String[7];

		String hadeethLink = Utils.getHadeethLink(context);


		if (isNetworkAvailable(context) == true)
		{

			String result;
			try
			{
				InputStream is;
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter("http.connection.timeout", timeOut);
				HttpPost httppost;
				HttpResponse response;
				HttpEntity entity;


				httppost = new HttpPost(hadeethLink);
				response = httpclient.execute(httppost);
				entity = response.getEntity();

				is = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();

				JSONArray jArray = new JSONArray(result);


				// Only the last object survives when several arrive; an empty array leaves every
				// slot null, including slot 0.
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject json_data = jArray.getJSONObject(i);

					hadeethDetails[0] = json_data.getString("H_ID");

					hadeethDetails[1] = json_data.getString("narrator");
					hadeethDetails[2] = json_data.getString("book");
					// Numeric fields are read as ints and stored as decimal strings, so 3 becomes
					// "3".
					hadeethDetails[3] = "" + json_data.getInt("volume_num");
					hadeethDetails[4] = "" + json_data.getInt("h_num");
					hadeethDetails[5] = json_data.getString("data");
					hadeethDetails[6] = json_data.getString("d_timestamp");

				}
			}
			catch (Exception e)
			{
				// Any failure in the request, read or parse is reported as NETWORK_NOT_AVAILABLE,
				// so a malformed response looks the same as no connection.
				hadeethDetails[0] = NETWORK_NOT_AVAILABLE;
			}
		}
		else
		{
			hadeethDetails[0] = NETWORK_NOT_AVAILABLE;
		}
		return hadeethDetails;

	}

	/**
	 * pull a keywords from server
	 *
	 * @param context
	 * @return the JSONString, or null if the download failed
	 */
	public static String pullKeyWords(Context context)
	{


		// No connectivity check is made here; any failure is caught and logged, and null is
		// returned.
		String keywordSrc = Utils.getKeywordsLink(context);

		String stringSrc = null;
		InputStream is = null;

		HttpPost httppost;
		HttpResponse response;
		HttpEntity entity;


		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.connection.timeout", timeOut);
			httppost = new HttpPost(keywordSrc);
			response = httpclient.execute(httppost);
			entity = response.getEntity();

			is = entity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			is.close();
			// The raw body is returned unparsed; Utils.saveKeywords later parses it as a JSON
			// array.
			stringSrc = sb.toString();
		}
		catch (Exception e)
		{
			Log.e("json_log_tag", "Error in http connection " + e.toString());
		}


		return stringSrc;

	}

	/**
	 * pull the latest version of the keywords
	 *
	 * @param context
	 * @return the latest version, or null if none could be read
	 */
	public static Float pullKeywordsVersion(Context context)
	{

		String keywordsVersionSrc = Utils.getKeywordsVersionLink(context);

		String stringSrc;
		InputStream is = null;
		Float version = null;


		// http post
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.connection.timeout", timeOut);
			HttpPost httppost;
			HttpResponse response;
			HttpEntity entity;


			httppost = new HttpPost(keywordsVersionSrc);
			response = httpclient.execute(httppost);
			entity = response.getEntity();
			is = entity.getContent();


			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			is.close();
			stringSrc = sb.toString();


			JSONArray jArray = new JSONArray(stringSrc);

			for (int i = 0; i < jArray.length(); i++)
			{
				JSONObject json_data = jArray.getJSONObject(i);
				// The field is read as any JSON type and parsed through its string form, so both 2
				// and "2.5" work. The last entry wins, and an empty array or any failure leaves
				// null.
				version = Float.parseFloat("" + json_data.get("version"));

			}

		}
		catch (Exception e)
		{
			Log.e("json_log_tag", "Error in http connection " + e.toString());
		}

		return version;

	}


	/**
	 * pulls links.xml from server
	 *
	 * @param context
	 * @return link.xml in text format completely
	 */
	public static String pullLinks(Context context)
	{
		// Holds the whole body of links.xml, or NETWORK_NOT_AVAILABLE when offline or after any
		// failure.
		String result = "";
		if (isNetworkAvailable(context) == true)
		{
			try
			{
				String src = "http://www.hadeeth-server.example/dailyHadeethsData/links.xml";
				URL url = new URL(src);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
				urlConnection.setConnectTimeout(timeOut);

				urlConnection.connect();
				InputStream stream = urlConnection.getInputStream();

				int i = 0;
				// Reads one byte at a time and turns each into one char, so the text is decoded as
				// single-byte characters.
				while ((i = stream.read()) != -1)
				{
					result += (char) i;
				}
				stream.close();
				urlConnection.disconnect();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result = NETWORK_NOT_AVAILABLE;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = NETWORK_NOT_AVAILABLE;
			}

		}
		else
		{
			result = NETWORK_NOT_AVAILABLE;
		}

		//result holds the links.xml
		return result;
	}

	/**
	 * download the html source from server
	 *
	 * @return the parsed document from the today's hadeeth ID link, or null on failure
	 */
	public static Document pullTodayHadeethID(Context context)
	{

		Document doc = null;
		// The URL comes from links.xml; Jsoup fetches and parses the page in one get call.
		Connection connection = Jsoup.connect(Utils.getTodayHadeethIDLink(context));
		connection.timeout(timeOut);
		try
		{
			// An IOException leaves doc null, so callers must check for null before using it.
			doc = connection.get();

		}
		catch (IOException e)
		{
			// do nothing
		}

		return doc;

	}

}
