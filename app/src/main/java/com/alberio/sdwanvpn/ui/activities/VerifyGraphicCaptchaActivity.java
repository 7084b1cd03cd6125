/*
 * Drives the captcha step through QrCodeViewModel. initViews reads the user info from the intent,
 * builds the view model with it and observes its image, two loading flags, error and login result.
 * The verify button posts loading and calls authenticate; the login result then goes to
 * onLoginPassed, which picks the password-change screen, the SMS or TOTP step, or the inherited
 * startVpn. The base-class hooks write into the same view model with postValue, so errors from the
 * worker-thread VPN start reach the same error observer as login errors.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.VerifyGraphicCaptchaActivityBinding;
import com.alberio.sdwanvpn.dialog.ErrorDialogFragment;
import com.alberio.sdwanvpn.livedata.FlagLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.view.statusbar.StatusBarHelper;
import com.alberio.sdwanvpn.viewmodel.QrCodeViewModel;

/**
 * Graphic captcha step of a password login. The image comes from the server (refreshed every 3
 * minutes or on request); the typed code is sent with the login, which then goes on like a password
 * login: forced password change, second factor, or the VPN start.
 */
public class VerifyGraphicCaptchaActivity extends BaseVpnActivity<VerifyGraphicCaptchaActivityBinding> implements View.OnClickListener {
    /**
     * Returned by getLogTag, so the base class logs a refused VPN permission under this screen's
     * name.
     */
    private static final String TAG = VerifyGraphicCaptchaActivity.class.getSimpleName();

    /**
     * Created in initViews; every hook below reads it, so none may run before initViews.
     */
    private QrCodeViewModel viewModel;
    /**
     * Read from the intent extra and passed on to the view-model factory, the password-change
     * screen, the SMS and TOTP steps and, through currentUserInfo, MainActivity.
     */
    private DisplayText userInfo;

    @Override
    protected VerifyGraphicCaptchaActivityBinding createViewBinding() {
        return VerifyGraphicCaptchaActivityBinding.inflate(getLayoutInflater());
    }

    /**
     * Sets the status bar colour back to the same login background that initViews applies.
     */
    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void initViews() {
        StatusBarHelper.setLightStatusBar(this, true);
        StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
        userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        // ErrorDialogFragment looks this view model up by the activity, so it is created here first.
        viewModel = new ViewModelProvider(this, new QrCodeViewModel.Factory(userInfo)).get(QrCodeViewModel.class);
        viewModel.getQrCode().observe(this, this::showCaptcha);
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout, so the screen
        // does not shift.
        viewModel.getQrLoading().observe(this, loading -> binding.progressCaptcha.setVisibility(loading ? View.VISIBLE : View.INVISIBLE));
        viewModel.getAuthLoading().observe(this, loading -> binding.connecting.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE));
        viewModel.getError().observe(this, this::onError);
        viewModel.getConfig().observe(this, this::onLoginPassed);
        binding.ivClose.setOnClickListener(this);
        binding.changeImgText.setOnClickListener(this);
        binding.btnVerify.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivClose) {
            finish();
        } else if (v == binding.changeImgText) {
            viewModel.scheduleRefresh();
        } else if (v == binding.btnVerify) {
            // Input is trimmed; an empty or blank code does nothing, with no loading shown and no
            // request sent.
            String code = binding.codeEditText.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            setLoadingState(true);
            viewModel.authenticate(code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // super handles the base class's VPN permission result; this screen only adds the
        // password-change result.
        super.onActivityResult(requestCode, resultCode, data);
        // As on the login screen: a changed initial password is reported there through FlagLiveData.
        if (requestCode == 108) {
            // Any result code finishes this screen, so cancelling the password change also closes
            // the captcha step.
            if (resultCode == Activity.RESULT_OK) {
                FlagLiveData.getInstance().setValue(true);
            }
            finish();
        }
    }

    private void showCaptcha(Bitmap captcha) {
        binding.ivVerificationCode.setImageBitmap(captcha);
    }

    private void onError(QrCodeViewModel.ErrorState errorState) {
        // A null state is ignored. Otherwise the typed code is cleared, because a captcha code
        // cannot be reused, and the dialog is opened.
        if (errorState != null) {
            binding.codeEditText.setText("");
            ErrorDialogFragment.newInstance().show(getSupportFragmentManager(), ErrorDialogFragment.TAG);
        }
    }

    /**
     * The same next step as LoginActivity takes after a password login.
     */
    private void onLoginPassed(LoginInfo2 loginInfo) {
        // A retry count of exactly 1 routes to the initial-password change, whose result comes
        // back under request code 108.
        if (loginInfo.getRetryCount() == 1) {
            setLoadingState(false);
            Intent intent = new Intent(this, ForceChangeInitialPasswordActivity.class);
            intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
            startActivityForResult(intent, 108);
            return;
        }
        // With remember-me set, the second factor is skipped and the VPN start follows directly.
        if (!loginInfo.isRememberMe()) {
            LoginType loginMode = loginInfo.getLoginMode();
            // LOGIN_SMS_AUTH always takes the SMS path. LOGIN_BOTH_AUTH takes it only when the
            // stored last login type equals LOGIN_SMS_AUTH's ordinal; otherwise it falls through
            // to TOTP, as LOGIN_TOTP_AUTH does.
            if (loginMode == LoginType.LOGIN_SMS_AUTH || (loginMode == LoginType.LOGIN_BOTH_AUTH
                    && SdwanPrefs.getLastLoginType() == LoginType.LOGIN_SMS_AUTH.ordinal())) {
                setLoadingState(false);
                navigateAfterLogin(userInfo, loginInfo);
                // Finishing after the next screen opens keeps the used captcha screen out of the
                // back stack.
                finish();
                return;
            }
            if (loginMode == LoginType.LOGIN_BOTH_AUTH || loginMode == LoginType.LOGIN_TOTP_AUTH) {
                setLoadingState(false);
                navigateToTotp(userInfo, loginInfo);
                finish();
                return;
            }
        }
        // Reached for remember-me logins and for any other login mode.
        startVpn(loginInfo);
    }

    @Override
    DisplayText currentUserInfo() {
        return userInfo;
    }

    @Override
    void saveLoginType(LoginType loginType) {
        // Stored as an ordinal, so reordering LoginType changes what stored values mean; the
        // "last" value decides the SMS-or-TOTP choice on a later combined login.
        SdwanPrefs.setLastLoginType(loginType.ordinal());
        SdwanPrefs.setCurrentLoginType(loginType.ordinal());
    }

    @Override
    void setLoadingState(boolean loading) {
        // postValue lets the worker thread in startVpn call this; the progress bar's observer
        // applies the value on the main thread.
        viewModel.getAuthLoading().postValue(loading);
    }

    @Override
    void showError(ErrorMsg error) {
        // Errors from the VPN start take the same path as login errors, so they also clear the
        // code field and open the dialog.
        viewModel.getError().postValue(new QrCodeViewModel.ErrorState(error, true));
    }

    @Override
    void showPermissionDenied() {
        // A refused VPN permission is shown as error 6305.
        showError(ErrorMsg.ofMsgId(R.string.mobile_code_6305));
    }
}
