/*
 * Shows one hadith at a time on the main screen, runs the first-time setup, and schedules a daily
 * alarm that drives later downloads. On a first run, onCreate opens the welcome screen and starts
 * FirstSetupTask, which creates the local files and database and pulls links, keywords and a first
 * hadith. It then asks the user for a daily time. Later launches run LaunchTask, which pulls a new
 * hadith when the stored download date is not today and then calls setAllContent to apply the
 * saved theme and show the stored hadith. Search, random and theme actions all read from
 * DatabaseHelper and end in the same reference, narrator and main-text setters, while background
 * tasks do the text styling. Shared state includes currentHadeethId, the last search, the schedule
 * fields and default preferences such as firstRun, runs, already_rated, selected_theme and the
 * custom schedule.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import colorpicker.calendarstock.ColorPickerDialog;
import colorpicker.calendarstock.ColorPickerSwatch;

import com.erz.timepicker_library.TimePicker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.john.waveview.WaveView;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.models.Hadeeth;
import in.runtime.android.dailyhadeeth.models.Theme;
import in.runtime.android.dailyhadeeth.models.VersionInfo;
import in.runtime.android.dailyhadeeth.ui.MyArrayAdapter;
import in.runtime.android.dailyhadeeth.ui.MyTypefaceSpan;
import in.runtime.android.dailyhadeeth.ui.StyleText;
import in.runtime.android.dailyhadeeth.utilities.AlarmReceiver;
import in.runtime.android.dailyhadeeth.utilities.ConnectionDelegate;
import in.runtime.android.dailyhadeeth.utilities.Constants;
import in.runtime.android.dailyhadeeth.utilities.DatabaseHelper;
import in.runtime.android.dailyhadeeth.utilities.HadeethDownloadService;
import in.runtime.android.dailyhadeeth.utilities.PullContent;
import in.runtime.android.dailyhadeeth.utilities.TypeFaceLoader;
import in.runtime.android.dailyhadeeth.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.jsoup.nodes.Document;

/**
 * <h1>Main Activity of the application</h1>
 */

public class HadeethMainActivity extends AppCompatActivity implements View.OnClickListener, ColorPickerSwatch.OnColorSelectedListener, ConnectionDelegate {

    /**
     * Title and message of SearchTask's progress dialog; the surrounding spaces are part of the
     * text that is shown.
     */
    public static final String SEARCH_MESSAGE = "            Loading results            ";
    public static final String SEARCH_MESSAGE_HEADING = "  Searching  ";

    /**
     * Heading and message of LoadRandomTask's loading dialog.
     */
    public static final String RANDOM_MESSAGE = "  Loading a random hadith  ";
    public static final String RANDOM_MESSAGE_HEADING = "Randomizing";

    private static final String TAG = "MainActivity";

    ScrollView scrollView;
    SharedPreferences preferences;
    /**
     * createFilesAndDatabase creates these as empty files in app-private storage; nothing in this
     * class reads or writes them afterwards.
     */
    File linksFile, lastDownloadFile, attemptsFile;
    private AdView adView;
    LinearLayout topLayout, bottomLayout;
    TextView narratorView, referenceView, mainTextView;
    RelativeLayout mainContainer, parentLayout;
    /**
     * Raw result of PullContent.pullLinks, written on the setup task's background thread. Both the
     * network-not-available marker and an empty string lead to the retry dialog.
     */
    String linksContent;
    /**
     * searchQuery is the most recent query sent to SearchTask and is shown in the "no results"
     * title. lastSearchQuery changes only when a search returns results, and it is the term
     * highlighted when one of those results is opened.
     */
    String searchQuery, lastSearchQuery;
    /**
     * resumeTime and rateClickTime are compared in onResume to judge whether the user stayed away
     * long enough after tapping Rate.
     */
    long resumeTime;
    long rateClickTime;
    AdRequest adRequest;
    /**
     * Rebuilt by each ShowRetryDialog run; onClick cancels it before acting on either of its
     * buttons.
     */
    Dialog retryDialog;
    /**
     * Read from the "firstRun" preference in onCreate. FirstSetupTask writes false only after
     * every download step has succeeded.
     */
    boolean isFirstRun = true;
    /**
     * Non-null only between a tap on Rate in the rating dialog and the next onResume, which clears
     * it.
     */
    String rateSource = null;
    /**
     * ID of the hadith on screen. LoadRandomTask passes it to getRandomHadeeth, and
     * onColorSelected uses it to reload the same hadith after a theme change.
     */
    String currentHadeethId;
    private InterstitialAd interstitialAd;
    /**
     * Kept across dialogs so the search dialog can list the previous results. It stays null until
     * a search returns something, and a search with no results leaves it unchanged.
     */
    private ArrayList<Hadeeth> lastSearchResult;
    /**
     * Default daily time is 07:00:00. defScheduleSec is also the seconds value for custom and
     * retry times. startDefaultServiceAgain adds its shifts to the hour and minute fields
     * themselves.
     */
    private int defScheduleHour = 7, defScheduleMin = 0, defScheduleSec = 0;
    /**
     * Passed to the color picker as the preselected swatch; it is 0 until a color is chosen during
     * this activity's life.
     */
    private int selectedThemeColor = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Store page for this app, used by the rating dialog's Rate button and appended to shared
     * text. The next field is the page opened by the Remove Ads menu item.
     */
    private String browserAppLink = "http://play.google.com/store/apps/details?id=in.runtime.android.dailyhadeeth";
    private String browserAppLinkForHadithAppPro = "http://play.google.com/store/apps/details?id=in.runtime.android.dailyhadeethpro";


    /**
     * File.createNewFile returns false without error when the file already exists, so repeated
     * calls keep existing contents. An IOException stops the remaining createNewFile calls in the
     * try block, but the database is still created afterwards.
     */
    private void createFilesAndDatabase() {

        linksFile = new File(getFilesDir(), "links.xml");
        lastDownloadFile = new File(getFilesDir(), "lastDownloadDate");
        attemptsFile = new File(getFilesDir(), "attempts");

        try {
            linksFile.createNewFile();
            lastDownloadFile.createNewFile();
            attemptsFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Utils.createDatabase(HadeethMainActivity.this);
    }


    /**
     * Files and database are created synchronously on the UI thread, before the setup task starts,
     * so they exist before any of its background steps run.
     */
    private void firstSetup() {
        createFilesAndDatabase();
        FirstSetupTask setupTask = new FirstSetupTask();
        // The empty-string argument is never read by FirstSetupTask.doInBackground.
        setupTask.execute("");

    }

    /**
     * Filled from string resources by loadStrings in onCreate and null before that.
     */
    public static String NETWORK_ERROR_MESSAGE_HEADING;
    public static String NETWORK_ERROR_MESSAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hadeeth_main);
        // setOverflowButtonColor only registers a layout listener, so it can be called before the
        // action bar's overflow button exists.
        setOverflowButtonColor(Color.WHITE);

        // Must come before any theme or text call, because applyTheme and the setters use the view
        // fields that inflate assigns.
        loadStrings();
        inflate();

        // Loads the shared typefaces before any dialog or button applies the ROBOTO_* faces.
        TypeFaceLoader.loadTypeFaces(HadeethMainActivity.this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isFirstRun = preferences.getBoolean("firstRun", true);

        // The welcome screen and the setup task start together; the setup dialog belongs to this
        // activity, not to the welcome screen.
        if (this.isFirstRun) {

            Intent intent = new Intent(HadeethMainActivity.this, WelcomeScreenActivity.class);
            startActivity(intent);
            this.firstSetup();

        } else {
            // The "onCreate" source makes the loading dialog non-cancelable.
            new LaunchTask("onCreate").execute();
        }

        // The counter defaults to 1 and is incremented and saved before showRatingDialog reads it.
        // The first launch therefore stores 2 and launch n stores n+1, so the rating dialog can
        // appear on launches 14, 29, 44 and so on.
        int runCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("runs", 1);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("runs", ++runCount).commit();
        showRatingDialog();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MobileAds.initialize(HadeethMainActivity.this, getString(R.string.admob_app_ID));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Only one interstitial is requested here. The listener below requests a fresh one after
        // each close, so later isLoaded checks can succeed again.
        interstitialAd.loadAd(new AdRequest.Builder().build());


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hadeeth_main, menu);
        // Every menu inflation sets this fixed action-bar color; applyTheme replaces it with the
        // theme color whenever it runs.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0288d1")));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh runs LaunchTask only when compareDates puts the last download before today; that
        // task's dialog can then be cancelled. Otherwise the stored hadith is redrawn with the
        // saved theme, and an interstitial is shown if one is ready.
        if (item.getItemId() == R.id.action_refresh) {
            Date lastDownloadDate = Utils.getLastDownloadDate(HadeethMainActivity.this);
            Date today = new Date();

            if (Utils.compareDates(lastDownloadDate, today) < 0) {

                LaunchTask launchTask = new LaunchTask("refreshButton");
                launchTask.execute();


            } else {
                setAllContent();
                if (interstitialAd.isLoaded()) interstitialAd.show();
            }
        }


        if (item.getItemId() == R.id.action_search) {
            showSearchDialog(true);
        }

        if (item.getItemId() == R.id.action_about) {
            showAboutActivity();
        }

        if (item.getItemId() == R.id.action_FAQ) {
            showFAQActivity();
        }

        if (item.getItemId() == R.id.action_RemoveAds) {
            takeToPROAppPage();
        }

        // Tries the market: URI first. If no activity can handle it, ActivityNotFoundException is
        // caught and the https store page opens instead.
        if (item.getItemId() == R.id.action_rate_us) {
            String appName = HadeethMainActivity.this.getPackageName();

            try {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));

            } catch (android.content.ActivityNotFoundException ex) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Caches the views that applyTheme and the text setters write to; each must exist in
     * activity_hadeeth_main.
     */
    private void inflate() {

        mainTextView = (TextView) findViewById(R.id.tvMain);
        narratorView = (TextView) findViewById(R.id.tvNarrator);
        referenceView = (TextView) findViewById(R.id.tvReference);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        parentLayout = (RelativeLayout) findViewById(R.id.parentMainActivity);
        mainContainer = (RelativeLayout) findViewById(R.id.main_container);

    }


    private void loadStrings() {
        NETWORK_ERROR_MESSAGE_HEADING = getResources().getString(R.string.oops);
        NETWORK_ERROR_MESSAGE = getResources().getString(R.string.message);
    }


    /**
     * The theme is looked up by the name saved under "selected_theme", or "Night" when none is
     * saved, and applied before the text is set.
     */
    private void setAllContent() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = pref.getString("selected_theme", "Night"); //Default theme is 'Night'
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Theme appliedTheme = dbHelper.getTheme(theme);
        applyTheme(appliedTheme);

        // Utils.loadHadeeth uses its own array layout: 0 is the ID, 3 the narrator line and 4 the
        // main text, and the reference is built from 1, 5 and 2. For example, values "X", "7" and
        // "3" at 1, 5 and 2 give "X - 7 : 3".
        String[] result = Utils.loadHadeeth(this);
        setReferenceText(result[1] + " - " + result[5] + " : " + result[2]);
        setHeaderText(result[3]);
        setMainTextContent(result[4]);
        currentHadeethId = result[0];
    }


    /**
     * Takes the cursor-order array (0 ID, 1 narrator, 2 chapter, 3 hadith number, 4 count, 5
     * text). The reference becomes "chapter - number : count" and the body is styled with query
     * highlighting; the theme is left as it is.
     */
    private void setAllContent(String[] hadeeth, String query) {

        setReferenceText(hadeeth[2] + " - " + hadeeth[3] + " : " + hadeeth[4]);
        setHeaderText(hadeeth[1]);
        setMainTextContent(hadeeth[5], query);
        currentHadeethId = hadeeth[0];
    }


    /**
     * The main text view changes only when StylingTask finishes, so right after this call it still
     * shows the previous text.
     */
    private void setMainTextContent(String text) {
        StylingTask task = new StylingTask();
        task.execute(text);
    }


    private void setMainTextContent(String text, String query) {
        // Resets the scroll position before the search result's highlighted text is built and
        // shown.
        scrollView.scrollTo(0, 0);
        SearchedStylingTask searchedTask = new SearchedStylingTask();
        searchedTask.execute(text, query);
    }

    /**
     * Opens the store page for the ad-free app; a toast explains when no app can handle the link.
     */
    private void takeToPROAppPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserAppLinkForHadithAppPro));
        try {
            HadeethMainActivity.this.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(HadeethMainActivity.this, "Google Play or browser not installed", Toast.LENGTH_LONG).show();
        }
    }

    private void showAboutActivity() {
        Intent intent = new Intent(HadeethMainActivity.this, AboutUsActivity.class);
        startActivity(intent);
    }

    private void showFAQActivity() {
        Intent intent = new Intent(HadeethMainActivity.this, FAQActivity.class);
        startActivity(intent);
    }


    /**
     * Shown by handleImageButtons when the database holds one hadith or none, so there is nothing
     * else to pick at random.
     */
    private void showOnlyOneHadeethDialog() {

        final Dialog hadeethAlertDialog = new Dialog(HadeethMainActivity.this);
        hadeethAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        hadeethAlertDialog.setContentView(R.layout.only_one_hadeeth_dialog);
        hadeethAlertDialog.setCancelable(true);
        hadeethAlertDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        hadeethAlertDialog.show();

        // The cast works because applyTheme's setBackgroundColor leaves a ColorDrawable as the top
        // layout's background; the same cast appears in the other dialogs.
        ColorDrawable topBarColor = (ColorDrawable) topLayout.getBackground();
        Button bttnOk = (Button) hadeethAlertDialog.findViewById(R.id.bttnOkDialog);
        bttnOk.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
        bttnOk.setTextColor(topBarColor.getColor());

        bttnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hadeethAlertDialog.dismiss();
            }
        });

    }


    /**
     * The dialog appears only while "already_rated" is false and the stored run count is a
     * multiple of 15.
     */
    private void showRatingDialog() {

        final Dialog ratingDialog;
        int runCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("runs", 1);
        boolean isAppRated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("already_rated", false);

        if (!isAppRated && (runCount % 15 == 0)) {

            ratingDialog = new Dialog(HadeethMainActivity.this);
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(R.layout.rating_dialog);
            ratingDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
            // Not cancelable, so only the Rate and Later buttons close it.
            ratingDialog.setCancelable(false);
            ratingDialog.show();

            Button bttnRate = (Button) ratingDialog.findViewById(R.id.bttnYesRate);
            Button bttnLater = (Button) ratingDialog.findViewById(R.id.bttnRateLater);

            bttnLater.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ratingDialog.dismiss();
                }
            });

            bttnRate.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ratingDialog.dismiss();
                    String uriURL = HadeethMainActivity.this.browserAppLink;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriURL));
                    try {

                        // The click time and source are recorded before leaving the app so that
                        // onResume can measure how long the user was away.
                        rateClickTime = System.currentTimeMillis();
                        rateSource = "googleplay";
                        HadeethMainActivity.this.startActivity(browserIntent);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(HadeethMainActivity.this, "Google Play or browser not installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    /**
     * <p>
     * Shows the custom schedule dialog using a time-picker library.
     * 'Set' stores the picked time and schedules the daily alarm at it;
     * the second button only closes the dialog if a schedule was given,
     * else it schedules the default time.
     * </p>
     *
     * @param scheduleTime current schedule as "hour:minute", or null if no schedule time is set yet
     *
     */

    private void showScheduleDialog(String scheduleTime) {

        final Dialog scheduleDialog = new Dialog(HadeethMainActivity.this);
        scheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        scheduleDialog.setContentView(R.layout.schedule_dialog);
        scheduleDialog.setCancelable(false);
        scheduleDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        scheduleDialog.show();

        final TimePicker timePicker;
        ColorDrawable topBarColor = (ColorDrawable) topLayout.getBackground();
        Button bttnOk = (Button) scheduleDialog.findViewById(R.id.bttnSet);
        Button bttnDefault = (Button) scheduleDialog.findViewById(R.id.bttnDef);
        bttnOk.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
        bttnDefault.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
        bttnDefault.setTextColor(topBarColor.getColor());
        bttnOk.setTextColor(topBarColor.getColor());


        timePicker = (TimePicker) scheduleDialog.findViewById(R.id.tp);

        
        // The string must be two integers around a colon, such as "7:0", or Integer.parseInt
        // throws. Only first setup passes null, and then the picker keeps its own initial time.
        if (scheduleTime != null) {

            String[] timeParts = scheduleTime.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            int min = Integer.parseInt(timeParts[1]);
            // Starts from the current date and time, and only the hour and minute are replaced.
            Date date = new Date();
            date.setHours(hour);
            date.setMinutes(min);
            timePicker.setTime(date);
        }

        timePicker.setDialColor(topBarColor.getColor());
        timePicker.setTextColor(topBarColor.getColor());


        bttnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Date time = timePicker.getTime();
                int hour = time.getHours();
                int min = time.getMinutes();

                // The chosen time is saved before scheduling so that startCustomServiceAgain can
                // later shift it for retries.
                PreferenceManager.getDefaultSharedPreferences(HadeethMainActivity.this).edit().putInt("customScheduleHour", hour).commit();
                PreferenceManager.getDefaultSharedPreferences(HadeethMainActivity.this).edit().putInt("customScheduleMin", min).commit();
                startServiceWithCustomSchedule(hour, min);

                final Dialog scheduleSetDialog = new Dialog(HadeethMainActivity.this);
                scheduleSetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                scheduleSetDialog.setContentView(R.layout.schedule_set_dialog);
                scheduleSetDialog.setCancelable(false);
                scheduleSetDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;


                scheduleDialog.dismiss();
                scheduleSetDialog.show();
                TextView newTime = (TextView) scheduleSetDialog.findViewById(R.id.tvSetSchedule);
                newTime.setTextColor(topBarColor.getColor());

                // get12HourDate receives the unpadded "hour:min" text, e.g. "7:5". The spans cover
                // characters 0–1, 3–4 and 6–7, so the formatted text needs at least 8 characters
                // or setSpan throws.
                String dailyTimeFormatted = Utils.get12HourDate(hour + ":" + min);
                SpannableStringBuilder styledTime = new SpannableStringBuilder(dailyTimeFormatted);
                styledTime.setSpan(new MyTypefaceSpan("bold", TypeFaceLoader.ROBOTO_BLACK), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                styledTime.setSpan(new MyTypefaceSpan("bold", TypeFaceLoader.ROBOTO_LIGHT), 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                styledTime.setSpan(new AbsoluteSizeSpan(25, true), 6, 8, 0);
                newTime.setText(styledTime);

                Button bttnDone = (Button) scheduleSetDialog.findViewById(R.id.bttnDone);
                bttnDone.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
                bttnDone.setTextColor(topBarColor.getColor());
                bttnDone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scheduleSetDialog.dismiss();
                    }
                });

            }
        });

        bttnDefault.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (scheduleTime != null) {
                    scheduleDialog.dismiss();

                } else {

                    startServiceWithDefaultSchedule(); //Service will be started when the alarm is set
                    scheduleDialog.dismiss();
                }

            }
        });


    }

    /**
     * With searchSuccess false the title turns red and names the failed query. The previous
     * results list, if any, is still offered below it.
     */
    private void showSearchDialog(boolean searchSuccess) {
        final Dialog searchDialog = new Dialog(this);

        ColorDrawable topBarColor = (ColorDrawable) topLayout.getBackground();
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.search_dialog);
        searchDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        searchDialog.show();


        TextView searchTitle = (TextView) searchDialog.findViewById(R.id.tvSearchTitle);
        Button bttnSearch = (Button) searchDialog.findViewById(R.id.bttnSearch);
        TextView tvHistory = (TextView) searchDialog.findViewById(R.id.tvHistory);

        if (!searchSuccess) {

            searchTitle.setText("No results found for '" + searchQuery + "'");
            searchTitle.setTextColor(Color.parseColor("#ff4444")); //Red

        } else {
            searchTitle.setTextColor(topBarColor.getColor());
        }

        if (lastSearchResult != null) {

            ListView searchResultsView = (ListView) searchDialog.findViewById(R.id.lvSearchResults);

            // The list is captured in a final local, so the click handler reads the results that
            // were shown when the dialog opened.
            final ArrayList<Hadeeth> results = lastSearchResult;
            final MyArrayAdapter adapter = new MyArrayAdapter(this, R.id.tvItem, lastSearchResult);
            searchResultsView.setAdapter(adapter);
            tvHistory.setText("Last search : '" + lastSearchQuery + "'");

            searchResultsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    searchDialog.dismiss();

                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(HadeethMainActivity.this);
                    Hadeeth selectedHadeeth = results.get(position);
                    String[] hadeeth = new String[6];

                    // The six columns are read in the order setAllContent(String[], String)
                    // expects. If the cursor is null, nothing changes on screen, and the dialog
                    // has already been dismissed.
                    Cursor fetchedHadeeth = dbHelper.getHadeeth(selectedHadeeth.H_ID);
                    if (fetchedHadeeth != null) {

                        fetchedHadeeth.moveToNext();

                        hadeeth[0] = fetchedHadeeth.getString(0); //Hadeeth Id
                        hadeeth[1] = fetchedHadeeth.getString(1); //Narrator
                        hadeeth[2] = fetchedHadeeth.getString(2); //Chapter
                        // The integer columns are turned into strings so that every slot fits the
                        // String array.
                        hadeeth[3] = fetchedHadeeth.getInt(3) + ""; //Hadeeth number
                        hadeeth[4] = fetchedHadeeth.getInt(4) + ""; //Count number
                        hadeeth[5] = fetchedHadeeth.getString(5); //Main text
                        fetchedHadeeth.close();

                        setAllContent(hadeeth, HadeethMainActivity.this.lastSearchQuery);
                    }

                }
            });

        } else {
            tvHistory.setVisibility(View.GONE); //Hide last search header text
        }


        bttnSearch.setTypeface(TypeFaceLoader.ROBOTO_BLACK);
        bttnSearch.setTextColor(topBarColor.getColor());
        tvHistory.setTextColor(topBarColor.getColor());

        final EditText searchText = (EditText) searchDialog.findViewById(R.id.txtSearch);
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local shadows the field, which is set only in SearchTask.onPostExecute. A
                // blank or whitespace-only entry does nothing, and the dialog stays open.
                String searchQuery = searchText.getText().toString().trim();
                if (searchQuery.length() > 0) {
                    searchDialog.dismiss();
                    SearchTask searchTask = new SearchTask();
                    searchTask.execute(searchQuery);
                }
            }
        });



    }


    /**
     * <p>
     * Shows the change theme dialog using a color-picker library
     */


    private void showThemesDialog() {

        // The color choices and tablet check come from the color-picker library's utilities; the
        // last argument is 1 on tablets and 2 otherwise.
        int[] colorChoices = colorpicker.Utils.ColorUtils.colorChoice(this);

        ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                colorChoices,
                selectedThemeColor,
                3,
                colorpicker.Utils.isTablet(HadeethMainActivity.this) ? 1 : 2);

        // The activity is the listener, so picking a swatch calls onColorSelected.
        colorPicker.setOnColorSelectedListener(HadeethMainActivity.this);
        colorPicker.show(getFragmentManager(), "cal");


    }


    private void startServiceWithCustomSchedule(int hour, int min) {

        // The calendar is today at hour:min, or tomorrow if that time has already passed, so
        // picking 07:00 at 09:00 first fires at 07:00 the next day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, defScheduleSec);
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) cal.add(Calendar.DATE, 1);

        // This static field on the service class is set before the alarm is armed.
        HadeethDownloadService.whoStartedMe = HadeethDownloadService.CUSTOM_SCHEDULE;

        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 and an intent for AlarmReceiver are also used by the default and retry
        // schedules, so they all share one PendingIntent. Arming any of them replaces the alarm
        // set by the others.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Inexact repeating lets the system shift each daily delivery; RTC_WAKEUP wakes the device
        // at wall-clock time.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }


    /**
     * <p>
     * Schedules the daily alarm at the default time defined by {@code defScheduleHour and defScheduleMin}
     * <p>
     * This default schedule is used if the user selects 'Default' from the schedule dialog
     */

    private void startServiceWithDefaultSchedule() {

        // Uses the default fields, which are 07:00:00 unless startDefaultServiceAgain has shifted
        // them in this instance. As with the custom time, a time already passed today moves to
        // tomorrow.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, defScheduleHour);
        cal.set(Calendar.MINUTE, defScheduleMin);
        cal.set(Calendar.SECOND, defScheduleSec);
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) cal.add(Calendar.DATE, 1);

        // Marks the default schedule on the service's static field before the alarm is armed.
        HadeethDownloadService.whoStartedMe = HadeethDownloadService.DEFAULT_SCHEDULE;

        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    /**
     * Expects the cursor-order array used by setAllContent(String[], String), but without search
     * highlighting.
     */
    protected void showHadeeth(String[] result) {

        setReferenceText(result[2] + " - " + result[3] + " : " + result[4]);
        setHeaderText(result[1]);
        setMainTextContent(result[5]);
        currentHadeethId = result[0];

    }


    /**
     * <p>
     * Shows the schedule/theme/random dialog (depends on button pressed)
     */

    public void handleImageButtons(View src) {


        // Builds "hour:min" from the saved custom time, falling back to the defaults, e.g. "7:0".
        // It is never null here, so the dialog's second button only closes the dialog.
        if (src.getId() == R.id.bttnSchedule) {

            String customHour = PreferenceManager.getDefaultSharedPreferences(HadeethMainActivity.this).getInt("customScheduleHour", defScheduleHour) + ":";
            String customMin = PreferenceManager.getDefaultSharedPreferences(HadeethMainActivity.this).getInt("customScheduleMin", defScheduleMin) + "";
            showScheduleDialog(customHour + customMin);
        }

        if (src.getId() == R.id.bttnTheme) {
            showThemesDialog();
        }

        // Logs an analytics event whose name, key and value are the same constant.
        if (src.getId() == R.id.bttnRandom) {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.Strings.random_button_clicked, Constants.Strings.random_button_clicked);
            mFirebaseAnalytics.logEvent(Constants.Strings.random_button_clicked,bundle);

            // A random pick needs a second hadith besides the current one, so a total of 1 or less
            // shows the explanatory dialog instead.
            int totalCount = DatabaseHelper.getInstance(this).getTotalHadeeth();

            if (totalCount > 1) {

                LoadRandomTask loadRandomTask = new LoadRandomTask();
                loadRandomTask.execute(currentHadeethId);
            } else {

                showOnlyOneHadeethDialog();
            }
        }

    }


    /**
     * Handles both buttons of the retry dialog, which is cancelled first. Retry runs the whole
     * FirstSetupTask again from its first step, and Later closes the activity.
     */
    @Override
    public void onClick(View src) {
        retryDialog.cancel();

        if (src.getId() == R.id.bttnRetry) {
            FirstSetupTask setupTask = new FirstSetupTask();
            setupTask.execute("");

        } else if (src.getId() == R.id.bttnLater) {
            finish();
        }
    }


    /**
     * Posted through runOnUiThread from background steps. Any retry dialog already showing is
     * cancelled first, so only one is on screen at a time.
     */
    class ShowRetryDialog implements Runnable {

        public void run() {

            if (retryDialog != null) {
                if (retryDialog.isShowing()) {
                    retryDialog.cancel();
                }
            }

            retryDialog = new Dialog(HadeethMainActivity.this);
            retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            retryDialog.setContentView(R.layout.alert_dialog);
            retryDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;


            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(retryDialog.getWindow().getAttributes());
            // Wrap-content width and height keep the dialog at the size of its layout.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            retryDialog.getWindow().setAttributes(layoutParams);


            // Not cancelable, so the user must pick Retry or Later.
            retryDialog.setCancelable(false);
            retryDialog.show();

            Button bttnRetry = (Button) retryDialog.findViewById(R.id.bttnRetry);
            bttnRetry.setOnClickListener(HadeethMainActivity.this);
            bttnRetry.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
            Button bttnLater = (Button) retryDialog.findViewById(R.id.bttnLater);
            bttnLater.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
            bttnLater.setOnClickListener(HadeethMainActivity.this);
        }
    }


    /**
     * The full-screen dialog is created when the task is constructed on the UI thread. The
     * background steps run links, keywords, a hadith and today's ID in that order, and any failure
     * shows the retry dialog and stops the task. Progress labels switch the dialog's colors and
     * text.
     */
    class FirstSetupTask extends AsyncTask<String, String, String> {

        Dialog setupDialog = new Dialog(HadeethMainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        @Override
        protected void onPreExecute() {

            setupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setupDialog.setContentView(R.layout.loading_dialog);
            setupDialog.setCancelable(false);
            setupDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

            TextView head, message;
            LinearLayout parent, inner;
            WaveView waveView;

            head = (TextView) setupDialog.findViewById(R.id.tvHead);
            message = (TextView) setupDialog.findViewById(R.id.tvMessage);

            parent = (LinearLayout) setupDialog.findViewById(R.id.parent);
            inner = (LinearLayout) setupDialog.findViewById(R.id.layoutInner);
            waveView = (WaveView) setupDialog.findViewById(R.id.wave_view);

            //Default green theme
            parent.setBackgroundResource(R.drawable.round_dialog_green);
            inner.setBackgroundColor(Color.parseColor("#7aba7d"));  //Green shade
            waveView.setBackgroundColor(Color.parseColor("#449d47"));


            head.setText(" Connecting ");
            message.setText("Syncing and setting up things");
            setupDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Fixed pauses like this one keep each stage on screen for a few seconds, whether or
            // not the network responds quickly.
            SystemClock.sleep(3000);

            linksContent = PullContent.pullLinks(HadeethMainActivity.this);

            // The constant-first equals compares the result with the network-not-available marker.
            if (PullContent.NETWORK_NOT_AVAILABLE.equals(linksContent)) {

                runOnUiThread(new ShowRetryDialog());


            } else {

                if (linksContent.length() > 0) {
                    Utils.saveLinks(linksContent, HadeethMainActivity.this);
                    Float latestKeywordsVersion = PullContent.pullKeywordsVersion(HadeethMainActivity.this);
                    String keywordsList = PullContent.pullKeyWords(HadeethMainActivity.this);
                    String[] result;
                    Document todaysHadeethID;

                    // The keywords version and list are saved only when both arrived; if either is
                    // missing, nothing is saved and the task stops.
                    if (latestKeywordsVersion != null && keywordsList != null) {

                        Utils.saveKeywordsVersion(latestKeywordsVersion, HadeethMainActivity.this);
                        Utils.saveKeywords(keywordsList, HadeethMainActivity.this);
                        publishProgress(" Downloading ");
                        SystemClock.sleep(3000);

                    } else { //issues in keywords download

                        runOnUiThread(new ShowRetryDialog());
                        return null;
                    }


                    //Successful download of keywords till this point

                    result = PullContent.pullHadeeth(HadeethMainActivity.this);
                    todaysHadeethID = PullContent.pullTodayHadeethID(HadeethMainActivity.this);

                    // Stops if the hadith pull returned the network marker in its ID slot or
                    // today's ID could not be fetched.
                    if(result[0].equals(PullContent.NETWORK_NOT_AVAILABLE) || todaysHadeethID == null){ // Problem with hadeeth or important hadeeth links
                        runOnUiThread(new ShowRetryDialog());
                        return null;

                    }

                    //Reaches here only if links and keywords have been successfully downloaded
                    //result[] and todaysHadeethID should not be null to proceed

                    Utils.saveHadeeth(result, HadeethMainActivity.this);
                    // Records the pulled ID as today's hadith.
                    Utils.saveTodaysHadeeth(result[0], HadeethMainActivity.this);
                     /*
                        * Save the current date, would be useful when to check facts like if the hadeeth
                        * has been downloaded or not
                        */
                    Utils.saveCurrentDate(HadeethMainActivity.this);
                    // This label must match the one tested in onProgressUpdate, including its
                    // spaces.
                    publishProgress("Eye Candying");
                    SystemClock.sleep(4000);

                    //Successful download of todays hadeeth,apply firstRun as false to go to main screen next time .. of course!
                    preferences.edit().putBoolean("firstRun", false).commit();
                } else { // An empty links response is a failed download too
                    runOnUiThread(new ShowRetryDialog());
                }

            }

            return null;
        }


        /**
         * Labels are compared by exact text, so " Downloading " with its spaces and "Eye Candying"
         * must match what doInBackground publishes.
         */
        @Override
        protected void onProgressUpdate(String... params) {

            TextView head, message;
            LinearLayout parent, inner;
            WaveView waveView;

            head = (TextView) setupDialog.findViewById(R.id.tvHead);
            message = (TextView) setupDialog.findViewById(R.id.tvMessage);

            parent = (LinearLayout) setupDialog.findViewById(R.id.parent);
            inner = (LinearLayout) setupDialog.findViewById(R.id.layoutInner);
            waveView = (WaveView) setupDialog.findViewById(R.id.wave_view);

            head.setText(params[0]);

            if (params[0].equals(" Downloading ")) {
                parent.setBackgroundResource(R.drawable.round_dialog_purple);
                inner.setBackgroundColor(Color.parseColor("#c392db"));  //Purple shade
                waveView.setBackgroundColor(Color.parseColor("#aa66cc"));
                message.setText("   Getting your first hadith    ");
            }

            if (params[0].equals("Eye Candying")) {

                parent.setBackgroundResource(R.drawable.round_dialog_blue);
                inner.setBackgroundColor(Color.parseColor("#6ecbed"));  //Blue shade
                waveView.setBackgroundColor(Color.parseColor("#33b5e5"));
                message.setText("      Making things beautiful      ");

            }

        }

        @Override
        protected void onPostExecute(final String links) {
            // doInBackground returns null on success and failure alike, so this runs in both
            // cases. The stored-count check below decides whether to continue, while the retry
            // dialog is shown separately.
            setupDialog.dismiss();

            // Continues only when at least one hadith is stored locally.
            if (Utils.getHadeethCount(HadeethMainActivity.this) > 0) {

                //Load keywords into memory from local database
                Utils.loadKeywords(HadeethMainActivity.this);

                //Show the first hadeeth on main activity screen after everthing is properly setup
                setAllContent();


                final Dialog scheduleDialog = new Dialog(HadeethMainActivity.this);
                scheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                scheduleDialog.setContentView(R.layout.done_dialog);
                scheduleDialog.setCancelable(false);
                scheduleDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
                scheduleDialog.show();

                final Button bttnDefault = (Button) scheduleDialog.findViewById(R.id.bttnDefault);
                final Button bttnYes = (Button) scheduleDialog.findViewById(R.id.bttnYes);

                TextView dailyTime = (TextView) scheduleDialog.findViewById(R.id.tvTime);
                // The time text comes from the layout and gets the same three span ranges, so it
                // also needs at least 8 characters.
                CharSequence dailyTimeFormatted = dailyTime.getText();
                SpannableStringBuilder styledTime = new SpannableStringBuilder(dailyTimeFormatted);
                styledTime.setSpan(new MyTypefaceSpan("bold", TypeFaceLoader.ROBOTO_BLACK), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                styledTime.setSpan(new MyTypefaceSpan("bold", TypeFaceLoader.ROBOTO_LIGHT), 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                styledTime.setSpan(new AbsoluteSizeSpan(25, true), 6, 8, 0);


                bttnDefault.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
                bttnYes.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
                dailyTime.setText(styledTime);


                // Yes opens the schedule picker with no preset time; Default arms the 07:00 alarm
                // directly.
                bttnYes.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        scheduleDialog.dismiss();
                        showScheduleDialog(null);

                    }
                });

                bttnDefault.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        startServiceWithDefaultSchedule(); //Service will be started when the alarm is set
                        scheduleDialog.dismiss();
                    }
                });
            }

        }
    }


    /**
     * Pulls a new hadith when the stored download date is not today, then shows the stored hadith
     * behind a full-screen loading dialog.
     */
    class LaunchTask extends AsyncTask<Void, String, Void> {

        String source;
        Dialog loadingDialog = new Dialog(HadeethMainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        /**
         * @param source 'onCreate' or 'refreshButton'; the loading dialog is cancelable only for 'refreshButton'
         */

        public LaunchTask(String source) {
            this.source = source;
        }

        @Override
        protected void onPreExecute() {

            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.loading_dialog);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

            TextView head = (TextView) loadingDialog.findViewById(R.id.tvHead);
            TextView message = (TextView) loadingDialog.findViewById(R.id.tvMessage);

            head.setText("Eye Candying");
            message.setText("      Making things beautiful      ");

            LinearLayout parent = (LinearLayout) loadingDialog.findViewById(R.id.parent);
            parent.setBackgroundResource(R.drawable.round_dialog_blue);

            // Cancelling the dialog on a refresh only closes the dialog. The background work
            // continues, and onPostExecute still redraws the screen.
            if (source.equals("refreshButton")) {
                loadingDialog.setCancelable(true);

            } else //on launch after successful first setup
                loadingDialog.setCancelable(false);
            loadingDialog.show();

        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {

            // Keywords are loaded into memory on every launch, before the date check.
            Utils.loadKeywords(HadeethMainActivity.this);
            Date lastDownloadDate = Utils.getLastDownloadDate(HadeethMainActivity.this);
            Date today = new Date();

            // Any date other than today triggers a download here, including a stored date later
            // than today; the refresh button tests only for an earlier date.
            if (Utils.compareDates(lastDownloadDate, today) != 0) {

                publishProgress("     Getting today's hadith      ");

                String[] result;
                // Asked of the server when the first stored ID comes back, and again only while
                // it is unknown.
                Integer totalOnServer = null;

                // The loop ends on a new ID, on a stored ID once every hadith on the server is
                // stored, or on a network error. An already stored ID otherwise triggers another
                // pull, with no delay between pulls.
                while (true) {

                    result = PullContent.pullHadeeth(HadeethMainActivity.this);

                    if (!result[0].equals(PullContent.NETWORK_NOT_AVAILABLE)) {

                        /*
                         * True if in DB, the result contains the hadeeth ID that is already downloaded
                         */
                        boolean alreadyDownloaded = Utils.alreadyDownloaded(result[0], HadeethMainActivity.this);

                        if (alreadyDownloaded) {  //Hadeeth of the day is already present in local storage
                            // The server total is fetched when the first stored ID comes back. For
                            // example, if the server reports 50: with 49 stored the loop pulls
                            // again, and with 50 stored the repeated ID is saved as today's.
                            if (totalOnServer == null)
                                totalOnServer = PullContent.getTotalHadeethOnServer(HadeethMainActivity.this);
                            if (totalOnServer == null || Utils.getLocalCount(HadeethMainActivity.this) < totalOnServer)
                                continue; //Continue to pull hadeeth until you get a hadeeth that has not been downloaded already
                        }

                        Utils.saveHadeeth(result, HadeethMainActivity.this);

                        Utils.saveTodaysHadeeth(result[0], HadeethMainActivity.this);
                         /*
                            * Save the current date, would be useful when to check facts like if the hadeeth
                            * has been downloaded or not
                            */
                        Utils.saveCurrentDate(HadeethMainActivity.this);
                        break;
                    } else {

                        // The splash task must start on the UI thread because its onPreExecute
                        // shows a dialog.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                SplashAsyncTask splashAsyncTask = new SplashAsyncTask("networkError");
                                splashAsyncTask.execute();
                            }
                        });
                        //Network error: show the splash dialog with 'networkError'
                        break;
                    }

                }
            }
            // This two-second pause runs on every path, including when no download was needed.
            SystemClock.sleep(2000); //Delay for the loading screen
            return null;
        }


        @Override
        protected void onProgressUpdate(String... params) {

            // Matches the exact text published above, including its spaces.
            if (params[0].equals("     Getting today's hadith      ")) {

                TextView head = (TextView) loadingDialog.findViewById(R.id.tvHead);
                TextView message = (TextView) loadingDialog.findViewById(R.id.tvMessage);

                head.setText(" Downloading ");
                message.setText("     Getting today's hadith      ");

                LinearLayout parent = (LinearLayout) loadingDialog.findViewById(R.id.parent);
                LinearLayout inner = (LinearLayout) loadingDialog.findViewById(R.id.layoutInner);
                WaveView waveView = (WaveView) loadingDialog.findViewById(R.id.wave_view);

                parent.setBackgroundColor(Color.parseColor("#99cc00"));
                inner.setBackgroundColor(Color.parseColor("#b7db4a"));
                waveView.setBackgroundColor(Color.parseColor("#99cc00"));

            }

        }

        @Override
        protected void onPostExecute(Void v) {

            // Shows whatever is stored, whether or not a new hadith was downloaded; the loading
            // dialog is dismissed afterwards.
            setAllContent();
            loadingDialog.dismiss();

            if (interstitialAd.isLoaded()) interstitialAd.show();
        }
    }


    /**
     * The query is kept in a field because onPostExecute needs it to update the search fields and
     * the dialog title.
     */
    class SearchTask extends AsyncTask<String, Void, ArrayList<Hadeeth>> {

        ProgressDialog pDialog = new ProgressDialog(HadeethMainActivity.this);
        String query;


        @Override
        protected void onPreExecute() {

            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.setCancelable(false);
            pDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
            pDialog.setTitle(SEARCH_MESSAGE_HEADING);
            pDialog.setMessage(SEARCH_MESSAGE);
            pDialog.show();

        }


        @Override
        protected ArrayList<Hadeeth> doInBackground(String... params) {

            // A fixed pause keeps the progress dialog visible before the database search runs.
            SystemClock.sleep(1500);
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(HadeethMainActivity.this);
            query = params[0];
            ArrayList<Hadeeth> searchResults = dbHelper.search(query);

            if (searchResults.size() > 0) {
                // Results are ordered by Hadeeth's own natural ordering.
                Collections.sort(searchResults);
            } else {
                searchResults = null; //Nothing to pass to onPostExecute here, set to null to handle it in onPostExecute
            }

            return searchResults;
        }

        @Override
        protected void onPostExecute(ArrayList<Hadeeth> searchResults) {

            pDialog.dismiss();

            //Show the search dialog if there's atleast one search result
            if (searchResults != null) {

                // A search with results replaces the stored list and both query fields. A search
                // without results updates only searchQuery, so the previous list and its "Last
                // search" heading remain.
                lastSearchResult = searchResults;
                searchQuery = query;
                lastSearchQuery = searchQuery;
                showSearchDialog(true);

            } else {

                searchQuery = query;
                showSearchDialog(false);
            }


        }

    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onResume() {

        super.onResume();

        // The check runs once per tap on Rate, because rateSource is cleared here.
        if (rateSource != null) {
            rateSource = null;
            resumeTime = System.currentTimeMillis();

            // Integer division of the milliseconds makes the test "at least 11 whole seconds":
            // 12000 ms gives 12 and marks the app rated, while 10900 ms gives 10 and does not.
            if ((resumeTime - rateClickTime) / 1000 > 10) {

                PreferenceManager.getDefaultSharedPreferences(HadeethMainActivity.this).edit()
                        .putBoolean("already_rated", true).commit();
            }
        }

        // Requests version information on every resume; this activity is passed in and implements
        // ConnectionDelegate, whose callback follows.
        PullContent pullContent = new PullContent(HadeethMainActivity.this);
        pullContent.getVersionInfo();
    }


    @Override
    public void receivedHTTPResponse(Object result) {

        // Acts only when the result's class is exactly ArrayList and its first element is a
        // VersionInfo; any other result is ignored.
        if (result.getClass() == ArrayList.class) {

            ArrayList<Object> list = (ArrayList<Object>) result;

            if (list.size() > 0 && list.get(0).getClass() == VersionInfo.class) {

                for (VersionInfo info : (ArrayList<VersionInfo>) result) {

                    // The check is a plain string inequality with the version hard-coded here, so
                    // any other value shows the dialog. Each matching entry in the list opens its
                    // own dialog.
                    if (info.app_ID.equals("in.runtime.android.dailyhadeeth") && !"1.0.5".equals(info.version)) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                String appName = getPackageName();

                                try {

                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                                } catch (android.content.ActivityNotFoundException ex) {

                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                                }
                            }
                        });

                        // When isCritical is not "0", Update is the only button, and the dialog
                        // cannot be cancelled, so it stays until Update is tapped.
                        if (info.isCritical.equals("0")) {
                            alert.setNegativeButton("Later", null);
                        }

                        AlertDialog dialog = alert.create();
                        dialog.setTitle("Update available");
                        dialog.setMessage(info.whatIsNew);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        }

    }


    /**
     * Builds the styled main text off the UI thread with StyleText.setStyle and sets it on the
     * text view in onPostExecute.
     */
    class StylingTask extends AsyncTask<String, Void, SpannableStringBuilder> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected SpannableStringBuilder doInBackground(String... params) {

            return new StyleText().setStyle(params[0]);
        }


        protected void onPostExecute(SpannableStringBuilder spannableStringBuilder) {
            showStyledText(spannableStringBuilder);
        }


        protected void showStyledText(SpannableStringBuilder spannableStringBuilder) {

            mainTextView.setText(spannableStringBuilder);
        }
    }


    /**
     * Loads a random stored hadith for the given current ID behind a non-cancelable dialog, which
     * is dismissed when the lookup ends, with or without a result.
     */
    class LoadRandomTask extends AsyncTask<String, Void, String[]> {

        private Dialog loadingDialog = new Dialog(HadeethMainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        @Override
        protected void onPreExecute() {

            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.loading_dialog_small);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

            TextView head = (TextView) loadingDialog.findViewById(R.id.tvHead);
            TextView message = (TextView) loadingDialog.findViewById(R.id.tvMessage);

            head.setText(RANDOM_MESSAGE_HEADING);
            message.setText(RANDOM_MESSAGE);

            LinearLayout parent = (LinearLayout) loadingDialog.findViewById(R.id.parent);
            parent.setBackgroundResource(R.drawable.round_dialog_blue);
            loadingDialog.show();

        }


        @Override
        protected String[] doInBackground(String... params) {

            // A fixed pause keeps the small loading dialog visible before the database lookup.
            SystemClock.sleep(2000);
            String hadeethID = params[0];
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(HadeethMainActivity.this);
            String[] hadeeth = dbHelper.getRandomHadeeth(hadeethID);

            return hadeeth;
        }


        @Override
        protected void onPostExecute(String[] result) {
            loadingDialog.dismiss();
            if (result != null) {

                // getRandomHadeeth uses yet another array layout: the reference is built from 0, 5
                // and 1, the narrator line is 2, the text is 3 and the ID is 4. A null result
                // leaves the screen unchanged and shows no ad.
                setReferenceText(result[0] + " - " + result[5] + " : " + result[1]);
                setHeaderText(result[2]);
                setMainTextContent(result[3]);
                currentHadeethId = result[4];

                if (interstitialAd.isLoaded()) interstitialAd.show();

            }
        }
    }


    /**
     * Same as StylingTask, except that params[1] is the search query passed to
     * StyleText.setSearchedStyle along with the text in params[0].
     */
    class SearchedStylingTask extends AsyncTask<String, Void, SpannableStringBuilder> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected SpannableStringBuilder doInBackground(String... params) {

            return new StyleText().setSearchedStyle(params[0], params[1]);
        }


        protected void onPostExecute(SpannableStringBuilder spannableStringBuilder) {
            showStyledText(spannableStringBuilder);
        }


        protected void showStyledText(SpannableStringBuilder ssb) {

            mainTextView.setText(ssb);
        }
    }


    /**
     * Re-arms the shared alarm from the saved custom time, shifted according to the attempt
     * number. Attempts 1 to 4 add 0:30, 1:00, 2:00 or 4:00, and any other number keeps the saved
     * time. For example, a saved 7:45 on attempt 1 gives minute 75, which the calendar turns into
     * 8:15.
     */
    public void startCustomServiceAgain(Context context, int attemptNum) {

        int hour = PreferenceManager.getDefaultSharedPreferences(context).getInt("customScheduleHour", defScheduleHour);
        int min = PreferenceManager.getDefaultSharedPreferences(context).getInt("customScheduleMin", defScheduleMin);


        //For attempt 1, increase restart time by 0:30
        if (attemptNum == 1) {
            // The shifted time is for this retry alone; the stored daily time stays, so each
            // attempt shifts from the time the user chose. Calendar rolls values past 59 minutes
            // or 23 hours over, so 22:00 plus 4 hours fires at 02:00 the next day.
            min += 30;
        }

        //For attempt 2, increase restart time by 1:00
        if (attemptNum == 2) {
            hour++;

        }

        //For attempt 3, increase restart time by 2:00
        if (attemptNum == 3) {
            hour += 2;

        }

        //For attempt 4, increase restart time by 4:00
        if (attemptNum == 4) {
            hour += 4;

        }


        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, defScheduleSec);

        // The planned restart time is written to the "monitor" preference, formatted by
        // Date.toString in the default time zone.
        String monitorMsg = "service failed in attempt " + attemptNum + " :  Restarting at " + cal.getTime().toString();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("monitor", monitorMsg).commit();

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // FLAG_CANCEL_CURRENT replaces the shared PendingIntent, so this alarm takes over from
        // whatever schedule was armed before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Unlike the other schedules, this uses exact setRepeating, so later days repeat at the
        // shifted time.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);


    }


    /**
     * <p>
     * Reschedules the default daily alarm later in the day after a failed attempt
     */
    public void startDefaultServiceAgain(Context context, int attemptNum) {

        //For attempt 1, increse restart time by 1:30
        if (attemptNum == 1) {
            // The shift is added to the instance fields, so it builds on earlier shifts in this
            // instance. Starting from 7:00, attempt 1 gives 8:30, and attempt 2 afterwards gives
            // 10:60, which the calendar turns into 11:00.
            defScheduleHour += 1;
            defScheduleMin += 30;
        }


        //For attempt 2, increase restart time by 2:30
        if (attemptNum == 2) {
            defScheduleHour += 2;
            defScheduleMin += 30;
        }

        //For attempt 3, increase restart time by 6:00
        if (attemptNum == 3) {
            defScheduleHour += 6;
        }

        //For attempt 4, increase restart time by 9:30
        if (attemptNum == 4) {
            defScheduleHour += 9;
            defScheduleMin += 30;
        }


        // Unlike the first-time schedulers, the time is set on today's date as computed, with no
        // step to tomorrow.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, defScheduleHour);
        cal.set(Calendar.MINUTE, defScheduleMin);
        cal.set(Calendar.SECOND, defScheduleSec);

        String monitorMsg = "service failed in attempt " + attemptNum + " :  Restarting at " + cal.getTime().toString();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("monitor", monitorMsg).commit();

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Inexact repeating, like the first default schedule; the same shared PendingIntent slot
        // is replaced.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    /**
     * Shows an error dialog in onPreExecute, then only sleeps: 2 seconds for "alreadyDownloaded"
     * and 3.5 seconds for any other state, such as "networkError". onPostExecute does nothing, so
     * the dialog stays until OK is tapped.
     */
    class SplashAsyncTask extends AsyncTask<Void, Void, Void> {

        Dialog dialog = new Dialog(HadeethMainActivity.this, R.style.Dialog_No_Border);
        String state;

        public SplashAsyncTask(String useState) {

            state = useState;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (state.equals("alreadyDownloaded")) {
                SystemClock.sleep(2000);
            } else {
                SystemClock.sleep(3500);
            }

            return null;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected void onPostExecute(Void aVoid) {
        }


        @Override
        protected void onPreExecute() {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.hadeeth_alert_dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

            Button bttnOk = (Button) dialog.findViewById(R.id.bttnOkOops);
            bttnOk.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
            bttnOk.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }


    /**
     * <p>
     * Color picker core callback
     * </p>
     * Applies color to theme on current screen (main activity)
     */
    @Override
    public void onColorSelected(int color) {

        // The theme is found by color and its name is saved, because setAllContent later looks the
        // theme up by that name.
        selectedThemeColor = color;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(HadeethMainActivity.this);
        Theme t = dbHelper.getTheme(color);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HadeethMainActivity.this);
        pref.edit().putString("selected_theme", t.t_name).commit();
        applyTheme(t);

        String[] hadeeth = new String[6];

        // The current hadith is reloaded and shown again through StylingTask after the theme is
        // applied, so any search highlighting is dropped.
        Cursor fetchedHadeeth = dbHelper.getHadeeth(currentHadeethId);
        if (fetchedHadeeth != null) {

            fetchedHadeeth.moveToNext();

            hadeeth[0] = fetchedHadeeth.getString(0); //Hadeeth Id
            hadeeth[1] = fetchedHadeeth.getString(1); //Narrator
            hadeeth[2] = fetchedHadeeth.getString(2); //Chapter
            hadeeth[3] = fetchedHadeeth.getInt(3) + ""; //Hadeeth number
            hadeeth[4] = fetchedHadeeth.getInt(4) + ""; //Count number
            hadeeth[5] = fetchedHadeeth.getString(5); //Main text
            fetchedHadeeth.close();

            HadeethMainActivity.this.showHadeeth(hadeeth);
        }

    }

    void applyTheme(Theme t) {

        /**
         *
         * Top bar
         */
        ActionBar actionBar = HadeethMainActivity.this.getSupportActionBar();
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse, so every
        // color field of the theme must be in a format it accepts.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(t.ab_color)));
        // The title is always white, whatever the theme's action-bar color.
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>The Hadith App</font>"));

        /**
         * App background
         */
        topLayout.setBackgroundColor(Color.parseColor(t.header_bg_color));
        bottomLayout.setBackgroundColor(Color.parseColor(t.header_bg_color));

        referenceView.setTextColor(Color.parseColor(t.header_font_color));

        // Fonts change only when the header typeface is not "system-default", and that one test
        // also gates the main typeface; otherwise the previous fonts stay.
        if (!t.header_typeface.equals("system-default")) {
            referenceView.setTypeface(TypeFaceLoader.loadTypeFace(t.header_typeface, HadeethMainActivity.this));
            narratorView.setTypeface(TypeFaceLoader.loadTypeFace(t.header_typeface, HadeethMainActivity.this));
            mainTextView.setTypeface(TypeFaceLoader.loadTypeFace(t.main_typeface, HadeethMainActivity.this));
        }

        narratorView.setTextColor(Color.parseColor(t.header_font_color));
        mainTextView.setTextColor(Color.parseColor(t.main_font_color));
        mainTextView.setBackgroundColor(Color.parseColor(t.main_bg_color));
        mainContainer.setBackgroundColor(Color.parseColor(t.main_bg_color));
        parentLayout.setBackgroundColor(Color.parseColor(t.main_bg_color));
    }


    public void setHeaderText(String text) {
        // Prefixes the narrator text, e.g. "Narrator - X" for "X".
        narratorView.setText("Narrator" + " - " + text);
    }


    public void setReferenceText(String text) {

        referenceView.setText(text);
        // Always white, which overrides the header font color that applyTheme gives the reference
        // view whenever this runs after it.
        referenceView.setTextColor(Color.parseColor("#FFFFFF"));
    }

    public void setOverflowButtonColor(final int color) {
        final String overflowDescription = getString(R.string.abc_action_menu_overflow_description);
        // The overflow button is found by its content description from the appcompat string
        // resource, and the first match is tinted. The listener is never removed, so the tint is
        // applied again on every global layout. The cast expects that view to be an
        // AppCompatImageView.
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<>();
                decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (!outViews.isEmpty()) {
                    AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                    overflow.setColorFilter(color);
                }
            }
        });
    }



    public void shareHadith(View v){

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Reads the text currently in the three views; toString drops the styling spans, and the
        // store link is appended at the end.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Today's hadith by - The Hadith App\n\n" + referenceView.getText().toString() + "\n" + narratorView.getText().toString() + "\n\n" + mainTextView.getText().toString() + "\n\n" +
                "This app gets you a new hadith everyday. Click the link below to download from Google Play\n" + browserAppLink);

        startActivity(shareIntent);

    }


}
