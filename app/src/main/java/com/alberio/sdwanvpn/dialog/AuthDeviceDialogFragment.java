/*
 * Asks the user to confirm authorising this device. On confirm it raises a notify event, true, on
 * the activity-scoped MainViewModel; the activity observes it and carries on. Cancel only closes
 * the dialog.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;

public class AuthDeviceDialogFragment extends BaseDialogFragment {
    private static final String TAG = AuthDeviceDialogFragment.class.getSimpleName();
    private MainViewModel viewModel;

    /**
     * The dialog does not act itself; it signals the activity by setting the shared LiveData.
     */
    private void onConfirmClicked(DialogInterface dialogInterface, int i) {
        viewModel.getNotifyEvent().setValue(true);
    }

    public static AuthDeviceDialogFragment newInstance() {
        return new AuthDeviceDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Fetched from the activity's ViewModelProvider so that it is the same instance the host
        // activity observes.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.auth_device_title));
        builder.setMessage(getString(R.string.auth_device_message));
        builder.setPositiveButton(R.string.confirm, (dialogInterface, i) -> onConfirmClicked(dialogInterface, i));
        // A null listener still dismisses the dialog, since AlertDialog buttons close it by
        // default.
        builder.setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
