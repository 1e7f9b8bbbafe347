/*
 * Inflates welcome_page_end, sets ROBOTO_LIGHT on the child at index 0 of rlWelcomeEnd and
 * ROBOTO_MEDIUM on textView3, then returns the view.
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

public class FragmentEnd extends Fragment {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.welcome_page_end,container,false);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.rlWelcomeEnd);
        {
            // Only the first child gets the light typeface
            for (int i = 0; i < 1; i++)
            {
                // If rlWelcomeEnd has no children, getChildAt returns null and the next line
                // fails. A first child that is not a TextView makes the cast throw.
                TextView textViewChild = (TextView) linearLayout.getChildAt(i);

                textViewChild.setTypeface(TypeFaceLoader.ROBOTO_LIGHT);
            }
        }
        // The name can be reused because the loop's variable is out of scope here. This lookup
        // searches the whole inflated tree, not just rlWelcomeEnd.
        TextView textViewChild = (TextView) view.findViewById(R.id.textView3);
        textViewChild.setTypeface(TypeFaceLoader.ROBOTO_MEDIUM);
        return view;
    }
}
