/*
 * Stand-in for the calendar-stock colour picker's ColorPickerDialog: a dialog fragment that
 * shows the given colours as swatches, a row of `columns` at a time, marks the selected one,
 * and hands the tapped colour to the listener.
 */
package colorpicker.calendarstock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends DialogFragment {

    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int swatchSize;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    /**
     * This stub keeps its settings in plain fields, while the library keeps them in fragment
     * arguments, so a dialog that the system recreates loses them here.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.titleResId = titleResId;
        dialog.colors = colors;
        dialog.selectedColor = selectedColor;
        dialog.columns = columns;
        dialog.swatchSize = size == 1 ? 96 : 64;
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getActivity().getResources().getDisplayMetrics().density;
        int side = (int) (swatchSize * density);
        LinearLayout palette = new LinearLayout(getActivity());
        palette.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                palette.addView(row);
            }
            final int color = colors[i];
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            // The library marks the selected swatch with a checkmark; this stub marks it only by
            // half opacity and the selected state.
            swatch.setSelected(color == selectedColor);
            swatch.setAlpha(color == selectedColor ? 0.5f : 1f);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            params.setMargins(side / 8, side / 8, side / 8, side / 8);
            row.addView(swatch, params);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(titleResId).setView(palette).create();
    }
}
