/*
 * Base for alert dialogs that adjusts the button layout, and can make message links tappable, each
 * time the dialog resumes. Subclasses create an androidx AlertDialog in onCreateDialog and may
 * override shouldLinkifyMessage to turn on link handling.
 */
package com.alberio.sdwanvpn.dialog;

import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.utils.DialogUtils;
import com.alberio.sdwanvpn.utils.LogUtil;

public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = BaseDialogFragment.class.getSimpleName();

    /**
     * Runs after the dialog is shown, because the button and message views only exist then. The
     * cast requires every subclass's dialog to be an androidx AlertDialog.
     */
    private void updateMessageLinks() {

        AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog == null) {
            return;
        }

        Button thirdBtn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        Button secondBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Lay out the buttons according to how many of them are shown
        if (thirdBtn != null && thirdBtn.isShown()) {
            DialogUtils.layoutThreeButtons(dialog);
        } else if (secondBtn != null && secondBtn.isShown()) {
            DialogUtils.layoutTwoButtons(dialog);
        } else {
            DialogUtils.layoutOneButton(dialog);
        }

        if (shouldLinkifyMessage()) {
            // Looks up the platform message view inside the AlertDialog; LinkMovementMethod makes
            // link spans in the message respond to taps.
            TextView messageTextView = dialog.findViewById(android.R.id.message);
            if (messageTextView != null) {
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                LogUtil.errorChunked(TAG, "android.R.id.message not found");
            }
        }
    }

    /**
     * Off by default; subclasses override it to return true when their message contains links.
     */
    protected boolean shouldLinkifyMessage() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMessageLinks();
    }
}
