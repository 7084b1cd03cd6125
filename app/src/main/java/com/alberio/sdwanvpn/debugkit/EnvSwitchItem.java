/*
 * Debug menu entry that switches the app's environment and remembers the choice across launches. a
 * opens the preferences, then loads and applies the saved environment. b shows a dialog listing
 * R.array.env_name, titled with the current environment's name, and a tap there applies and stores
 * the chosen index. Applying an environment updates AppConstants and then runs SecureKeyHolder
 * initialization again. a has to run before b, because b reads env, which a sets.
 */
package com.alberio.sdwanvpn.debugkit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import org.jetbrains.annotations.Nullable;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.EnvironmentConfig;
import com.alberio.sdwanvpn.utils.SecureKeyHolder;
import com.alberio.sdwanvpn.utils.StringUtils;

import c.d.a.h.a_2;

public class EnvSwitchItem extends a_2 {

    private static final String PREFS_NAME = "EnvPreference";
    private static final String KEY_ENV_TYPE = "env_type";

    private EnvironmentConfig env;
    /**
     * Opened in a and null before that, so loading and saving must not happen earlier.
     */
    private SharedPreferences prefs;

    /**
     * A stored -1, which is also what a missing key yields, falls back to
     * AppConstants.DEFAULT_ENV. Any other int goes through EnvironmentConfig.fromIndex.
     */
    private EnvironmentConfig loadEnv() {
        int value = prefs.getInt(KEY_ENV_TYPE, -1);
        return value == -1 ? AppConstants.DEFAULT_ENV : EnvironmentConfig.fromIndex(value);
    }

    private void restoreEnv() {
        setEnv(loadEnv());
    }

    /**
     * The tapped row index is passed straight to fromIndex and is also stored, so the row order in
     * R.array.env_name decides which environment is picked.
     */
    private void onEnvSelected(DialogInterface dialog, int which) {
        setEnv(EnvironmentConfig.fromIndex(which));
        saveEnvType(which);
    }

    private void saveEnvType(int which) {
        prefs.edit().putInt(KEY_ENV_TYPE, which).apply();
    }

    /**
     * The field and AppConstants are switched first, so SecureKeyHolder.init runs after the new
     * environment is in place.
     */
    private void setEnv(EnvironmentConfig env) {
        this.env = env;
        AppConstants.setEnvironment(env);
        SecureKeyHolder.getInstance().init();
    }

    @Override
    public void a(@Nullable Context context) {
        // A null context falls back to the application context, so the setup still happens.
        if (context == null) {
            context = SDWanVPNApplication.getAppContext();
        }

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        restoreEnv();
    }

    @Override
    public void b(@Nullable Context context) {
        // Without a context no dialog can be built, so the call does nothing.
        if (context == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is the env_switch text followed by the current environment's displayName in
        // brackets.
        builder.setTitle(StringUtils.format("%s(%s)", context.getString(R.string.env_switch), env.displayName))
                .setItems(R.array.env_name, this::onEnvSelected);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_language;
    }

    @Override
    public int getName() {
        return R.string.env_switch;
    }
}
