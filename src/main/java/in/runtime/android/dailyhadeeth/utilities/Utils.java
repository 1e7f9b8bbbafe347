/*
 * Groups the app's local persistence helpers around three stores: small files in the files
 * directory (last download date, daily retry counter and links.xml), the default SharedPreferences
 * for the keyword version, and the database reached through DatabaseHelper. HadeethDownloadService
 * and PullContent call these helpers to decide whether to download, to find endpoint URLs, and to
 * store what was fetched. The file and link readers catch their exceptions and fall back to null,
 * 0 or an empty string. loadKeywords rebuilds the static keyword lists from the database and
 * copies them into WordCategories.
 */
package in.runtime.android.dailyhadeeth.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import in.runtime.android.dailyhadeeth.models.WordCategories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Utils  {


	/**
	 * Scratch lists that loadKeywords rebuilds on each call before copying them into
	 * WordCategories as arrays.
	 */
	static ArrayList<String> greenKeywordList = new ArrayList<>();
	static ArrayList<String> redKeywordList = new ArrayList<>();
    static ArrayList<String> nameKeywordList = new ArrayList<>();
    static ArrayList<String> arabicKeywordList = new ArrayList<>();

	/* START ATTEMPTS IN CASE SERVICE FAILS */
	protected static int getAttemptCount(Context context)
	{

		Date previousDate = null;
		int count = 0;
		try {
			File file = new File(context.getFilesDir(), "attempts");
			// The attempts file holds a serialized Date followed by an int, the layout
			// saveAttemptCount writes. A count from an earlier day is ignored, and a missing file
			// also gives 0.
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			previousDate = (Date) ois.readObject();

			Date currentDate = new Date();

			if (Utils.compareDates(previousDate, currentDate) == 0) {
				count = ois.readInt();
			} else {
				count = 0;
			}

			ois.close();

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return count;
	}


	protected static void saveAttemptCount(int count, Context context)
	{
		try {
			// Stamps the current time with the count so getAttemptCount can tell whether the count
			// belongs to today; each save overwrites the file.
			Date previousDate = new Date();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "attempts")));
			oos.writeObject(previousDate);
			oos.writeInt(count);
			oos.close();


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/* END ATTEMPTS IN CASE SERVICE FAILS */



	/*START HADIITH UTILITIES */

	public static boolean alreadyDownloaded(String hadeethId, Context context) {

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);

		if (dbHelper.isPresent(hadeethId) == true) {
			return true;
		} else {
			return false;
		}


	}
	/* END HADIITH UTILITIES */


	public static int compareDates(Date date1, Date date2) {
		// Both dates become local calendar dates in the default time zone, so the time of day is
		// ignored. For example, 10:00 and 22:00 on the same day give 0, and an earlier first date
		// gives a negative number.
		DateTime dateTime1 = new DateTime(date1);
		DateTime dateTime2 = new DateTime(date2);
		return dateTime1.toLocalDate().compareTo(dateTime2.toLocalDate());
	}

	/**
	 * Converts "HH:mm" to "hh:mm a"; for example, "14:05" becomes "02:05 PM" in an English locale.
	 * Input that cannot be parsed returns an empty string.
	 */
	public static String get12HourDate(String time){
		String curTime = "";
		SimpleDateFormat twentyFourHourSDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
		SimpleDateFormat twelveHourSDF = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		try{
			Date twentyFourHourDt = twentyFourHourSDF.parse(time);
			curTime = twelveHourSDF.format(twentyFourHourDt);
		}catch(ParseException pe){
			pe.printStackTrace();
		}
		return curTime;

	}

	public static void createDatabase(Context context)
	{
		//create the database forcefully
		DatabaseHelper databaseHelper = new DatabaseHelper(context, DatabaseHelper.DB_NAME, null, 10);
		databaseHelper.getWritableDatabase();
	}


	/* CURRENT DATE FROM LOCAL STORAGE */


	public static Date getLastDownloadDate(Context context) {


		// Stays null when the file is missing or unreadable, and HadeethDownloadService then skips
		// all work.
		Date lastDownloadDate = null;
		ObjectInputStream ois;
		try {
			File file = new File(context.getFilesDir(), "lastDownloadDate");
			ois = new ObjectInputStream(new FileInputStream(file));
			lastDownloadDate = (Date) ois.readObject();
			ois.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return lastDownloadDate;
	}

	public static void saveCurrentDate(Context context) {
		ObjectOutputStream oos;

		try {
			oos = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "lastDownloadDate")));
			// Writes the current instant, of which only the calendar day matters to compareDates.
			oos.writeObject(new Date());
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}
	/*END CURRENT DATE */

	/* HADEETH COUNT */


	public static int getHadeethCount(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// count() with no argument counts rows; unlike getLocalCount, errors here are not caught.
		Cursor cursor = db.rawQuery("select count() from " + DatabaseHelper.hadeethTable, null);
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/* END HADEETH COUNT */



	/* START TODAY'S HADITH */

	public static String[] loadHadeeth(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		return databaseHelper.getTodaysHadeeth();
	}

	/* END TODAY'S HADITH */

	/* START LOADING LINKS */




	public static String getHadeethCountLink(Context context) {


		File file = new File(context.getFilesDir(), "links.xml");
		String src = "";
		try {
			// Parses links.xml with Jsoup and returns the value attribute of the link whose to
			// attribute is hadeeth_count. The last match wins, and a missing file or entry gives
			// an empty string.
			Document doc = Jsoup.parse(file, null);
			Elements sources = doc.select("link");
			for (Element link : sources) {
				if (link.attr("to").equals("hadeeth_count"))
					src = link.attr("value");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return src;
	}

	public static String getHadeethLink(Context context) {
		File file = new File(context.getFilesDir(), "links.xml");
		String src = "";
		try {
			Document doc = Jsoup.parse(file, null);
			Elements sources = doc.select("link");
			for (Element link : sources) {
				// Same lookup as getHadeethCountLink, keyed on random_hadeeth.
				if (link.attr("to").equals("random_hadeeth"))
					src = link.attr("value");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return src;
	}


	public static String getKeywordsLink(Context context) {
		File file = new File(context.getFilesDir(), "links.xml");
		String src = "";
		try {
			Document doc = Jsoup.parse(file, null);
			Elements sources = doc.select("link");
			for (Element link : sources) {
				// Same lookup, keyed on keywords.
				if (link.attr("to").equals("keywords"))
					src = link.attr("value");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return src;
	}

	public static String getKeywordsVersionLink(Context context) {
		File file = new File(context.getFilesDir(), "links.xml");
		String src = "";
		try {
			Document doc = Jsoup.parse(file, null);
			Elements sources = doc.select("link");
			for (Element link : sources) {
				// Same lookup, keyed on keywordsversion.
				if (link.attr("to").equals("keywordsversion"))
					src = link.attr("value");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return src;
	}

	public static String getTodayHadeethIDLink(Context context) {
		File file = new File(context.getFilesDir(), "links.xml");
		String src = "";
		try {
			Document doc = Jsoup.parse(file, null);
			Elements sources = doc.select("link");
			for (Element link : sources) {
				// Same lookup, keyed on todayshadeethID.
				if (link.attr("to").equals("todayshadeethID"))
					src = link.attr("value");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return src;
	}

	/* END LOADING LINKS */


	public static String saveHadeeth(String[] hadeethDetails, Context context) {

		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Passes the array in the slot order PullContent.pullHadeeth fills and returns whatever
		// insertHadeeth returns.
		return databaseHelper.insertHadeeth(hadeethDetails, db);

	}

	public static String saveTodaysHadeeth(String hadeethID, Context context) {

		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		return databaseHelper.copyHadeeth(hadeethID);

	}

	/* START KEYWORDS */
	public static void saveKeywords(String keywordsJSONString, Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		try {
			// Expects an array of objects with type and value fields. Each one is inserted as soon
			// as it is read, so a parse error partway through leaves the earlier entries stored.
			JSONArray keywordsArray = new JSONArray(keywordsJSONString);

			for (int i = 0; i < keywordsArray.length(); i++) {
				JSONObject keywordObject = keywordsArray.getJSONObject(i);
				String type = keywordObject.getString("type");
				String value = keywordObject.getString("value");
				databaseHelper.insertKeyword(type, value);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	public static void loadKeywords(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);

		Cursor cursor = databaseHelper.getKeywords();

		// The lists are cleared only when a cursor comes back, so a null cursor leaves the
		// previous keywords in place.
		if (cursor != null) {
			Utils.greenKeywordList.clear();
			Utils.redKeywordList.clear();
			Utils.nameKeywordList.clear();
			Utils.arabicKeywordList.clear();
			while (cursor.moveToNext()) {


				// Column 0 is the type and column 1 the value; types other than green, red, name
				// and arabic are skipped, and values are trimmed.
				String type = cursor.getString(0);
				String value = cursor.getString(1);

				if (type.equals("green")) {
					Utils.greenKeywordList.add(value.trim());
				}

				if (type.equals("red")) {
					Utils.redKeywordList.add(value.trim());

				}
				if (type.equals("name")) {
					Utils.nameKeywordList.add(value.trim());

				}
				if (type.equals("arabic")) {
					Utils.arabicKeywordList.add(value.trim());
				}
			}
			// toArray yields Object arrays that replace the WordCategories arrays outright.
			WordCategories.greenKeywords = Utils.greenKeywordList.toArray();
			WordCategories.redKeywords = Utils.redKeywordList.toArray();
			WordCategories.names = Utils.nameKeywordList.toArray();
			WordCategories.arabic = Utils.arabicKeywordList.toArray();
			cursor.close();
		}

	}



	/* START SAVE LINKS */
	public static void saveLinks(String linksTextForm, Context context) {

		//works great even if you overwrite the same file with different content
		File file = new File(context.getFilesDir(), "links.xml");
		try {
			// FileWriter truncates the file before writing, so the new text replaces the old links
			// completely.
			FileWriter filewriter = new FileWriter(file);
			filewriter.write(linksTextForm);
			filewriter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/* END SAVE LINKS */

	public static void saveKeywordsVersion(Float latestKeywordsVersion, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		// commit writes synchronously, so the version is stored before the caller continues.
		editor.putFloat("kwVersion", latestKeywordsVersion).commit();
	}

	public static float getKeywordsVersion(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 1 when nothing has been saved, so the first server version must be greater than
		// 1 to trigger a keyword download.
		return preferences.getFloat("kwVersion", 1);
	}

	public static int getLocalCount(Context context) {
		int count=0;
		try{
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			// count(H_ID) counts rows with a non-null H_ID. Any exception is swallowed and gives
			// 0, which makes any positive server count look newer.
			Cursor cursor = db.rawQuery("select count(H_ID) from " + DatabaseHelper.hadeethTable, null);
			cursor.moveToNext();
			count = cursor.getInt(0);
			cursor.close();
		}
		catch (Exception e){

		}
		return count;
	}
}
