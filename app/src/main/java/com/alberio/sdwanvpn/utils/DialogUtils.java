/*
 * Two separate styling paths share this class: applyDialogStyle resizes the dialog's window, while
 * the layout methods stretch the buttons they find into equal shares of the button bar and then
 * hand off to applyPermissionDialogStyle for colouring through setButtonColor. Buttons are looked
 * up by their DialogInterface ids, and any that are missing are skipped. The three layout entry
 * points differ only in which ids they pass.
 */
package com.alberio.sdwanvpn.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alberio.sdwanvpn.R;

/**
 * Styling applied to a dialog after show(), when its window and buttons exist.
 */
public class DialogUtils {

    /**
     * Fraction of the screen width the window takes; a 1080 px wide screen gives a 864 px dialog.
     */
    private static final float WIDTH_RATIO = 0.8f;

    /**
     * Makes the dialog 80% of the screen width.
     */
    public static void applyDialogStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window there are no attributes to change, so the dialog keeps its size.
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // The cast drops the fraction: 1081 * 0.8 = 864.8 becomes 864.
        params.width = (int) (metrics.widthPixels * WIDTH_RATIO);
        // Changing the returned attributes alone does not resize the window; setAttributes applies
        // them.
        window.setAttributes(params);
    }

    /**
     * Positive button in the highlight colour, negative button in the secondary colour.
     */
    public static void applyPermissionDialogStyle(AlertDialog dialog) {
        // Only positive and negative are recoloured; a neutral button keeps its theme colour.
        setButtonColor(dialog, DialogInterface.BUTTON_POSITIVE, R.color.dialog_1_positive_button);
        setButtonColor(dialog, DialogInterface.BUTTON_NEGATIVE, R.color.dialog_1_negative_button_2);
    }

    public static void layoutOneButton(AlertDialog dialog) {
        layoutButtons(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    public static void layoutTwoButtons(AlertDialog dialog) {
        layoutButtons(dialog, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
    }

    public static void layoutThreeButtons(AlertDialog dialog) {
        layoutButtons(dialog, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The shown buttons share the button bar in equal parts, coloured like a permission dialog.
     */
    private static void layoutButtons(AlertDialog dialog, int... whichButtons) {
        for (int which : whichButtons) {
            Button button = dialog.getButton(which);
            // getButton gives null for a button the dialog has not created, such as one with no
            // text or a call before show(); that id is skipped.
            if (button == null) {
                continue;
            }
            ViewGroup.LayoutParams params = button.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                // Width 0 with weight 1 makes the LinearLayout split its space evenly, so two
                // buttons each get half. Params of any other type are left alone because only
                // LinearLayout has weights.
                lp.width = 0;
                lp.weight = 1;
                // Setting the params again makes the button lay itself out with the new width and
                // weight.
                button.setLayoutParams(lp);
            }
        }
        // Recolouring comes after the loop, so the neutral button of layoutThreeButtons is
        // stretched but not recoloured.
        applyPermissionDialogStyle(dialog);
    }

    private static void setButtonColor(AlertDialog dialog, int which, int colorRes) {
        Button button = dialog.getButton(which);
        if (button != null) {
            // The colour resource is resolved to an ARGB value through the dialog's own context.
            button.setTextColor(ContextCompat.getColor(dialog.getContext(), colorRes));
        }
    }
}
