/*
 * Shows a message with a single positive button whose label and click handler can be set before
 * showing. The message travels in the fragment arguments, but the button label and listener are
 * plain fields.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;

public class ConfirmDialogFragment extends DialogFragment {
    public static final String TAG = ConfirmDialogFragment.class.getSimpleName();

    private String buttonText;
    private DialogInterface.OnClickListener listener;

    public static ConfirmDialogFragment newInstance(String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before the dialog is created. The values are not saved in the arguments, so
     * after the fragment is recreated they are null and the default label with no listener is
     * used.
     */
    public void setButton(String buttonText, DialogInterface.OnClickListener listener) {
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String message = getArguments().getString("msg");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(message);
        // A null or empty label falls back to the yes string.
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = getString(R.string.yes);
        }
        builder.setPositiveButton(buttonText, listener);
        return builder.create();
    }
}
