/*
 * Inflates welcome_page1, sets SOURCESANS on the first three text views and ROBOTO_BLACK on the
 * fourth, then recolors part of the fourth view's text before returning the inflated view.
 */
package in.runtime.android.dailyhadeeth.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.utilities.TypeFaceLoader;

public class FragmentA extends Fragment {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.welcome_page1,container,false);
        TextView textView1=(TextView)view.findViewById(R.id.textView1);
        TextView textView2=(TextView)view.findViewById(R.id.textView2);
        TextView textView3=(TextView) view.findViewById(R.id.textView3);
        TextView textView4=(TextView)view.findViewById(R.id.textView4);

        textView1.setTypeface(TypeFaceLoader.SOURCESANS);
        textView2.setTypeface(TypeFaceLoader.SOURCESANS);
        textView3.setTypeface(TypeFaceLoader.SOURCESANS);
        textView4.setTypeface(TypeFaceLoader.ROBOTO_BLACK);

        SpannableStringBuilder str = new SpannableStringBuilder(textView4.getText());
        // The span covers characters 3, 4 and 5 because the end index is exclusive, so the text
        // needs at least six characters or setSpan throws. INCLUSIVE_INCLUSIVE also colors text
        // later inserted at either edge.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4a15")), 3, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView4.setText(str);
        return view;
    }

}
