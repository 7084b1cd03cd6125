/*
 * Drives the SMS-code step of login. initViews builds an InputLoginSmsViewModel from the
 * application's session config and the user info passed in the intent. observeViewModel then
 * routes the view model's LiveData into the countdown button, loading spinner, hint text, error
 * handling and startVpn. Tapping the send control asks the view model for a code, and a completed
 * entry in verifyCodeView shows a spinner and calls validateSmsCode. The base-class hooks
 * setLoadingState and showError write into the same LiveData, so their results reach the same
 * observers, while back and close both return to the login screen.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.InputLoginSmsBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.view.statusbar.StatusBarHelper;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.viewmodel.InputLoginSmsViewModel;
import com.alberio.sdwanvpn.viewmodel.QrCodeViewModel;
import com.alberio.sdwanvpn.livedata.TextLiveData;

import j.a.j.a.d_2;
import j.a.n.a_2;

public class InputLoginSmsActivity extends BaseVpnActivity<InputLoginSmsBinding> implements View.OnClickListener {
    private static final String TAG = InputLoginSmsActivity.class.getSimpleName();
    private InputLoginSmsViewModel viewModel;
    /**
     * Session config read from the application in initViews; its TOTP binding decides whether the
     * availability hint is shown, and its login mode decides whether the TOTP option appears.
     */
    private LoginInfo2 userSession;
    /**
     * User info passed by the previous screen under the userInfo extra; it goes to the view model
     * factory and to the retry and TOTP navigation calls.
     */
    private DisplayText userInfo;

    /**
     * Re-applies the login background colour to the status bar each time it is invoked.
     */
    @Override
    public void j(a_2 observable, Object args) {
        StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected InputLoginSmsBinding createViewBinding() {
        return InputLoginSmsBinding.inflate(getLayoutInflater());
    }

    @Override
    DisplayText currentUserInfo() {
        return userInfo;
    }

    @Override
    public void startMainActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    void saveLoginType(LoginType loginType) {
        // The current type is always recorded as SMS, whatever is passed in. The last-used type is
        // overwritten only in combined SMS-and-TOTP mode, so for other modes the stored last-used
        // value is left as it was.
        LoginType current = LoginType.LOGIN_SMS_AUTH;
        SdwanPrefs.setCurrentLoginType(current.ordinal());
        if (loginType == LoginType.LOGIN_BOTH_AUTH) SdwanPrefs.setLastLoginType(current.ordinal());
    }

    @Override
    void setLoadingState(boolean loading) {
        // Routes the base class's loading flag through the view model, so the spinner is driven by
        // the same observer as the view model's own loading changes.
        viewModel.getSending().setValue(loading);
    }

    @Override
    void showError(ErrorMsg error) {
        // Wrapped with the auth-failure flag set to true, so handleAuthResult shows a confirm
        // dialog that closes the screen rather than a toast, unless shouldRetryError takes it
        // first.
        viewModel.getSmsResult().setValue(new QrCodeViewModel.ErrorState(error, true));
    }

    @Override
    protected void initViews() {
        StatusBarHelper.setLightStatusBar(this, true);
        StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
        // When the pre-auth check reports a problem, setup stops here, before the view model,
        // observers and click listeners are created.
        if (handleMissingPreAuth()) return;

        userSession = SDWanVPNApplication.getInstance().getAppConfig();
        boolean isThirdAuthBound = userSession.isTotpBound();
        userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        viewModel = new ViewModelProvider(this, new InputLoginSmsViewModel.InputLoginSmsViewModelFactory(userInfo, isThirdAuthBound, userSession)).get(InputLoginSmsViewModel.class);
        // Built before any code is sent, so the availability hint is appended when TOTP is bound;
        // updateSentHint later rebuilds this text without it.
        binding.tvSmsSendTo.setText(buildHintText(viewModel.getAreaCode(), viewModel.getPhoneNumber(), isThirdAuthBound));
        observeViewModel();

        // On keyboard state changes the layout is shifted, using whichever send control is
        // currently visible as the anchor.
        addKeyboardListener(binding.container, this::showCaptchaDialog);
        binding.verifyCodeView.clearCode();
        binding.ivClose.setOnClickListener(this);
        binding.tvGetSms.setOnClickListener(this);
        binding.tvTotpAuth.setOnClickListener(this);//安全认证
        binding.connecting.progressBar.setOnClickListener(this);//正在登录的圆圈

        // The TOTP option is shown only in combined SMS-and-TOTP mode; this visibility also
        // decides which view getActiveSendView returns as the keyboard anchor.
        binding.tvTotpAuth.setVisibility(userSession.getLoginMode() == LoginType.LOGIN_BOTH_AUTH ? View.VISIBLE : View.GONE);
        // Restores the partial code held by the view model, which survives activity recreation,
        // after clearCode above emptied the view.
        binding.verifyCodeView.setCode(viewModel.getSmsCode());
        bindInputListeners();
    }

    private View getActiveSendView() {
        return binding.tvTotpAuth.getVisibility() == View.VISIBLE ? binding.tvTotpAuth : binding.tvGetSms;
    }

    /**
     * Integer division truncates the remaining time to whole seconds, so 59500 ms shows 59. At
     * zero or below, the button is re-enabled with the re-obtain label and colour.
     */
    private void updateCountdown(long millisUntilFinished) {
        if (millisUntilFinished > 0) {//大于0，发送验证码后的倒计时
            binding.tvGetSms.setTextColorResId(R.color.text_info_3);
            binding.tvGetSms.setText(getResources().getString(R.string.sec_after, millisUntilFinished / 1000));
            binding.tvGetSms.setEnabled(false);
        } else {//小于等于0，重新发送验证码
            binding.tvGetSms.setEnabled(true);
            binding.tvGetSms.setTextColorResId(R.color.text_button_1_title);
            binding.tvGetSms.setText(getResources().getText(R.string.reobtain_code));
        }
    }

    private void handleAuthResult(QrCodeViewModel.ErrorState errorState) {
        if (errorState == null) return;
        binding.verifyCodeView.hideLoading();
        // Errors accepted by shouldRetryError move on to the next login step, passing 1, instead
        // of showing a message. Otherwise an auth failure gets a dialog whose confirm finishes the
        // screen, and any other error gets a toast plus a cleared code so the user can type again.
        if (shouldRetryError(errorState.error)) {
            showNextLoginStep(errorState.error, userInfo, 1);
        } else {
            boolean authFailure = errorState.authFailure;
            String message = errorState.error.getMessage(this);
            if (authFailure) {
                showConfirmDialog(message, this::closeOnDialogConfirm);
            } else {
                showToast(message);
                binding.verifyCodeView.clearCode();
            }
        }
    }

    private void bindInputListeners() {
        binding.verifyCodeView.setOnInputListener(this::onCodeInput);
        binding.verifyCodeView.setOnInputChangeListener(this::onCodeChanged);
    }

    private void closeOnDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void showCaptchaDialog(KeyboardState keyboardState) {
        // Moves the layout for the keyboard between the input hint and the active send control,
        // with 0 as the final argument.
        binding.constraintLayout.onStateChanged(keyboardState, binding.tvInputSmsHint, getActiveSendView(), 0);
    }

    /**
     * Called when verifyCodeView reports a full code; the spinner stays until handleAuthResult or
     * showPermissionDenied hides it.
     */
    private void onCodeInput(String code) {
        binding.verifyCodeView.showLoading();
        viewModel.validateSmsCode(code);
    }

    /**
     * Mirrors every edit into the view model so the partial code can be restored in initViews.
     */
    private void onCodeChanged(String code) {
        viewModel.setSmsCode(code);
    }

    private void setLoadingVisible(Boolean loading) {
        binding.connecting.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateSentHint(Boolean sent) {
        // Once a code has been sent, the hint is rebuilt with the TOTP flag forced to false, which
        // drops the availability tail.
        if (sent) {
            binding.tvSmsSendTo.setText(buildHintText(viewModel.getAreaCode(), viewModel.getPhoneNumber(), false));
        }
    }

    public SpannableStringBuilder buildHintText(String areaCode, String phone, boolean isThirdAuthBound) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String sendToLabel = getString(R.string.sms_sendto);
        String phoneText = "+" + areaCode + " " + DeviceInfo.maskPhone(phone);
        String availableHint = getAvailableHint(isThirdAuthBound);

        builder.append(sendToLabel)
                .append(" ")
                .append(phoneText)
                .append(" ")
                .append(availableHint);

        // The phone span starts at the space after the label and has the phone text's length plus
        // one, so it covers that space and the whole number. Example: with a label of length 7 and
        // a phone text of length 15, the space is at index 7 and the phone at 8–22, and the span
        // [7, 23) covers exactly those characters.
        int startIndex = sendToLabel.length();
        int phoneEndIndex = startIndex + phoneText.length();
        builder.setSpan(new ForegroundColorSpan(d_2.c(this, R.color.highlight_text_1)), startIndex, phoneEndIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (!TextUtils.isEmpty(availableHint)) {
            int totalLength = builder.toString().length();
            // The highlighted tail is counted back from the end of the whole text: the last 4
            // characters under a Chinese locale and the last 12 otherwise. It therefore depends on
            // how sms_code_available ends in each language.
            int availableStartIndex = LocaleHelper.isChineseLocale() ? totalLength - 4 : totalLength - 12;
            builder.setSpan(new ForegroundColorSpan(d_2.c(this, R.color.highlight_text_1)), availableStartIndex, totalLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return builder;
    }

    private String getAvailableHint(boolean isThirdAuthBound) {
        return isThirdAuthBound ? getString(R.string.sms_code_available) : "";
    }

    private void onExit() {
        exitWithError(null);
    }

    /**
     * When an error is given, its message is posted to the shared TextLiveData before the
     * application's goToLogin runs; onExit passes null, so nothing is posted on a plain exit.
     */
    private void exitWithError(ErrorMsg error) {
        if (error != null) {
            TextLiveData.getInstance().setValue(error.getMessage(this));
        }
        SDWanVPNApplication.getInstance().goToLogin(this);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the same exit as the close button instead of the default finish.
        onExit();
    }

    private void observeViewModel() {
        viewModel.getCountdown().observe(this, this::updateCountdown);
        viewModel.getSending().observe(this, this::setLoadingVisible);
        viewModel.getSmsResult().observe(this, this::handleAuthResult);
        viewModel.getLoginResult().observe(this, this::startVpn);
        viewModel.getSmsSent().observe(this, this::updateSentHint);
    }

    @Override
    void showPermissionDenied() {
        // Clears the code view's spinner, then leaves for login with the mobile_code_6305 message.
        binding.verifyCodeView.hideLoading();
        exitWithError(ErrorMsg.ofMsgId(R.string.mobile_code_6305));
    }

    @Override
    public void onClick(View view) {
        // The progress bar is also registered as a listener in initViews, so its clicks reach this
        // method but match no branch.
        int id = view.getId();
        if (id == R.id.tv_get_sms) {
            viewModel.requestSmsCode();
        } else if (id == R.id.iv_close) {
            onExit();
        } else if (id == R.id.tv_totp_auth) {
            navigateToTotp(userInfo, userSession);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code view's cursor blink after the base teardown.
        binding.verifyCodeView.stopCursorBlink();
    }
}
