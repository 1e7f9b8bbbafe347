/*
 * Tests the daily alarm path, in which AlarmReceiver's broadcast starts HadeethDownloadService,
 * which stores a new hadith as today's and posts a notification, or after a failed download
 * schedules a retry. runDailyAlarm sends the broadcast, and runStartedService runs the service
 * that was queued and waits until it stops itself, so every test can check the stored state after
 * the whole run. Before each alarm, a test moves the stored download date a day back with
 * setDownloadDateDaysAgo.
 */
package in.runtime.android.dailyhadeeth.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

import in.runtime.android.dailyhadeeth.ui.activities.HadeethMainActivity;

public class DailyAlarmTest extends AppTestCase {

    /** Sends AlarmReceiver's broadcast and runs the service it starts until it stops. */
    private static void runDailyAlarm() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        runStartedService();
    }

    private static void runStartedService() throws InterruptedException {
        // Runs the main looper so that the receiver's onReceive starts the service before
        // getNextStartedService reads the queue; without this the queue is still empty.
        idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HadeethDownloadService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and given one start command, with flags 0 and start id 1.
        HadeethDownloadService service = Robolectric.buildService(HadeethDownloadService.class, started).create().startCommand(0, 1).get();
        // Polls for up to 500 × 20 ms = 10 s, because the service finishes its work and calls
        // stopSelf after startCommand has returned; if it never stops, the assertion below fails
        // the test.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static Notification notification(Context context) {
        // Reads the notification posted under id 10, which is null when none was posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
    }

    @Test
    public void theAlarmDownloadsANewHadeethAndNotifies() throws Exception {
        HadeethMainActivity activity = launch();
        // The first launch shows a dialog; choosing bttnDefault stores a first hadith and
        // schedules the daily alarm that is fired below.
        click(latestDialog(), in.runtime.android.dailyhadeeth.R.id.bttnDefault);
        String firstId = Utils.loadHadeeth(activity)[0];
        setDownloadDateDaysAgo(activity, 1);
        // Sending the scheduled alarm's own PendingIntent broadcasts to AlarmReceiver as the real
        // alarm would, so the next step is runStartedService rather than runDailyAlarm.
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();

        runStartedService();
        // One hadith stored at launch plus one from the alarm gives 2.
        assertEquals(2, Utils.getLocalCount(activity));
        assertNotEquals(firstId, Utils.loadHadeeth(activity)[0]);
        assertEquals(0, Utils.compareDates(Utils.getLastDownloadDate(activity), new Date()));
        Notification notification = notification(activity);
        assertEquals("Today's hadith is ready", shadowOf(notification).getContentTitle().toString());
        assertEquals(HadeethMainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withEveryHadeethStoredAStoredOneBecomesTodays() throws Exception {
        HadeethMainActivity activity = launch();
        downloadAll(activity);
        setDownloadDateDaysAgo(activity, 1);
        // Emptying today's table shows that the alarm fills it again from a stored hadith when the
        // server has nothing new.
        DatabaseHelper.getInstance(activity).getWritableDatabase().execSQL("delete from " + DatabaseHelper.todaysHadeethTable);

        runDailyAlarm();
        // The count stays at the server's total, which downloadAll has already reached (8 with the
        // copied data).
        assertEquals(8, Utils.getLocalCount(activity));
        assertTrue(Utils.alreadyDownloaded(Utils.loadHadeeth(activity)[0], activity));
        assertEquals("Today's hadith is ready", shadowOf(notification(activity)).getContentTitle().toString());
    }

    private static int keywordCount(Context context) {
        Cursor cursor = DatabaseHelper.getInstance(context).getKeywords();
        return cursor.getCount();
    }

    @Test
    public void keywordsAreFetchedAgainOnlyForANewerVersion() throws Exception {
        HadeethMainActivity activity = launch();
        int stored = keywordCount(activity);
        setDownloadDateDaysAgo(activity, 1);
        runDailyAlarm();
        assertEquals(stored, keywordCount(activity));

        // A newer version is published while keywords.json is hidden, so the version check asks
        // for a fetch that then fails.
        writeServerData("keywords_version.json", "[{\"version\": 3.5}]");
        new File(serverData, "keywords.json").renameTo(new File(serverData, "keywords.bak"));
        setDownloadDateDaysAgo(activity, 1);
        runDailyAlarm();
        // The stored version stays at 2.0 when the keywords themselves fail to arrive, so the next
        // run tries again.
        assertEquals(2.0f, Utils.getKeywordsVersion(activity), 0);

        new File(serverData, "keywords.bak").renameTo(new File(serverData, "keywords.json"));
        setDownloadDateDaysAgo(activity, 1);
        runDailyAlarm();
        assertEquals(3.5f, Utils.getKeywordsVersion(activity), 0);
        // Once the file is back, the new keywords are added next to the stored rows, which doubles
        // the count.
        assertEquals(2 * stored, keywordCount(activity));
    }

    @Test
    public void aFailedDownloadReschedulesLaterAtMostFiveTimes() throws Exception {
        HadeethMainActivity activity = launch();
        setDownloadDateDaysAgo(activity, 1);
        // With the server stopped, every download in this test fails.
        server.stop();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        runDailyAlarm();
        // Each failure schedules a retry: 7:00 after the first and 7:30 after the second, with the
        // attempt count rising by one each time.
        assertEquals("7:0", nextAlarm(activity));
        assertEquals(1, Utils.getAttemptCount(activity));
        runDailyAlarm();
        assertEquals("7:30", nextAlarm(activity));
        // a retry leaves the chosen daily time as it was
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("customScheduleMin"));

        // When whoStartedMe is DEFAULT_SCHEDULE, the third retry lands at 9:30 instead, and the
        // count reaches 3.
        HadeethDownloadService.whoStartedMe = HadeethDownloadService.DEFAULT_SCHEDULE;
        runDailyAlarm();
        assertEquals("9:30", nextAlarm(activity));
        assertEquals(3, Utils.getAttemptCount(activity));

        // At five attempts no alarm is scheduled, and the store still holds only the hadith from
        // launch.
        Utils.saveAttemptCount(5, activity);
        runDailyAlarm();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(1, Utils.getLocalCount(activity));
    }
}
