package in.runtime.android.dailyhadeeth.ui.activities;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

/** Finds a shown dialog by a view it holds. */
class ShadowDialogs {

    static Dialog withView(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }
}
