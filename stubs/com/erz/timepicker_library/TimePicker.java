/*
 * Stand-in for the erz time-picker library's dial TimePicker (not served by any registry): a
 * view around the framework's android.widget.TimePicker that does the picking.
 */
package com.erz.timepicker_library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Date;

public class TimePicker extends FrameLayout {

    private final android.widget.TimePicker picker;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.TimePicker(context);
        addView(picker);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        picker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, picker.getHour());
        calendar.set(Calendar.MINUTE, picker.getMinute());
        return calendar.getTime();
    }

    /** Frames the framework picker in the colour. */
    public void setDialColor(int color) {
        int border = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(border, border, border, border);
        setBackgroundColor(color);
    }

    /** The framework picker keeps its own, readable text colours. */
    public void setTextColor(int color) {
    }
}
