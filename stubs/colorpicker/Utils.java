/*
 * Stand-in for the calendar-stock colour picker's Utils: the screen-size check and the colours
 * to offer, which come from the app's array resource default_color_choice_values.
 */
package colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import in.runtime.android.dailyhadeeth.R;

public class Utils {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static class ColorUtils {

        public static int[] colorChoice(Context context) {
            String[] values = context.getResources().getStringArray(R.array.default_color_choice_values);
            int[] colors = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                colors[i] = Color.parseColor(values[i]);
            }
            return colors;
        }
    }
}
