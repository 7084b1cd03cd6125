/*
 * Debug-kit item that lets a version name be typed in and applied at runtime. d builds a dialog
 * holding one text field, and its positive button hands the entered text to
 * DeviceInfo.setVersionName. a does nothing, so d needs no setup first.
 */
package com.alberio.sdwanvpn.debugkit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.jetbrains.annotations.Nullable;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import c.d.a.h.a_2;

public class VersionSwitchItem extends a_2 {

    private static final String TAG = "VersionSwitchKit";

    @Override
    public void a(@Nullable Context context) {
        // Do nothing
    }

    /**
     * Returns false when there is no activity. Otherwise it shows the dialog and returns true.
     */
    @Override
    public boolean d(@Nullable Activity activity) {
        if (activity == null) return false;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A new EditText is created on each call and captured by the positive-button lambda, so
        // each dialog reads only its own field.
        EditText edit = new EditText(activity);

        builder.setTitle(R.string.version_switch)
                .setView(edit)
                .setPositiveButton("\u786e\u8ba4", (dialog, which) -> {
                    // Input is not checked, so an empty field still goes to setVersionName.
                    String version = edit.getText().toString();
                    Log.d(TAG, "Input version " + version);
                    DeviceInfo.setVersionName(version);
                }).setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                    // The negative button only dismisses the dialog and leaves the version name as
                    // it was.
                    dialog.dismiss();
                }
        );

        AlertDialog dialog = builder.create();
        dialog.show();

        // The result is returned right after show, without waiting for either button.
        return true;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_language;
    }

    @Override
    public int getName() {
        return R.string.version_switch;
    }
}
