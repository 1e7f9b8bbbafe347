package in.runtime.android.dailyhadeeth.utilities;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Date;

import in.runtime.android.dailyhadeeth.models.WordCategories;
import in.runtime.android.dailyhadeeth.ui.activities.HadeethMainActivity;

import server.HadeethServer;

/**
 * Base of the app's tests: the hadith server stand-in runs on a port of this machine from a
 * copy of stubs/server/data, the JVM's proxy setting points the app's own URLs at it, AsyncTasks
 * run where they are executed, and the app's static state is cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected HadeethServer server;
    protected File serverData;

    @Before
    public void startServer() throws IOException {
        serverData = Files.createTempDirectory("server-data").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(serverData, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        server = HadeethServer.start(0, serverData);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void clearState() {
        server.stop();
        DatabaseHelper.instance = null;
        Utils.greenKeywordList.clear();
        Utils.redKeywordList.clear();
        Utils.nameKeywordList.clear();
        Utils.arabicKeywordList.clear();
        WordCategories.greenKeywords = WordCategories.redKeywords = WordCategories.names = WordCategories.arabic = new Object[0];
        HadeethDownloadService.whoStartedMe = null;
    }

    /** Brings the server back on the port it had. */
    protected void restartServer() throws IOException {
        server = HadeethServer.start(server.getPort(), serverData);
    }

    protected void writeServerData(String file, String content) throws IOException {
        Files.write(new File(serverData, file).toPath(), content.getBytes("UTF-8"));
    }

    /** Starts the launcher activity as Android does and lets it settle. */
    protected static HadeethMainActivity launch() {
        HadeethMainActivity activity = Robolectric.buildActivity(HadeethMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Stores every hadith the server has, through the app's own download and save. */
    protected static void downloadAll(Context context) {
        Integer total = PullContent.getTotalHadeethOnServer(context);
        for (int i = 0; i < 1000 && Utils.getLocalCount(context) < total; i++) {
            String[] hadeeth = PullContent.pullHadeeth(context);
            if (!Utils.alreadyDownloaded(hadeeth[0], context)) {
                Utils.saveHadeeth(hadeeth, context);
            }
        }
        assertEquals((int) total, Utils.getLocalCount(context));
    }

    /** Makes the stored download date the given number of days ago. */
    protected static void setDownloadDateDaysAgo(Context context, int days) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "lastDownloadDate")));
        out.writeObject(new Date(System.currentTimeMillis() - days * 86400000L));
        out.close();
    }

    /** The time of day, "H:M", of the next alarm set for AlarmReceiver. */
    protected static String nextAlarm(Context context) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        return time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE);
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible text views (buttons included) under a view, in order. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
