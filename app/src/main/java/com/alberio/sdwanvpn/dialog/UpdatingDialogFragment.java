/*
 * Shows a buttonless updating message that the user cannot cancel with the back key. With no
 * buttons and back consumed, the code that shows it is the only thing that can close it.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;

public class UpdatingDialogFragment extends DialogFragment {
    public static final String TAG = UpdatingDialogFragment.class.getSimpleName();

    public static UpdatingDialogFragment newInstance() {
        return new UpdatingDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(getString(R.string.updating));
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for back consumes the key; since there are no buttons, the dialog stays
        // until the caller dismisses it.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }
}
