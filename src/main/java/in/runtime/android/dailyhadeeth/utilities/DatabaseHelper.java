/*
 * Keeps local SQLite data in one shared helper: hadeeth records, a one-row table for the hadeeth
 * of the day, keyword pairs and color and typeface themes. onCreate builds the four tables and
 * seeds six themes. onUpgrade is empty, so the schema is fixed when the file is first created. A
 * hadeeth must be stored through insertHadeeth before copyHadeeth can make it today's, and
 * getTodaysHadeeth then reads it. Several methods catch exceptions and return null, false or a
 * fail message instead.
 */
package in.runtime.android.dailyhadeeth.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.runtime.android.dailyhadeeth.models.Hadeeth;
import in.runtime.android.dailyhadeeth.models.Theme;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
	// Database name
	public static final String DB_NAME = "localdata.db";
	/**
	 * This is set on the first getInstance call. Being static, it lasts for the life of the
	 * process, and every caller shares it.
	 */
	static DatabaseHelper instance = null;

	/**
	 * These names are concatenated into the create statements and queries below. Renaming one
	 * affects only newly created files, because onUpgrade changes nothing.
	 */
	static String hadeethTable = "hadeeths";
	static String todaysHadeethTable = "todays_hadeeth";
	static String keywordsTable = "keywords";
	static String themesTable = "themes";

	static String hadeethIdColumn = "H_ID";
	static String narratorColumn = "narrator";
	static String bookColumn = "book";
	static String volumeNumColumn = "volume_num";
	static String hNumColumn = "h_num";
	static String dataColumn = "data";
	static String timestampColumn = "d_timestamp";

	static String typeColumn = "type";
	static String valueColumn = "value";

	static String themeNameColumn = "t_name";
	static String abColorColumn = "ab_color";
	static String headerBgColorColumn = "header_bg_color";
	static String mainBgColorColumn = "main_bg_color";
	static String headerFontColorColumn = "header_font_color";
	static String mainFontColorColumn = "main_font_color";
	static String headerTypefaceColumn = "header_typeface";
	static String mainTypefaceColumn = "main_typeface";

	/**
	 * These are the only two results of copyHadeeth and insertHadeeth.
	 */
	static String insertSuccessMessage = "insert success";
	static String insertFailMessage = "insert fail";

	/**
	 * Decides the metadata that will be stored about a hadeeth.
	 */
	String createHadeethTableSql = "create table " + hadeethTable + "(" + hadeethIdColumn + " text primary key,"
			+ narratorColumn + " text," + bookColumn + " text," + volumeNumColumn + " integer," + hNumColumn
			+ " integer," + dataColumn + " text," + timestampColumn + " text)";
	/**
	 * Used to cache Hadeeth of the day, for convenience.
	 */
	String createTodaysHadeethTableSql = "create table " + todaysHadeethTable + "(" + hadeethIdColumn + " text primary key,"
			+ narratorColumn + " text," + bookColumn + " text," + volumeNumColumn + " integer," + hNumColumn
			+ " integer," + dataColumn + " text," + timestampColumn + " text)";

	/**
	 * Used to store keywords; essentially advanced tags.
	 */
	String createKeywordsTableSql = "create table " + keywordsTable + "(" + typeColumn + " text ," + valueColumn
			+ " text)";
	/**
	 * Defines a theme name and colors that go with it.
	 */
	String createThemesTableSql = "create table " + themesTable + "(" + themeNameColumn + " text primary key," + abColorColumn
			+ " text," + headerBgColorColumn + " text unique," + mainBgColorColumn + " text," + headerFontColorColumn + " text," + mainFontColorColumn + " text," + headerTypefaceColumn + " text," + mainTypefaceColumn
			+ " text)";

	/**
	 * Constructor. Always use {@link #getInstance(Context)} to create a new instance.
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	/**
	 * The context is used only on the first call; later calls return the same helper whatever they
	 * pass. The file itself is opened on the first getWritableDatabase call, not here.
	 */
	public static DatabaseHelper getInstance(Context context) {
		// Return instance of class
		if (instance == null) {
			// A file stored at a lower version triggers onUpgrade, which leaves its tables as they
			// are.
			instance = new DatabaseHelper(context, DB_NAME, null, 10);
		}

		return instance;
	}

	/**
	 * This writes through the db handed to onCreate, because getWritableDatabase may not be called
	 * while onCreate runs. One ContentValues is reused and every theme sets all eight columns, so
	 * no value carries over from the previous theme. header_bg_color is unique, so each theme
	 * needs its own header color; on a clash, insert returns -1 instead of throwing.
	 */
	private void insertDefaultThemes(SQLiteDatabase db)
	{
		ContentValues values = new ContentValues();

		values.put(themeNameColumn, "Sky");
		values.put(abColorColumn, "#1976D2");
		values.put(headerBgColorColumn, "#2196F3");
		values.put(mainBgColorColumn, "#FFFFFF");
		values.put(headerFontColorColumn, "#FFFFFF");
		values.put(mainFontColorColumn, "#736464");
        values.put(headerTypefaceColumn, "RobotoSlab-Regular.ttf");
        values.put(mainTypefaceColumn, "RobotoSlab-Bold.ttf");

		db.insert(themesTable, null, values);

		values.put(themeNameColumn, "Material");
		values.put(abColorColumn, "#00796B");
		values.put(headerBgColorColumn, "#009688");
		values.put(mainBgColorColumn, "#FFFFFF");
		values.put(headerFontColorColumn, "#B2DFDB");
		values.put(mainFontColorColumn, "#212121");
        values.put(headerTypefaceColumn, "RobotoSlab-Regular.ttf");
        values.put(mainTypefaceColumn, "RobotoSlab-Bold.ttf");

		db.insert(themesTable, null, values);

		values.put(themeNameColumn, "Night");
		values.put(abColorColumn, "#333333");
		values.put(headerBgColorColumn, "#333333");
		values.put(mainBgColorColumn, "#333333");
		values.put(headerFontColorColumn, "#FFFFFF");
		values.put(mainFontColorColumn, "#8e8e8e");
        values.put(headerTypefaceColumn, "SourceSansPro-Regular.otf");
        values.put(mainTypefaceColumn, "SourceSansPro-Bold.otf");

		db.insert(themesTable, null, values);

		values.put(themeNameColumn, "Grass");
		values.put(abColorColumn, "#689F38");
		values.put(headerBgColorColumn, "#8BC34A");
		values.put(headerFontColorColumn, "#DCEDC8");
        values.put(headerTypefaceColumn, "ubuntu.ttf");
		values.put(mainBgColorColumn, "#DCEDC8");
		values.put(mainFontColorColumn, "#727272");
        values.put(mainTypefaceColumn, "ubuntu.ttf");

		db.insert(themesTable, null, values);

		values.put(themeNameColumn, "Pink");
		values.put(abColorColumn, "#C2185B");
		values.put(headerBgColorColumn, "#E91E63");
		values.put(headerFontColorColumn, "#FFFFFF");
        values.put(headerTypefaceColumn, "SourceSansPro-Regular.otf");
        values.put(mainBgColorColumn, "#FFFFDD");
        values.put(mainFontColorColumn, "#727272");
        values.put(mainTypefaceColumn, "ubuntu.ttf");

		db.insert(themesTable, null, values);

		values.put(themeNameColumn, "Orange");
		values.put(abColorColumn, "#F57C00");
		values.put(headerBgColorColumn, "#FF9800");
		values.put(headerFontColorColumn, "#FFFFFF");
        values.put(headerTypefaceColumn, "system-default");
        values.put(mainBgColorColumn, "#FFFFDD");
        values.put(mainFontColorColumn, "#727272");
        values.put(mainTypefaceColumn, "system-default");

		db.insert(themesTable, null, values);

	}

	/**
	 * Fetches details of a random Hadeeth from db.
	 * 
	 * @return
	 */
	protected String[] getRandomHadeethDetails() {
		String[] bookDetails = null;

		// Ordering by random() with limit 1 picks one row. On an empty table getString throws, the
		// catch swallows it, and null is returned.
		try {
			// Get first row of cursor
			Cursor randomHadeethCursor = getWritableDatabase().query(hadeethTable, new String[] { bookColumn, hNumColumn, narratorColumn, dataColumn, hadeethIdColumn, volumeNumColumn }, null, null, null,
					null, "random()", "1");
			randomHadeethCursor.moveToNext();
			// The order follows the projection: book, h_num, narrator, data, H_ID, volume_num.
			// Numeric columns come back as text.
			bookDetails = new String[] { randomHadeethCursor.getString(0), randomHadeethCursor.getString(1), randomHadeethCursor.getString(2), randomHadeethCursor.getString(3),
					randomHadeethCursor.getString(4), randomHadeethCursor.getString(5) };
			randomHadeethCursor.close();


		} catch (Exception e) {

		}
		return bookDetails;

	}

	/**
	 * Changes stored Hadeeth of the day.
	 * 
	 * @param hadeethId
	 * @return
	 */
	public String copyHadeeth(String hadeethId) {
		String mesg = "";
		try {
			SQLiteDatabase db = getWritableDatabase();

			// Clearing first keeps at most one row in todays_hadeeth.
			db.execSQL("delete from " + todaysHadeethTable);
			// select * works because both tables share the same columns in the same order. An id
			// with no stored hadeeth copies nothing, leaves the table empty and still returns
			// insertSuccessMessage.
			db.execSQL("insert into " + todaysHadeethTable + " select * from " + hadeethTable + " where " + hadeethIdColumn + "=?", new Object[] { String.valueOf(hadeethId) });

			mesg = insertSuccessMessage;
		} catch (SQLException e) {
			mesg = insertFailMessage;

		}
		return mesg;
	}
	

	/**
	 * The null projection returns columns in table order, so indices 0 to 7 match the create
	 * statement. An empty table yields an empty list.
	 */
	public ArrayList<Theme> getAllThemes()
	{
		ArrayList<Theme> themes = new ArrayList<Theme>();

		Cursor cursor = getWritableDatabase().query(themesTable, null, null, null, null, null, null);

		while (cursor.moveToNext())
		{
			String name = cursor.getString(0);
			String abColor = cursor.getString(1);
			String headerBgColor = cursor.getString(2);
			String mainBgColor = cursor.getString(3);
			String headerFontColor = cursor.getString(4);
			String mainFontColor = cursor.getString(5);
			String headerTypeface = cursor.getString(6);
			String mainTypeface = cursor.getString(7);


			themes.add(new Theme(name, abColor, headerBgColor, mainBgColor, headerFontColor, mainFontColor, headerTypeface, mainTypeface));
		}
		cursor.close();
return themes;

	}


	/**
	 * Retrieves details of a given Hadeeth.
	 * 
	 * @param hadeethId
	 * @return
	 */
	public Cursor getHadeeth(String hadeethId) {
		Cursor hadeethDetails = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// At most one row comes back because H_ID is the primary key. The caller must close
			// the cursor, which is null if the query throws.
			hadeethDetails = db.query(hadeethTable, null, hadeethIdColumn + "=?", new String[] { String.valueOf(hadeethId) }, null, null, null);

		} catch (Exception e) {

		}
		return hadeethDetails;

	}

	public Cursor getKeywords() {

		Cursor cursor = null;
		try {
			// The cursor holds type then value for each stored pair. The caller must close it, and
			// it is null on SQLException.
			cursor = getWritableDatabase().query(keywordsTable, null, null, null, null, null, null);
		} catch (SQLException e) {

		}
		return cursor;
	}

	/**
	 * Fetches details of a random Hadeeth from db save the given one.
	 * 
	 * @return
	 */
	public String[] getRandomHadeeth(String hadeethId) {
		String[] details = null;
		try {
			SQLiteDatabase db = getWritableDatabase();

			// 'not like' treats % and _ as wildcards and ignores ASCII case. So excluding "ab1"
			// also excludes "AB1", and an id of "%" excludes every row.
			Cursor randomHadeethCursor = db.query(hadeethTable, new String[] { bookColumn, hNumColumn, narratorColumn, dataColumn, hadeethIdColumn, volumeNumColumn }, hadeethIdColumn + " not like ?",
					new String[] { String.valueOf(hadeethId) }, null, null, "random()", "1");
			// If no other row exists, the result is null; otherwise the order matches
			// getRandomHadeethDetails.
			details = randomHadeethCursor.moveToNext() ? new String[] { randomHadeethCursor.getString(0), randomHadeethCursor.getString(1), randomHadeethCursor.getString(2),
					randomHadeethCursor.getString(3), randomHadeethCursor.getString(4), randomHadeethCursor.getString(5) } : null;
			randomHadeethCursor.close();

		} catch (Exception e) {

		}
		return details;
	}

	public Theme getTheme(int headerBgColor) {

		// This drops the alpha byte and prints six uppercase hex digits, so 0xFF2196F3 becomes
		// "#2196F3", the Sky header color. Uppercase matters because = compares text
		// case-sensitively.
		String headerBgColorHex = String.format("#%06X", (0xFFFFFF & headerBgColor));

		Cursor themeDetails = getWritableDatabase().query(themesTable, null, headerBgColorColumn + "='" + headerBgColorHex + "'", null, null, null, null);
		// The color must belong to a stored theme. With no match getString throws, and nothing
		// here catches it.
		themeDetails.moveToNext();

		String themeName = themeDetails.getString(0);
		String abColor = themeDetails.getString(1);
		String storedHeaderBgColor = themeDetails.getString(2);
		String mainBgColor = themeDetails.getString(3);
		String headerTextColor = themeDetails.getString(4);
		String mainTextColor = themeDetails.getString(5);
		String headerTypeface = themeDetails.getString(6);
		String mainTypeface = themeDetails.getString(7);
		themeDetails.close();


		return new Theme(themeName, abColor, storedHeaderBgColor, mainBgColor, headerTextColor, mainTextColor, headerTypeface, mainTypeface);
	}

	public Theme getTheme(String name) {

		Cursor themeDetails = getWritableDatabase().query(themesTable, null, themeNameColumn + "=?", new String[] { String.valueOf(name) }, null, null, null);
		// Columns follow the getAllThemes order. An unknown name leaves the cursor empty, so the
		// getString calls below throw.
		themeDetails.moveToNext();

		String themeName = themeDetails.getString(0);
		String abColor = themeDetails.getString(1);
		String headerBgColor = themeDetails.getString(2);
		String mainBgColor = themeDetails.getString(3);
		String headerTextColor = themeDetails.getString(4);
		String mainTextColor = themeDetails.getString(5);
		String headerTypeface = themeDetails.getString(6);
		String mainTypeface = themeDetails.getString(7);
		themeDetails.close();


		return new Theme(themeName, abColor, headerBgColor, mainBgColor, headerTextColor, mainTextColor, headerTypeface, mainTypeface);
	}

	/**
	 * Fetches details of the stored Hadeeth of the day.
	 * 
	 * @return
	 */
	public String[] getTodaysHadeeth() {
		// Read the row
		String[] hadeeth = new String[] { hadeethIdColumn, bookColumn, hNumColumn, narratorColumn, dataColumn, volumeNumColumn };
		// This order differs from the random lookups: H_ID, book, h_num, narrator, data,
		// volume_num. copyHadeeth must have stored a row first, or getString throws.
		String[] result = new String[hadeeth.length];

		Cursor todaysBook = getWritableDatabase().query(todaysHadeethTable, hadeeth, null, null, null, null, null);

		// Start at first index- there should only be 1 row
		todaysBook.moveToNext();

		result[0] = todaysBook.getString(0);
		result[1] = todaysBook.getString(1);
		result[2] = todaysBook.getInt(2) + "";
		result[3] = todaysBook.getString(3);
		result[4] = todaysBook.getString(4);
		result[5] = todaysBook.getString(5);
		todaysBook.close();

		return result;

	}

	/**
	 * Returns total number of stored Hadeeth.
	 * 
	 * @return
	 */
	public int getTotalHadeeth() {
		// Execute query to count all Hadeeth IDs
		int count = 0;
		// count() yields one row even on an empty table, where it is 0.
		Cursor idCursor = getWritableDatabase().query(hadeethTable, new String[] { "count(" + hadeethIdColumn + ")" }, null, null, null, null, null);

		// Check first row to get total count
		// There should only be one row
		idCursor.moveToNext();

		count = idCursor.getInt(0);
		idCursor.close();

		return count;

	}

	/**
	 * Inserts supplied Hadeeth details
	 * 
	 * @param hadeethDetails
	 * @param db
	 * @return
	 */
	public String insertHadeeth(String[] hadeethDetails, SQLiteDatabase db) {
		String msg = "";
		ContentValues model = new ContentValues();
		// Input order is id, narrator, book, volume, h_num, data, timestamp, so fewer than seven
		// entries throws ArrayIndexOutOfBoundsException. Numeric text such as "3" is stored as the
		// integer 3 through column affinity.
		model.put(hadeethIdColumn, hadeethDetails[0]);
		model.put(narratorColumn, hadeethDetails[1]);
		model.put(bookColumn, hadeethDetails[2]);
		model.put(volumeNumColumn, hadeethDetails[3]);
		model.put(hNumColumn, hadeethDetails[4]);
		model.put(dataColumn, hadeethDetails[5]);
		model.put(timestampColumn, hadeethDetails[6]);
		try {
			// A duplicate H_ID throws SQLiteConstraintException, which becomes insertFailMessage.
			// Other SQL errors propagate to the caller.
			db.insertOrThrow(hadeethTable, null, model);
			msg = insertSuccessMessage;
		} catch (SQLiteConstraintException e) {

			msg = insertFailMessage;
		}
		return msg;
	}

	public void insertKeyword(String key, String value) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues model = new ContentValues();
		model.put(typeColumn, key);
		model.put(valueColumn, value);

		// The keywords table has no key, so inserting the same pair twice stores two rows. The -1
		// error result of insert is ignored.
		db.insert(keywordsTable, null, model);

	}

	/**
	 * Checks if supplied Hadeeth is present in db.
	 * 
	 * @param hadeethId
	 * @return
	 */
	public boolean isPresent(String hadeethId) {
		boolean isPresent = false;

		try {
			// Any exception is reported as absent.
			Cursor res = getWritableDatabase().query(hadeethTable, new String[] { "H_ID" }, "H_ID=?", new String[] { String.valueOf(hadeethId) }, null, null, null);

			isPresent = res.moveToNext();
			res.close();

		} catch (Exception e) {

		}

		return isPresent;

	}

	/**
	 * This runs only when the file does not yet exist. The themes table must exist before
	 * insertDefaultThemes fills it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create tables
		db.execSQL(createHadeethTableSql);

		db.execSQL(createTodaysHadeethTableSql);

		db.execSQL(createKeywordsTableSql);

		db.execSQL(createThemesTableSql);

		insertDefaultThemes(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Searches db for hadeeth text using supplied query.
	 * 
	 * @param query
	 * @return
	 */
	public ArrayList<Hadeeth> search(String query) {
		// No single quotes allowed!
		query = query.replaceAll("'", "");
		// Only single quotes are removed, so other fts4 syntax in the query such as OR, * or
		// double quotes still acts as operators. Malformed syntax makes the query throw.
		ArrayList<Hadeeth> searchResults = new ArrayList<Hadeeth>();

		SQLiteDatabase db = getWritableDatabase();
		// create virtual table fails if search already exists, so it is dropped first. The table
		// is rebuilt from every hadeeth on each call, so the cost grows with the stored count.
		db.execSQL("drop table if exists search");
		db.execSQL("create virtual table search using fts4(" + hadeethIdColumn + "," + bookColumn + "," + volumeNumColumn + "," + hNumColumn + "," + dataColumn + ")");
		db.execSQL("insert into search select " + hadeethIdColumn + "," + bookColumn + "," + volumeNumColumn + "," + hNumColumn + "," + dataColumn + " from " + hadeethTable);

		// Get Hadeeth that match query
		Cursor search = db.query("search", null, dataColumn + " MATCH ?", new String[] { query }, null, null, null);

		// MATCH searches the data column only. Indices 0 to 4 follow the create statement's column
		// list, and narrator and timestamp are not copied.
		while (search.moveToNext()) {
			// Extract details

			String hadeethId = search.getString(0);
			String book = search.getString(1);
			int volNum = search.getInt(2);
			int hNum = search.getInt(3);
			String data = search.getString(4);

			// Add Hadeeth to list of results
			searchResults.add(new Hadeeth(hadeethId, book, volNum, hNum, data));

		}
		search.close();

		return searchResults;
	}

}
