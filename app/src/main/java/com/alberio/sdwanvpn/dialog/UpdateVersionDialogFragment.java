/*
 * Offers a new app version: the title shows the version, the message shows the release notes, and
 * Update starts the APK download through UpdateManager. The version details are copied into string
 * arguments, so the dialog can be rebuilt without the VersionInfo object. Cancel only logs the
 * refusal. Outside taps do not close it, and the base class lays out its two buttons on resume.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.utils.LogUtil;

import app.update.UpdateManager;

public class UpdateVersionDialogFragment extends BaseDialogFragment {
    private static final String TAG = AuthDeviceDialogFragment.class.getSimpleName();

    /**
     * The download is started through the UpdateManager singleton using the host activity; the
     * dialog then closes as usual after a button tap.
     */
    private void onUpdateClicked(String version, String downloadUrl, DialogInterface dialogInterface, int which) {
        LogUtil.infoFormat(TAG, "update version: %s in AboutActivity", version);
        UpdateManager.getInstance().downloadApk(requireActivity(), downloadUrl);
    }

    /**
     * Only the message, version and download URL are kept; any other field of VersionInfo is
     * dropped.
     */
    public static UpdateVersionDialogFragment newInstance(VersionInfo versionInfo) {
        UpdateVersionDialogFragment fragment = new UpdateVersionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", versionInfo.getMessage());
        bundle.putString("version", versionInfo.getVersion());
        bundle.putString("downloadUrl", versionInfo.getDownloadUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        String version = getArguments().getString("version");
        String downloadUrl = getArguments().getString("downloadUrl");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(message);
        // The version fills the new_version format string to make the title.
        builder.setTitle(getString(R.string.new_version, version));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, (dialogInterface, i) -> onUpdateClicked(version, downloadUrl, dialogInterface, i));
        // Cancel has no effect beyond logging the refused version and closing the dialog.
        builder.setNegativeButton(R.string.cancel_update, (dialogInterface, i) -> LogUtil.infoFormat(TAG, "cancel update version: %s in AboutActivity", version));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
