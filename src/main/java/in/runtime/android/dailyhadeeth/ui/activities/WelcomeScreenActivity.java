/*
 * Runs the swipeable welcome pages full screen: onCreate wires a ViewPager to MyAdapter and
 * listens for page changes. Back presses are swallowed, so begin, which finishes the activity, is
 * the way out this code provides.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import in.runtime.android.dailyhadeeth.R;

public class WelcomeScreenActivity extends AppCompatActivity {


    /**
     * Read by MyAdapter.getCount; it must match the seven positions, 0 to 6, that getItem can
     * build.
     */
    public static final int NUM_PAGES = 7;
    ViewPager pager;


    public void begin(View view) {

        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_swipe);


        pager = (ViewPager) findViewById(R.id.viewpager);



        // Final so the page listener below can call it.
        final MyAdapter adapter = new MyAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only position 1 triggers work; selecting position 0 or any other page does
                // nothing here.
                switch (position) {

                    case 1:
                        // Asks the adapter for the page, which finds it also when it was restored
                        // with the activity and so never passed through getItem.
                        adapter.instantiateItem(pager, position);
                        break;

                    case 0:

                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



    }
}
