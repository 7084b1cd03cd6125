/*
 * Shows the launch screen with version text and themed colors, and starts storage setup on a
 * background task. After one second it moves on to either the privacy overview or a login screen,
 * depending on whether privacy consent was accepted. onCreate drives this sequence and exits early
 * when the activity is not the root of its task, so a relaunch into an existing task does not
 * repeat startup.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.privacy.consent.PrivacyConsent;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.SplashActivityBinding;
import com.alberio.sdwanvpn.devicestorage.StorageManager;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.view.statusbar.StatusBarHelper;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SLNativeUtil;
import com.alberio.sdwanvpn.utils.ThreadUtils;

public class SplashActivity extends BaseActivity<SplashActivityBinding> {

    private static final String TAG = SplashActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance is created.
        SLNativeUtil.init();
    }

    private void navigateNext() {
        if (PrivacyConsent.getInstance().isAccepted(this)) {
            scheduleLoginNavigation();
        } else {
            schedulePrivacyNavigation();
        }
    }

    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // The current flags are ORed in, so system UI settings already in force are kept.
        int uiOptions = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void reportStartup() {
        // The permission check runs on the calling thread; only the storage initialization goes to
        // the background task, with the result captured as a final flag.
        boolean isLocalReportEnable = hasAllPermissions(this, AppConstants.STORAGE_PERMISSIONS);
        ThreadUtils.executeCommonTask(() -> {
            StorageManager.getInstance().initStorage(isLocalReportEnable);
        });
    }

    private void showVersion() {
        TextView tvVersion = findViewById(R.id.tv_version);
        String versionText = getString(R.string.version, DeviceInfo.getVersionName(this));
        tvVersion.setText(versionText);
    }

    private void applyThemeColors() {
        binding.contentView.setBackgroundColor(ContextCompat.getColor(this, R.color.background_2));
        binding.tvAppName.setTextColor(ContextCompat.getColor(this, R.color.text_info_1));
        binding.tvCompany.setTextColor(ContextCompat.getColor(this, R.color.text_info_2));
        binding.tvVersion.setTextColor(ContextCompat.getColor(this, R.color.text_info_3));
        binding.tvCopyright.setTextColor(ContextCompat.getColor(this, R.color.text_info_3));
    }

    private void goToLogin() {
        // Clears the full-screen mode the splash used, so the next screen keeps its status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        Intent intent;
        // The screen is chosen by the last login method: SSO goes to SsoLoginFirstActivity and
        // anything else to LoginActivity. finish removes the splash from the back stack.
        boolean isSsoLogin = SdwanPrefs.isLastSsoLogin();
        if (isSsoLogin) {
            intent = new Intent(SplashActivity.this, SsoLoginFirstActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void goToPrivacy() {
        Intent intent = new Intent(SplashActivity.this, PrivacyOverviewActivity.class);
        startActivity(intent);
        finish();
    }

    private void scheduleLoginNavigation() {
        // A Handler created here binds to the main thread's looper, so the navigation runs on the
        // UI thread 1000 ms later.
        new Handler().postDelayed(this::goToLogin, 1000);
    }

    private void schedulePrivacyNavigation() {
        new Handler().postDelayed(this::goToPrivacy, 1000);
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is dropped before super, so only the splash layout draws the
        // screen.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        // A second launch into a task that already has activities finishes at once and skips the
        // report and the navigation.
        if (!isTaskRoot()) {
            LogUtil.infoChunked(TAG, "SplashActivity not isTaskRoot ");
            finish();
            return;
        }

        reportStartup();
        applyThemeColors();
        showVersion();
        navigateNext();
    }

    @Override
    protected void initViews() {
        StatusBarHelper.setTranslucent(this, true);
        hideNavigationBar();
    }

    @Override
    protected SplashActivityBinding createViewBinding() {
        return SplashActivityBinding.inflate(getLayoutInflater());
    }


}
