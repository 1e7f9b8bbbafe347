/*
 * Tests launches after a first run. setDownloadDateDaysAgo moves the stored download date back so
 * that the next launch counts as a new day. Stopping the server makes the day's fetch fail.
 * shownText reads the main text view so it can be compared with field 4 of the stored hadith.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.Date;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.AppTestCase;
import in.runtime.android.dailyhadeeth.utilities.Utils;

public class LaunchTest extends AppTestCase {

    private static String shownText(HadeethMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvMain)).getText().toString();
    }

    @Test
    public void aLaterDayDownloadsANewHadeethAndMakesItTodays() throws Exception {
        HadeethMainActivity first = launch();
        String firstId = Utils.loadHadeeth(first)[0];
        setDownloadDateDaysAgo(first, 1);

        HadeethMainActivity next = launch();
        String[] today = Utils.loadHadeeth(next);
        // A new day fetches a different hadith, so the count goes from 1 to 2 and the download
        // date becomes today.
        assertNotEquals(firstId, today[0]);
        assertEquals(2, Utils.getLocalCount(next));
        assertEquals(0, Utils.compareDates(Utils.getLastDownloadDate(next), new Date()));
        assertEquals(today[4], shownText(next));
    }

    @Test(timeout = 20000)
    public void aLaterDayWithEveryHadeethStoredMakesAStoredOneTodays() throws Exception {
        HadeethMainActivity first = launch();
        // The done dialog is closed with its default button before the remaining hadiths are
        // downloaded.
        click(latestDialog(), R.id.bttnDefault);
        downloadAll(first);
        setDownloadDateDaysAgo(first, 1);

        HadeethMainActivity next = launch();
        // With all eight already stored, a new day adds nothing but still makes a stored one
        // today's and resets the date to today.
        assertEquals(8, Utils.getLocalCount(next));
        assertEquals(0, Utils.compareDates(Utils.getLastDownloadDate(next), new Date()));
        assertEquals(Utils.loadHadeeth(next)[4], shownText(next));
    }

    @Test
    public void theSameDayShowsTheStoredHadeeth() {
        HadeethMainActivity first = launch();
        String[] today = Utils.loadHadeeth(first);
        HadeethMainActivity next = launch();
        assertEquals(1, Utils.getLocalCount(next));
        assertEquals(today[4], shownText(next));
    }

    @Test
    public void aNetworkErrorShowsOopsAndKeepsTheStoredHadeeth() throws Exception {
        HadeethMainActivity first = launch();
        String[] today = Utils.loadHadeeth(first);
        setDownloadDateDaysAgo(first, 1);
        // The server is stopped after the date is moved back, so the new day's fetch fails.
        server.stop();

        HadeethMainActivity next = launch();
        // The failure is reported by the dialog with bttnOkOops, while the old hadith stays on
        // screen and the count stays 1.
        assertNotNull(latestDialog().findViewById(R.id.bttnOkOops));
        assertTrue(latestDialog().isShowing());
        assertEquals(today[4], shownText(next));
        assertEquals(1, Utils.getLocalCount(next));
    }

    @Test
    public void refreshDownloadsOnlyWhenTheStoredDateIsBeforeToday() throws Exception {
        HadeethMainActivity activity = launch();
        // Refresh on the same day downloads nothing, so the count stays 1.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(1, Utils.getLocalCount(activity));

        setDownloadDateDaysAgo(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(2, Utils.getLocalCount(activity));
        assertEquals(Utils.loadHadeeth(activity)[4], shownText(activity));
    }

    @Test
    public void shareSendsTheShownHadeeth() {
        HadeethMainActivity activity = launch();
        // The welcome screen intent is taken off the queue first, so the next intent read is the
        // share intent.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.bttnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String[] today = Utils.loadHadeeth(activity);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the reference, the narrator line and the hadith text, separated by
        // one newline and then two.
        assertTrue(text.contains(today[1] + " - " + today[5] + " : " + today[2] + "\nNarrator - " + today[3] + "\n\n" + today[4]));
    }
}
