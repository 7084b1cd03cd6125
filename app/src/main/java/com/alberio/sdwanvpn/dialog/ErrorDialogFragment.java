/*
 * Shows the current error from the activity-scoped QrCodeViewModel with one OK button. When
 * tapped, it either schedules a refresh or closes the activity, depending on the error. The error
 * state is read once, when the dialog is created, so the LiveData must already hold a non-null
 * value with a non-null error.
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
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.viewmodel.QrCodeViewModel;

public class ErrorDialogFragment extends DialogFragment {
    public static final String TAG = ErrorDialogFragment.class.getSimpleName();
    private QrCodeViewModel viewModel;

    /**
     * Return code 2033 is checked first and takes priority: it schedules a refresh even when
     * authFailure is set. For other codes an auth failure finishes the host activity, and any
     * other error only closes the dialog.
     */
    private void onOkClicked(int retCode, QrCodeViewModel.ErrorState errorState, DialogInterface dialogInterface, int i) {
        if (retCode == 2033) {
            viewModel.scheduleRefresh();
        } else if (errorState.authFailure) {
            requireActivity().finish();
        }
    }

    public static ErrorDialogFragment newInstance() {
        return new ErrorDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(QrCodeViewModel.class);
        QrCodeViewModel.ErrorState errorState = viewModel.getError().getValue();
        ErrorMsg errorMsg = errorState.error;

        String message = errorMsg.getMessage(getContext());
        int retCode = errorMsg.getRetCode();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes), (dialog, i) -> onOkClicked(retCode, errorState, dialog, i));

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so back cannot close the dialog; OK is the
        // only way out.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }
}
