/*
 * Shows a prompt whose message may hold links and asks the user to agree before a login continues.
 * The message and login type go in through the fragment arguments, so they survive recreation.
 * Agreeing writes the login type into the activity-scoped CompanyLoginViewModel's error-code
 * LiveData, where observers in the activity pick it up. Cancelling only dismisses.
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
import com.alberio.sdwanvpn.viewmodel.CompanyLoginViewModel;

public class AgreementDialogFragment extends BaseDialogFragment {
    private static final String TAG = AgreementDialogFragment.class.getSimpleName();
    private CompanyLoginViewModel viewModel;

    /**
     * Reuses the errorCode LiveData as the signal channel; the value posted is the login type
     * passed to newInstance, not an error code.
     */
    private void onAgreeClicked(int loginType, DialogInterface dialogInterface, int i) {
        viewModel.getErrorCode().setValue(loginType);
    }

    public static AgreementDialogFragment newInstance(CharSequence message, int loginType) {
        AgreementDialogFragment fragment = new AgreementDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putCharSequence("message", message);
        bundle.putInt("loginType", loginType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Makes the base class set LinkMovementMethod on the message in onResume so links in the
     * agreement text respond to taps.
     */
    @Override
    protected boolean shouldLinkifyMessage() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so this dialog and the login screen share one view model
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(CompanyLoginViewModel.class);
        CharSequence message = getArguments().getCharSequence("message");
        // getInt returns 0 if the key is missing, so a fragment not built through newInstance
        // would post 0.
        int loginType = getArguments().getInt("loginType");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.agree_and_continue, (dialogInterface, i) -> onAgreeClicked(loginType, dialogInterface, i));
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
