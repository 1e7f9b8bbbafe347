/*
 * Inflates welcome_page6 and sets ROBOTO_LIGHT on every direct child of the rlWelcome6
 * LinearLayout before returning the view.
 */
package in.runtime.android.dailyhadeeth.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.TypeFaceLoader;

public class FragmentF extends Fragment {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.welcome_page6,container,false);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.rlWelcome6);
        {
            for (int i = 0; i < linearLayout.getChildCount(); i++)
            {
                // The cast requires each direct child of rlWelcome6 to be a TextView, otherwise it
                // throws ClassCastException. Grandchildren keep whatever typeface the layout gives
                // them.
                TextView textViewChild = (TextView) linearLayout.getChildAt(i);

                textViewChild.setTypeface(TypeFaceLoader.ROBOTO_LIGHT);
            }
        }
        return view;


    }
}
