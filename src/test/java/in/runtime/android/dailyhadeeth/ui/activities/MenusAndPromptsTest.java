/*
 * Tests the options menu entries, the rating prompt and the update check. clickMenu drains the
 * first pending intent, clicks the item and returns the intent that the click started.
 * checkActivities(true) makes Robolectric refuse intents that no activity can handle, which is how
 * the tests reach the toast and fallback paths. updateDialog writes an app versions file into the
 * server data, launches, and returns the latest alert dialog or null.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.AppTestCase;

public class MenusAndPromptsTest extends AppTestCase {

    private static Intent clickMenu(HadeethMainActivity activity, int item) {
        shadowOf(activity).getNextStartedActivity(); // the welcome screen
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionCopyrightAndHtmlRows() {
        Intent about = clickMenu(launch(), R.id.action_about);
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Version 1.0.5", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textView3)).getText().toString()
                .startsWith("\u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " "));
        ListView rows = activity.findViewById(R.id.lvAbout);
        // The adapter builds the first row with its label and value joined by a newline.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Publisher\nSample Studio", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void faqShowsQuestionsAndAnswers() {
        Intent faq = clickMenu(launch(), R.id.action_FAQ);
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, faq).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tvFAQ)).getText().toString();
        assertTrue(text.startsWith("How often do I get a new hadith?\nOnce a day."));
    }

    @Test
    public void removeAdsOpensTheProPageOrToasts() {
        HadeethMainActivity activity = launch();
        // Remove Ads opens the pro app's page by its http URL.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=in.runtime.android.dailyhadeethpro"),
                clickMenu(activity, R.id.action_RemoveAds).getData());

        // With checkActivities on, nothing handles that URL, so the same menu item shows a toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_RemoveAds);
        assertEquals("Google Play or browser not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheMarketOrElseTheHttpsLink() {
        HadeethMainActivity activity = launch();
        // Rate Us tries the market scheme first.
        assertEquals("market://details?id=in.runtime.android.dailyhadeeth", clickMenu(activity, R.id.action_rate_us).getDataString());

        Intent https = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.runtime.android.dailyhadeeth"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the https link is given an activity that resolves it, so with checkActivities on,
        // the market intent fails and the app falls back to https.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(https, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(https.getData(), clickMenu(activity, R.id.action_rate_us).getData());
    }

    @Test
    public void ratingPromptCountsTheAppRatedAfterMoreThanTenSecondsAway() {
        HadeethMainActivity first = launch();
        // With runs stored as 14, the next launch shows the rating prompt.
        PreferenceManager.getDefaultSharedPreferences(first).edit().putInt("runs", 14).commit();
        ActivityController<HadeethMainActivity> controller = Robolectric.buildActivity(HadeethMainActivity.class).setup();
        idle();
        Dialog prompt = ShadowDialogs.withView(R.id.bttnYesRate);
        click(prompt, R.id.bttnYesRate);
        assertEquals("http://play.google.com/store/apps/details?id=in.runtime.android.dailyhadeeth",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());

        controller.pause();
        // Subtracting from rateClickTime makes it look as if that much time passed away from the
        // app before resume; 5000 ms is too short to count as rated.
        controller.get().rateClickTime -= 5000; // five seconds away in the store
        controller.resume();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("already_rated", false));

        click(prompt, R.id.bttnYesRate);
        controller.pause();
        // 12000 ms is more than ten seconds, so resume records already_rated.
        controller.get().rateClickTime -= 12000;
        controller.resume();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("already_rated", false));

        PreferenceManager.getDefaultSharedPreferences(first).edit().putInt("runs", 29).commit();
        launch();
        // Once the app is rated, no prompt shows even at another prompting run count.
        assertNull(ShadowDialogs.withView(R.id.bttnYesRate));
    }

    @Test
    public void ratingPromptLaterCloses() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("runs", 14).commit();
        launch();
        Dialog prompt = ShadowDialogs.withView(R.id.bttnRateLater);
        click(prompt, R.id.bttnRateLater);
        // Later only closes the prompt.
        assertFalse(prompt.isShowing());
    }

    private AlertDialog updateDialog(String version, String critical) throws Exception {
        writeServerData("app_versions.json", "[{\"app_ID\": \"in.runtime.android.dailyhadeeth\", \"is_critical\": \"" + critical
                + "\", \"platform\": \"android\", \"current_version\": \"" + version + "\", \"whats_new\": \"Faster search.\"}]");
        launch();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateCheckOffersAnotherVersionWithLaterOnlyWhenNotCritical() throws Exception {
        // A server version equal to the running 1.0.5 produces no dialog.
        assertNull(updateDialog("1.0.5", "0"));

        AlertDialog update = updateDialog("1.1.0", "0");
        assertEquals("Update available", shadowOf(update).getTitle().toString());
        assertEquals("Faster search.", shadowOf(update).getMessage().toString());
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // A non-critical update shows a visible Later button.
        assertEquals("Later", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        AlertDialog critical = updateDialog("1.1.0", "1");
        // A critical update hides Later, so the dialog offers no way to put the update off.
        assertEquals(View.GONE, critical.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
