/*
 * Reports an error with Cancel and Feedback buttons, and what Cancel does depends on the activity
 * type passed in. The error, user info and type are kept in the fragment arguments and read back
 * in onCreateDialog. Feedback opens FeedbackActivity with the error and user info. Cancel goes
 * back to login for either retry type, finishes the activity for the exit type, and otherwise just
 * closes. The back key is consumed, and the two buttons are re-laid out on every resume.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.ui.activities.FeedbackActivity;
import com.alberio.sdwanvpn.utils.DialogUtils;

public class FeedbackDialogFragment extends DialogFragment {

    /**
     * These type codes decide what Cancel does and whether the feedback screen is told this is an
     * SSO login.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_RETRY = 1;
    public static final int TYPE_RETRY_OTHER = 2;
    public static final int TYPE_EXIT = 3;
    public static final int TYPE_FEEDBACK = 4;

    public static final String TAG = FeedbackDialogFragment.class.getSimpleName();

    /**
     * The user info extra uses a package-qualified key while the error and SSO flag use bare keys;
     * FeedbackActivity must read the same keys.
     */
    private void startFeedbackActivity(DisplayText userInfo, ErrorMsg errorMsg, boolean isSsoLogin) {
        Intent i = new Intent(getActivity(), FeedbackActivity.class);
        i.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        i.putExtra("errorMsg", errorMsg);
        i.putExtra("isSsoLogin", isSsoLogin);
        startActivity(i);
    }


    /**
     * TYPE_UNKNOWN and TYPE_FEEDBACK match no branch, so for them Cancel only closes the dialog.
     */
    private void onCancelClicked(int type, DialogInterface dialogInterface, int i) {
        if (type == TYPE_RETRY || type == TYPE_RETRY_OTHER) {
            SDWanVPNApplication.getInstance().goToLogin(requireActivity());
        } else if (type == TYPE_EXIT) {
            requireActivity().finish();
        }
    }

    private void onFeedbackClicked(DisplayText userInfo, ErrorMsg errorMsg, int type, DialogInterface dialogInterface, int i) {
        // The SSO flag is true only for TYPE_FEEDBACK; for example, type 1 (retry) opens feedback
        // with isSsoLogin false.
        startFeedbackActivity(userInfo, errorMsg, type == TYPE_FEEDBACK);
    }

    public static FeedbackDialogFragment newInstance(ErrorMsg error, DisplayText userInfo, int activityType) {
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("errorMsg", error);
        bundle.putParcelable("userInfo", userInfo);
        bundle.putInt("activityType", activityType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // ErrorMsg must be non-null, since its message is read when the dialog is built.
        ErrorMsg errorMsg = getArguments().getParcelable("errorMsg");
        DisplayText userInfo = getArguments().getParcelable("userInfo");
        int type = getArguments().getInt("activityType");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(errorMsg.getMessage(getContext()));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> onCancelClicked(type, dialogInterface, i));
        builder.setPositiveButton(getString(R.string.feed_back), (dialogInterface, i) -> onFeedbackClicked(userInfo, errorMsg, type, dialogInterface, i));
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Consuming the back key leaves the two buttons as the only ways to close the dialog.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    /**
     * Button layout is applied in onResume because the AlertDialog's buttons exist only after it
     * is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        AlertDialog alertDialog = (AlertDialog) getDialog();

        if (alertDialog != null) {
            DialogUtils.layoutTwoButtons(alertDialog);
        }
    }
}
