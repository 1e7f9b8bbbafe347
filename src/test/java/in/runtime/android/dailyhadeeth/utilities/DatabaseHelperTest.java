/*
 * Tests DatabaseHelper against two hadiths inserted before each test, A and B. Each inserted array
 * gives the id first and then the other fields, which getHadeeth returns in the same column order.
 */
package in.runtime.android.dailyhadeeth.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseHelperTest extends AppTestCase {

    private DatabaseHelper db;

    @Before
    public void storeTwo() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase sql = db.getWritableDatabase();
        db.insertHadeeth(new String[] { "A", "Anas", "Bukhari", "1", "13", "faith text", "t1" }, sql);
        db.insertHadeeth(new String[] { "B", "Abu Huraira", "Muslim", "2", "7", "anger text", "t2" }, sql);
    }

    @Test
    public void insertStoresEachFieldByPositionAndKeepsTheFirstOfAnId() {
        // A second insert with the existing id A is ignored: the first row's fields stay and the
        // total stays 2.
        db.insertHadeeth(new String[] { "A", "other", "other", "9", "9", "other text", "t3" }, db.getWritableDatabase());
        Cursor row = db.getHadeeth("A");
        assertEquals(1, row.getCount());
        row.moveToNext();
        assertArrayEquals(new String[] { "A", "Anas", "Bukhari", "1", "13", "faith text", "t1" },
                new String[] { row.getString(0), row.getString(1), row.getString(2), row.getString(3), row.getString(4), row.getString(5), row.getString(6) });
        assertEquals(2, db.getTotalHadeeth());
    }

    @Test
    public void copyKeepsOneTodaysHadeethInTodaysOrder() {
        db.copyHadeeth("A");
        db.copyHadeeth("B");
        // Only the last copy remains. getTodaysHadeeth reorders the fields, so B's insert
        // positions 0, 2, 4, 1, 5, 3 give B, Muslim, 7, Abu Huraira, anger text, 2.
        assertArrayEquals(new String[] { "B", "Muslim", "7", "Abu Huraira", "anger text", "2" }, db.getTodaysHadeeth());
        Cursor today = db.getWritableDatabase().rawQuery("select count(*) from " + DatabaseHelper.todaysHadeethTable, null);
        today.moveToNext();
        assertEquals(1, today.getInt(0));

        // An unknown id still reports "insert success", but today's table ends empty, because the
        // earlier row is cleared and nothing is copied.
        assertEquals("insert success", db.copyHadeeth("unknown"));
        today = db.getWritableDatabase().rawQuery("select count(*) from " + DatabaseHelper.todaysHadeethTable, null);
        today.moveToNext();
        assertEquals(0, today.getInt(0));
    }

    @Test
    public void isPresentAndRandomOtherThanTheGivenOne() {
        assertTrue(db.isPresent("A"));
        assertFalse(db.isPresent("C"));
        for (int i = 0; i < 10; i++) {
            // With only two rows, a random hadith other than A is always B; index 4 of the
            // returned array holds the id.
            assertEquals("B", db.getRandomHadeeth("A")[4]);
        }
        db.getWritableDatabase().execSQL("delete from " + DatabaseHelper.hadeethTable + " where H_ID = 'B'");
        // With no row besides A, the result is null.
        assertNull(db.getRandomHadeeth("A"));
    }

    @Test
    public void searchMatchesWholeWordsAndDropsQuotes() {
        // Only whole words match, so "fait" finds nothing. The apostrophe is dropped from the
        // query, so "fa'ith" finds "faith". A result reads as book - field 3 : field 4.
        assertEquals("[Bukhari - 1 : 13]", db.search("faith").toString());
        assertEquals(2, db.search("text").size());
        assertEquals("[]", db.search("fait").toString());
        assertEquals("[Bukhari - 1 : 13]", db.search("fa'ith").toString());
    }
}
