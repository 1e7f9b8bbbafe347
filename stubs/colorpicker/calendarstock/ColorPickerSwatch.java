/*
 * Stand-in for the calendar-stock colour picker's ColorPickerSwatch (the library is not served
 * by any registry): only the listener that receives the picked colour.
 */
package colorpicker.calendarstock;

public class ColorPickerSwatch {

    public interface OnColorSelectedListener {

        void onColorSelected(int color);
    }
}
