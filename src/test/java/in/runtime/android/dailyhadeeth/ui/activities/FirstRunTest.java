/*
 * Tests the first launch of the app against the local server: the welcome intro, what the first
 * download stores, the default theme and schedule, and the retry dialog when setup fails. Each
 * test starts with launch and reads dialogs through latestDialog. The failure cases stop the
 * server or rewrite its data before launching.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.AppTestCase;
import in.runtime.android.dailyhadeeth.utilities.Utils;

public class FirstRunTest extends AppTestCase {

    @Test
    public void welcomeIntroHasSevenPagesIgnoresBackAndClosesOnBegin() {
        HadeethMainActivity main = launch();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // On a first launch, the welcome screen is the next activity started.
        assertEquals(WelcomeScreenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WelcomeScreenActivity> welcome = Robolectric.buildActivity(WelcomeScreenActivity.class, intent).setup();
        ViewPager pager = welcome.get().findViewById(R.id.viewpager);
        assertEquals(7, pager.getAdapter().getCount());

        // Back does not close the intro; the activity keeps running.
        welcome.get().onBackPressed();
        assertFalse(welcome.get().isFinishing());
        // turned, the intro keeps its pages and goes on to the next
        welcome.recreate();
        // After recreate the old views are gone, so the pager is looked up again in the new
        // activity.
        pager = welcome.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, pager.getCurrentItem());

        // Page index 6 is the last of the seven, where the Begin button sits.
        pager.setCurrentItem(6, false);
        idle();
        welcome.get().findViewById(R.id.bttnBegin).performClick();
        assertTrue(welcome.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void firstRunStoresWhatTheServerGivesAndShowsTheHadeeth() {
        HadeethMainActivity activity = launch();

        // The stored hadith link points at the local server's port, which shows the links came
        // from that server.
        assertTrue(Utils.getHadeethLink(activity).startsWith("http://127.0.0.1:" + server.getPort()));
        assertEquals(2.0f, Utils.getKeywordsVersion(activity), 0);
        assertEquals(1, Utils.getLocalCount(activity));
        // compareDates returning 0 means the stored download date is today.
        assertEquals(0, Utils.compareDates(Utils.getLastDownloadDate(activity), new Date()));
        String[] today = Utils.loadHadeeth(activity);
        assertTrue(Utils.alreadyDownloaded(today[0], activity));

        // The reference line joins fields 1, 5 and 2 of the stored hadith array as "a - b : c";
        // field 3 is the narrator and field 4 is the text.
        assertEquals(today[1] + " - " + today[5] + " : " + today[2], ((TextView) activity.findViewById(R.id.tvReference)).getText().toString());
        assertEquals("Narrator - " + today[3], ((TextView) activity.findViewById(R.id.tvNarrator)).getText().toString());
        TextView main = activity.findViewById(R.id.tvMain);
        assertEquals(today[4], main.getText().toString());
        // At least one colour span on the text shows that the keywords were loaded before the
        // first display.
        assertTrue(((Spanned) main.getText()).getSpans(0, main.length(), ForegroundColorSpan.class).length > 0);
        // the default theme, Night
        assertEquals(Color.parseColor("#333333"), ((ColorDrawable) activity.findViewById(R.id.topLayout).getBackground()).getColor());
        assertEquals(Color.parseColor("#8e8e8e"), main.getCurrentTextColor());
        // firstRun is false once the first run is over; it is read from the package's default
        // preferences file.
        assertFalse(activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getBoolean("firstRun", true));
        // on a phone-sized screen the hadith text and the four buttons have room
        for (int id : new int[] {R.id.scrollView, R.id.bttnSchedule, R.id.bttnTheme, R.id.bttnRandom, R.id.bttnShare}) {
            assertTrue(activity.findViewById(id).getHeight() > 0);
        }

        Dialog done = latestDialog();
        // The dialog shown after setup offers the default time of 07:00 AM.
        assertEquals("07:00 AM", ((TextView) done.findViewById(R.id.tvTime)).getText().toString());
        click(done, R.id.bttnDefault);
        assertFalse(done.isShowing());
        // nextAlarm gives hour:minute without padding, so 7:00 reads "7:0".
        assertEquals("7:0", nextAlarm(activity));
    }

    @Test
    public void doneDialogsOtherButtonOpensTheScheduleDialog() {
        launch();
        click(latestDialog(), R.id.bttnYes);
        // The schedule dialog is recognised by its tp view.
        assertNotNull(latestDialog().findViewById(R.id.tp));
    }

    @Test
    public void setupFailureRetriesWhenTheServerIsBack() throws Exception {
        // Stopping the server before launch makes setup fail, so nothing is stored and the retry
        // dialog shows.
        server.stop();
        HadeethMainActivity activity = launch();
        Dialog retry = latestDialog();
        assertEquals(0, Utils.getLocalCount(activity));

        restartServer();
        // Retry with the server running again completes setup: one hadith is stored and the done
        // dialog, recognised by tvTime, appears.
        click(retry, R.id.bttnRetry);
        assertEquals(1, Utils.getLocalCount(activity));
        assertNotNull(latestDialog().findViewById(R.id.tvTime));
    }

    @Test
    public void anEmptyLinksFileOffersARetry() throws Exception {
        // An empty links file counts as a failed setup too.
        writeServerData("links.xml", "");
        HadeethMainActivity activity = launch();
        assertNotNull(latestDialog().findViewById(R.id.bttnRetry));
        assertEquals(0, Utils.getLocalCount(activity));
    }

    @Test
    public void laterOnTheRetryDialogClosesTheApp() {
        server.stop();
        HadeethMainActivity activity = launch();
        click(latestDialog(), R.id.bttnLater);
        // Later finishes the activity rather than just closing the dialog.
        assertTrue(activity.isFinishing());
    }
}
