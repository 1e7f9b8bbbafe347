/*
 * Tests the main screen's controls after launch: search, random, theme and schedule. search types
 * a query into the search dialog, presses its button and returns whatever dialog is latest
 * afterwards. results reads the list adapter's items as strings. openSearchWithAllStored stores
 * every hadith first so that searches have several to match. swatches walks a view tree and
 * collects clickable views with a plain colour background, in tree order; this is how the theme
 * dialog's colour choices are found.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.AppTestCase;
import in.runtime.android.dailyhadeeth.utilities.Utils;

public class MainControlsTest extends AppTestCase {

    private static Dialog search(String query) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.txtSearch)).setText(query);
        click(dialog, R.id.bttnSearch);
        // The latest dialog is returned because a search may replace the dialog; a blank query
        // leaves the same one, which one test checks by identity.
        return latestDialog();
    }

    private static List<String> results(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.lvSearchResults);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static HadeethMainActivity openSearchWithAllStored() {
        HadeethMainActivity activity = launch();
        // Every hadith is downloaded before the search menu is opened, so results span all stored
        // hadiths.
        downloadAll(activity);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        idle();
        return activity;
    }

    @Test
    public void searchListsSortedResultsAndShowsThePickedOneHighlighted() {
        HadeethMainActivity activity = openSearchWithAllStored();
        Dialog found = search("Prophet");
        // Five of the stored hadiths contain "Prophet", and the list is expected in this reference
        // order.
        assertEquals("[Sahih Bukhari - 1 : 10, Sahih Bukhari - 1 : 13, Sahih Bukhari - 1 : 39, Sahih Bukhari - 6 : 545, Sahih Bukhari - 8 : 146]",
                results(found).toString());

        ListView list = found.findViewById(R.id.lvSearchResults);
        // Position 3 is "Sahih Bukhari - 6 : 545"; picking it shows that hadith on the main screen
        // with exactly one background mark, placed on the query word.
        list.performItemClick(null, 3, 3);
        idle();
        assertEquals("Sahih Bukhari - 6 : 545", ((TextView) activity.findViewById(R.id.tvReference)).getText().toString());
        TextView main = activity.findViewById(R.id.tvMain);
        BackgroundColorSpan[] marks = ((Spanned) main.getText()).getSpans(0, main.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("Prophet", main.getText().subSequence(((Spanned) main.getText()).getSpanStart(marks[0]), ((Spanned) main.getText()).getSpanEnd(marks[0])).toString());
    }

    @Test
    public void searchWithNoResultKeepsTheLastResultsAndABlankQueryIsIgnored() {
        HadeethMainActivity activity = openSearchWithAllStored();
        search("anger");
        // A query with no match keeps the previous results in the list, turns the title red
        // (#ff4444) and shows the last query that had results in tvHistory.
        Dialog none = search("zebra");
        TextView title = none.findViewById(R.id.tvSearchTitle);
        assertEquals("No results found for 'zebra'", title.getText().toString());
        assertEquals(Color.parseColor("#ff4444"), title.getCurrentTextColor());
        assertEquals("[Sahih Bukhari - 8 : 135]", results(none).toString());
        assertEquals("Last search : 'anger'", ((TextView) none.findViewById(R.id.tvHistory)).getText().toString());

        // A query of only spaces starts no search: the same dialog object comes back and stays
        // showing.
        assertTrue(search("   ") == none);
        assertTrue(none.isShowing());
    }

    @Test
    public void randomShowsAnotherStoredHadeethOrTheOnlyOneDialog() {
        HadeethMainActivity activity = launch();
        // With a single hadith stored, Random shows a dialog with bttnOkDialog instead of changing
        // the text. The click is also logged as an analytics event, which is checked through the
        // log.
        activity.findViewById(R.id.bttnRandom).performClick();
        idle();
        assertNotNull(latestDialog().findViewById(R.id.bttnOkDialog));
        assertEquals("event Random_Button_Clicked Bundle[{Random_Button_Clicked=Random_Button_Clicked}]",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        downloadAll(activity);
        String before = ((TextView) activity.findViewById(R.id.tvMain)).getText().toString();
        activity.findViewById(R.id.bttnRandom).performClick();
        idle();
        String after = ((TextView) activity.findViewById(R.id.tvMain)).getText().toString();
        // With all hadiths stored, Random replaces the text on screen with a different one.
        assertNotEquals(before, after);
        assertTrue(((TextView) activity.findViewById(R.id.tvNarrator)).getText().toString().startsWith("Narrator - "));
    }

    private static void swatches(View view, List<View> found) {
        // A click listener together with a ColorDrawable background marks a swatch. The
        // depth-first walk lists the swatches in layout order, which the colour list and
        // found.get(0) rely on.
        if (view.hasOnClickListeners() && view.getBackground() instanceof ColorDrawable) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                swatches(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void themePickAppliesRemembersAndKeepsTheTheme() {
        HadeethMainActivity activity = launch();
        String shown = ((TextView) activity.findViewById(R.id.tvMain)).getText().toString();
        activity.findViewById(R.id.bttnTheme).performClick();
        idle();
        List<View> found = new ArrayList<>();
        swatches(latestDialog().getWindow().getDecorView(), found);
        List<String> colours = new ArrayList<>();
        for (View swatch : found) {
            colours.add(String.format("#%06X", 0xFFFFFF & ((ColorDrawable) swatch.getBackground()).getColor()));
        }
        // Six swatches appear; the first, #2196F3, is the theme stored as "Sky".
        assertEquals("[#2196F3, #009688, #333333, #8BC34A, #E91E63, #FF9800]", colours.toString());

        found.get(0).performClick();
        idle();
        assertEquals("Sky", PreferenceManager.getDefaultSharedPreferences(activity).getString("selected_theme", null));
        assertEquals(Color.parseColor("#2196F3"), ((ColorDrawable) activity.findViewById(R.id.topLayout).getBackground()).getColor());
        // Picking a theme changes the background and text colours but keeps the shown text.
        assertEquals(Color.parseColor("#FFFFFF"), ((ColorDrawable) activity.findViewById(R.id.main_container).getBackground()).getColor());
        TextView main = activity.findViewById(R.id.tvMain);
        assertEquals(Color.parseColor("#736464"), main.getCurrentTextColor());
        assertEquals(shown, main.getText().toString());

        // A new launch reads the stored theme, so the top bar keeps the Sky colour.
        HadeethMainActivity next = launch();
        assertEquals(Color.parseColor("#2196F3"), ((ColorDrawable) next.findViewById(R.id.topLayout).getBackground()).getColor());
    }

    private static android.widget.TimePicker picker(Dialog dialog) {
        // The TimePicker is the first child of the tp container.
        return (android.widget.TimePicker) ((ViewGroup) dialog.findViewById(R.id.tp)).getChildAt(0);
    }

    @Test
    public void scheduleStoresTheTimeAndSetsTheDailyAlarm() {
        HadeethMainActivity activity = launch();
        activity.findViewById(R.id.bttnSchedule).performClick();
        Dialog schedule = latestDialog();
        // With nothing set yet, the picker opens at 7:00.
        assertEquals(7, (int) picker(schedule).getHour());
        assertEquals(0, (int) picker(schedule).getMinute());
        picker(schedule).setHour(8);
        picker(schedule).setMinute(15);
        click(schedule, R.id.bttnSet);

        // Set stores the hour and minute in the default preferences and sets the alarm to 8:15;
        // the dialog that follows shows 08:15 AM.
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(activity).getInt("customScheduleHour", 0));
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(activity).getInt("customScheduleMin", 0));
        assertEquals("8:15", nextAlarm(activity));
        assertEquals("08:15 AM", ((TextView) latestDialog().findViewById(R.id.tvSetSchedule)).getText().toString());

        activity.findViewById(R.id.bttnSchedule).performClick();
        schedule = latestDialog();
        // The picker reopens at the stored hour.
        assertEquals(8, (int) picker(schedule).getHour());
        // a time already past today is set for tomorrow
        picker(schedule).setHour(0);
        picker(schedule).setMinute(0);
        click(schedule, R.id.bttnSet);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The check requires only that the trigger time lies after now.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());

        activity.findViewById(R.id.bttnSchedule).performClick();
        schedule = latestDialog();
        // bttnDef closes the dialog and leaves no alarm scheduled.
        click(schedule, R.id.bttnDef);
        assertFalse(schedule.isShowing());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
