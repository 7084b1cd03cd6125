/*
 * Shows a fixed message about an LDAP mobile change error with one OK button. If so configured, OK
 * also finishes the host activity. The finish flag travels in the fragment arguments, so it
 * survives recreation.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;

public class LdapMobileErrorDialogFragment extends DialogFragment {
    public static final String TAG = LdapMobileErrorDialogFragment.class.getSimpleName();

    /**
     * When the flag is false, OK only closes the dialog and the activity stays.
     */
    private void onOkClicked(boolean needFinishActivity, DialogInterface dialogInterface, int i) {
        if (needFinishActivity) {
            requireActivity().finish();
        }
    }

    public static LdapMobileErrorDialogFragment newInstance(boolean needFinishActivity) {
        LdapMobileErrorDialogFragment fragment = new LdapMobileErrorDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("needFinishActivity", needFinishActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getBoolean returns false for a missing key, so a fragment not built through newInstance
        // never finishes the activity.
        boolean needFinishActivity = getArguments().getBoolean("needFinishActivity");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(getString(R.string.modify_ldap_mobile_error));
        builder.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> onOkClicked(needFinishActivity, dialogInterface, i));
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes the key, so the dialog can only be closed with
        // OK.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }
}
