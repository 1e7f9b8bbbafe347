/*
 * Stand-in for the john wave-view library's animated WaveView (not served by any registry): a
 * plain view that shows its background colour.
 */
package com.john.waveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
