/*
 * Asks the user to confirm revoking device authorisation and, on confirm, calls revokeDevice on
 * the activity-scoped DeviceListViewModel. That call works on whatever devices the view model
 * holds; this dialog passes it nothing. Cancel only dismisses. On each resume the two button
 * colours are set from colour resources.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.viewmodel.DeviceListViewModel;

public class RevokeAuthDialogFragment extends DialogFragment {
    public static final String TAG = RevokeAuthDialogFragment.class.getSimpleName();
    private DeviceListViewModel viewModel;

    /**
     * The dialog passes nothing to the view model, so the view model must already know which
     * devices to revoke when this runs.
     */
    private void onRevokeConfirmed(DialogInterface dialogInterface, int which) {
        viewModel.revokeDevice();
    }

    public static RevokeAuthDialogFragment newInstance() {
        return new RevokeAuthDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Shared with the host activity through its ViewModelProvider, so the revoke works on the
        // same device list state.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceListViewModel.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.revoke_auth));
        builder.setMessage(getString(R.string.revoke_auth_des));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.confirm_revoke), (dialogInterface, i) -> onRevokeConfirmed(dialogInterface, i));
        // A null listener still closes the dialog on tap, which is the default for AlertDialog
        // buttons.
        builder.setNegativeButton(getString(R.string.cancel), null);
        return builder.create();
    }

    /**
     * Colours are set here because AlertDialog creates its buttons only when shown; getButton
     * would return null in onCreateDialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        AlertDialog alertDialog = (AlertDialog) getDialog();

        if (alertDialog != null) {
            Context context = alertDialog.getContext();
            // The positive button takes the colour named dialog_1_negative_button_2 and the
            // negative button the one named dialog_1_positive_button.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.
                    getColor(context, R.color.dialog_1_negative_button_2));

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).
                    setTextColor(ContextCompat.getColor(context, R.color.dialog_1_positive_button));
        }
    }
}
