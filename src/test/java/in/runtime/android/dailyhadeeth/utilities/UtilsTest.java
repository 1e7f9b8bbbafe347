/*
 * Tests Utils' stored settings and text helpers. Links are saved as an XML string and read back by
 * name, dates are compared by calendar day, "H:M" times are formatted in twelve hours, keywords
 * are saved as JSON and loaded into the WordCategories arrays, and the attempt count is kept
 * together with the day it belongs to.
 */
package in.runtime.android.dailyhadeeth.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;

import in.runtime.android.dailyhadeeth.models.WordCategories;

public class UtilsTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linksAreReadFromTheStoredLinksFileByTheirName() {
        // Before any links file is saved, a link reads as an empty string.
        assertEquals("", Utils.getHadeethLink(context));
        // Each link element maps its "to" name to its "value" URL, and each getter looks up one
        // name.
        Utils.saveLinks("<links><link to=\"hadeeth_count\" value=\"http://h/count\"/><link to=\"random_hadeeth\" value=\"http://h/random\"/>"
                + "<link to=\"keywords\" value=\"http://h/kw\"/><link to=\"keywordsversion\" value=\"http://h/kwv\"/></links>", context);
        assertEquals("http://h/count", Utils.getHadeethCountLink(context));
        assertEquals("http://h/random", Utils.getHadeethLink(context));
        assertEquals("http://h/kw", Utils.getKeywordsLink(context));
        assertEquals("http://h/kwv", Utils.getKeywordsVersionLink(context));
        // A name that the saved links do not contain gives an empty string.
        assertEquals("", Utils.getTodayHadeethIDLink(context));
    }

    @Test
    public void datesCompareByDayAndTimesFormatInTwelveHours() {
        long day = 86400000L;
        Date now = new Date();
        Calendar early = Calendar.getInstance();
        early.set(Calendar.HOUR_OF_DAY, 0);
        early.set(Calendar.MINUTE, 1);
        Calendar late = (Calendar) early.clone();
        late.set(Calendar.HOUR_OF_DAY, 23);
        // 00:01 and 23:01 on the same day compare as 0, so the time of day is ignored.
        assertEquals(0, Utils.compareDates(early.getTime(), late.getTime()));
        assertTrue(Utils.compareDates(new Date(now.getTime() - day), now) < 0);
        assertTrue(Utils.compareDates(new Date(now.getTime() + day), now) > 0);
        // Hour and minute are zero-padded: "7:5" becomes "07:05 AM" and "19:30" becomes "07:30
        // PM". Text that does not parse gives an empty string.
        assertEquals("07:05 AM", Utils.get12HourDate("7:5"));
        assertEquals("07:30 PM", Utils.get12HourDate("19:30"));
        assertEquals("", Utils.get12HourDate("seven"));
    }

    @Test
    public void keywordsLoadIntoTheirCategoriesTrimmed() {
        // " reward " is loaded trimmed to "reward", and the entry of type "blue" lands in none of
        // the four categories.
        Utils.saveKeywords("[{\"type\": \"green\", \"value\": \" reward \"}, {\"type\": \"red\", \"value\": \"anger\"},"
                + "{\"type\": \"name\", \"value\": \"Anas\"}, {\"type\": \"arabic\", \"value\": \"Qur'an\"}, {\"type\": \"blue\", \"value\": \"sky\"}]", context);
        Utils.loadKeywords(context);
        assertArrayEquals(new Object[] { "reward" }, WordCategories.greenKeywords);
        assertArrayEquals(new Object[] { "anger" }, WordCategories.redKeywords);
        assertArrayEquals(new Object[] { "Anas" }, WordCategories.names);
        assertArrayEquals(new Object[] { "Qur'an" }, WordCategories.arabic);
    }

    @Test
    public void theAttemptCountHoldsForTheDayAndStartsAgainTheNext() throws Exception {
        // With no attempts file yet, the count is 0.
        assertEquals(0, Utils.getAttemptCount(context));
        Utils.saveAttemptCount(3, context);
        assertEquals(3, Utils.getAttemptCount(context));

        // The attempts file holds a Date followed by an int, in that order. With yesterday's date,
        // the stored 3 reads as 0.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "attempts")));
        out.writeObject(new Date(System.currentTimeMillis() - 86400000L));
        out.writeInt(3);
        out.close();
        assertEquals(0, Utils.getAttemptCount(context));
    }
}
