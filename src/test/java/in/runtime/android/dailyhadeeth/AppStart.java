/*
 * Runs the whole app once under Robolectric and prints what its screens show, for a person to read
 * rather than to assert on. main runs the single test through JUnitCore. start launches a local
 * HadeethServer and routes HTTP through it as a proxy, then opens the manifest's launcher
 * activity. It walks any activity that the launcher starts through its first and last pages, then
 * waits for a dialog from the main screen before printing the main window and each dialog that is
 * still showing.
 */
package in.runtime.android.dailyhadeeth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import in.runtime.android.dailyhadeeth.utilities.AppTestCase;
import server.HadeethServer;

/**
 * The start: runs the app as Android would, under Robolectric, from the manifest's launcher
 * activity, against the hadith server stand-in, and prints what its screens show.
 * Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Lets the class run as a plain program: each failure's stack trace is printed, then the
     * process exits with 0 when the test passed and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server is given port 0 and its actual port is read back with getPort rather than
        // fixed.
        HadeethServer server = HadeethServer.start(0, new File("stubs/server/data"));
        // Setting the proxy system properties sends the app's plain HTTP requests to this server,
        // whatever host their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.out.println("Hadith server stand-in on 127.0.0.1:" + server.getPort());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved through the package manager from the manifest, so the
        // run follows whichever activity is marked as launcher.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcherClass, launch).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        // The launcher starts another activity only on some runs; only when it does are that
        // activity's pages printed and its Begin button pressed.
        if (next != null) {
            ActivityController<? extends Activity> welcome = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            print(next.getComponent().getShortClassName() + " (on top), its first page", (android.view.View) welcome.get().findViewById(R.id.textView1).getParent());
            ((ViewPager) welcome.get().findViewById(R.id.viewpager)).setCurrentItem(6, false);
            // Jumping to page index 6 without animation and then idling the main looper lets the
            // pager lay out that page before it is printed.
            shadowOf(Looper.getMainLooper()).idle();
            print("its last page", welcome.get().findViewById(R.id.rlWelcomeEnd));
            welcome.get().findViewById(R.id.bttnBegin).performClick();
            System.out.println("(Begin pressed: the welcome screen " + (welcome.get().isFinishing() ? "closed" : "stayed") + ")");
        }

        // Polls for up to 60 seconds until a dialog is showing that lacks the tvHead view. The
        // main looper is idled on each pass so that results posted from background work reach the
        // UI.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.tvHead) != null
                || !ShadowDialog.getLatestDialog().isShowing())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A short extra wait and idle let late updates settle before anything is printed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        print(launcherClass.getSimpleName(), main.getWindow().getDecorView());
        // Dialogs that were shown and already dismissed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
            }
        }
        server.stop();
    }

    private static void print(String title, android.view.View view) {
        System.out.println("== " + title + " ==");
        System.out.print(AppTestCase.textOf(view));
    }
}
