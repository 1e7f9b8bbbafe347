/*
 * Shows a fixed page of questions and answers. onCreate hides the support action bar when there is
 * one, asks for a full-screen window on releases before Jelly Bean, inflates the layout, sets the
 * title's typeface and fills the body with HTML that Html.fromHtml turns into styled text.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.TypeFaceLoader;

/**
 * Full-screen page of frequently asked questions, shown as HTML.
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null when the theme provides none, so it is hidden only when
        // present.
        if (actionBar != null)
        actionBar.hide();
        // Only releases below Jelly Bean get the fullscreen flag; newer releases keep whatever the
        // theme sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout is set before the findViewById calls below, which would otherwise find
        // nothing and throw. The <br> tags in the HTML become line breaks in the shown text, and
        // the <b> tags become bold spans.
        setContentView(R.layout.activity_faq);

        ((TextView)findViewById(R.id.tvFAQTitle)).setTypeface(TypeFaceLoader.ROBOTO_REGULAR);

        ((TextView)findViewById(R.id.tvFAQ)).setText(Html.fromHtml(
                "<b>How often do I get a new hadith?</b><br>Once a day. The app downloads a hadith you have not received yet and keeps it on your phone.<br><br>"
                + "<b>When does it arrive?</b><br>At 7:00 AM, or at the time you choose with the Schedule button. A notification tells you it is ready.<br><br>"
                + "<b>What if I am offline?</b><br>The app shows the last hadith it stored and tries again later in the day.<br><br>"
                + "<b>Why are some words coloured?</b><br>Important words, names, Arabic terms and numbers are styled so they stand out.<br><br>"
                + "<b>Can I read older hadiths?</b><br>Yes: Search finds words in every hadith you have received, and Random shows one of them.<br><br>"
                + "<b>Can I change the look?</b><br>Theme offers six colour themes; your choice is remembered."));
    }
}
