package in.runtime.android.dailyhadeeth.ui.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.TypeFaceLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //get the action bar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so the hide is
        // guarded.
        if (actionBar != null)
        actionBar.hide();
        // Below API 16, full screen is requested through a window flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Set before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.activity_about_us);

        TextView appName = (TextView)findViewById(R.id.tvAppName);

        appName.setTypeface(TypeFaceLoader.ROBOTO_REGULAR);

        ((TextView)findViewById(R.id.textView1)).setText("Version 1.0.5");

        ((TextView)findViewById(R.id.textView3)).setText("\u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " sample-studio.example\n" + "All rights reserved.");

        ListView lvAbout = (ListView)findViewById(R.id.lvAbout);

        // Zero height removes the lines between the credit rows.
        lvAbout.setDividerHeight(0);

        List<String> aboutArray = new ArrayList<>();

        // Rows carry <br> and <b> tags that the adapter turns into a line break and bold text; the
        // last row has no tags and shows as plain text.
        aboutArray.add("Publisher<br>" + "<b>" + "Sample Studio" + "</b>");
        aboutArray.add("Website<br>" + "<b>" + "www.sample-studio.example" + "</b>");
        aboutArray.add("Concept, Design, Coding<br>" + "<b>" + "Alex Sample" + "</b>");
        aboutArray.add("All hadiths have been taken from the authentic english versions of Saheeh Bukhari , Saheeh Muslim , Abu Dawud");


        // The layout id given here goes to the superclass; getView inflates simple_list_item_1 on
        // its own and fills text1.
        CustomAdapter adapter = new CustomAdapter(this,
                android.R.layout.simple_list_item_1, aboutArray);

        lvAbout.setAdapter(adapter);

    }


    /**
     * Inner class holding its own reference to the list, which is the same one handed to the
     * superclass.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        Context context;
        List<String> items;

        public CustomAdapter(@NonNull Context context, int resourceId,
                                       @NonNull List<String> items) {
            super(context, resourceId, items);
            this.context = context;
            this.items = items;
        }


        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            TextView rowText = (TextView) mView.findViewById(android.R.id.text1);
            rowText.setText(items.get(position));
            // Html.fromHtml parses the markup into styled text, and this value is what the row
            // displays.
            rowText.setText(Html.fromHtml(items.get(position)));
            return mView;
        }
    }
}
