/*
 * Supplies the welcome pager's pages. getCount reports WelcomeScreenActivity.NUM_PAGES, and
 * getItem builds a new fragment for positions 0 to 6 in the order A, B, C, D, F, E, End. Each
 * fragment created is also appended to the fragments list.
 */
package in.runtime.android.dailyhadeeth.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.runtime.android.dailyhadeeth.ui.fragments.FragmentA;
import in.runtime.android.dailyhadeeth.ui.fragments.FragmentB;
import in.runtime.android.dailyhadeeth.ui.fragments.FragmentC;
import in.runtime.android.dailyhadeeth.ui.fragments.FragmentD;
import in.runtime.android.dailyhadeeth.ui.fragments.FragmentE;
import in.runtime.android.dailyhadeeth.ui.fragments.FragmentEnd;
import in.runtime.android.dailyhadeeth.ui.fragments.FragmentF;

import java.util.ArrayList;

class MyAdapter extends FragmentPagerAdapter
{

    /**
     * Grows by one each time getItem creates a page; FragmentPagerAdapter calls getItem only for
     * pages not already held by the fragment manager.
     */
    ArrayList<Fragment> fragments =new ArrayList<>();
    public MyAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    @Override
    public int getCount()
    {
        return WelcomeScreenActivity.NUM_PAGES;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Stays null for any position outside 0 to 6.
        Fragment fragment = null;

        if (position == 0) {

            fragment =  new FragmentA();

            fragments.add(fragment);
        }
        if (position == 1) {

            fragment = new FragmentB();

            fragments.add(fragment);
        }
        if (position == 2) {

            fragment = new FragmentC();

            fragments.add(fragment);
        }
        if (position == 3) {

            fragment = new FragmentD();

            fragments.add(fragment);
        }
        // Position 4 gets FragmentF and position 5 gets FragmentE, so the pages do not follow
        // letter order.
        if (position == 4) {

            fragment = new FragmentF();

            fragments.add(fragment);
        }
        if (position == 5) {

            fragment = new FragmentE();

            fragments.add(fragment);
        }
        if (position == 6) {

            fragment = new FragmentEnd();
            fragments.add(fragment);
        }



        return fragment;
    }

}
