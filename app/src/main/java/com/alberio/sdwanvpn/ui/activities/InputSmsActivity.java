/*
 * Verifies a code sent by SMS or email for two flows, password recovery and TOTP reset, chosen by
 * the VerificationType extra. initViews builds a ValidateCodeViewModel from the intent's phone,
 * area code, email and user info, and labels the screen by type. observeViewModel wires loading,
 * errors and two success streams: password recovery opens GetbackPassActivity, and TOTP reset
 * stores fresh tokens and opens BindTotpActivity. The go-to-login control logs out, but when a VPN
 * is active it first binds OpenVPNService. The stop outcome arrives in onVpnStopped and the
 * disconnect in updateState, and status listening is limited to the resumed period.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.InputSmsBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.OperationResult;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.ValidateCodeViewModel;
import com.alberio.sdwanvpn.vpn.connection.VpnServiceConnection;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.StatusInfo;
import de.blinkt.openvpn.core.VpnStatus;

import j.a.j.a.d_2;
import j.a.n.a_2;

public class InputSmsActivity extends BaseActivity<InputSmsBinding> implements VpnStatus.StateListener, VpnServiceConnection.StopCallback, View.OnClickListener {
    private static final String TAG = InputSmsActivity.class.getSimpleName();
    /**
     * Built with this activity as its StopCallback, so stop outcomes for the bound service come
     * back to onVpnStopped.
     */
    private ServiceConnection vpnConnection = new VpnServiceConnection(this);
    private ValidateCodeViewModel viewModel;
    /**
     * Read from the intent in initViews and switched on by updateTitles, onResume and
     * openGetbackPass, so these depend on initViews having set it.
     */
    private VerificationType verificationType;
    /**
     * Set only in checkVpnAndBind and never cleared in this class, so after the first go-to-login
     * tap any DISCONNECTED status reaching updateState triggers logout.
     */
    private boolean vpnStarting = false;

    @Override
    public void j(a_2 observable, Object args) {
        // Re-applies the background_2 status bar style each time it is invoked.
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected InputSmsBinding createViewBinding() {
        return InputSmsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onVpnStopped(boolean success) {
        // The service is always unbound here. A failed stop leads to logout, and a successful stop
        // relies on the DISCONNECTED status in updateState.
        unbindService(vpnConnection);
        if (!success) {
            LogUtil.infoChunked(TAG, "Failed to close VPN on Input Sms");
            logoutToLogin();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvGoLogin) {
            checkVpnAndBind();
        } else if (v == binding.tvChange) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.verifyCodeView.stopCursorBlink();
    }

    @Override
    public void updateState(StatusInfo status) {
        // runOnUiThread runs the logout on the UI thread whichever thread delivers the status.
        // Other states, and any status before the go-to-login tap, are ignored.
        if (vpnStarting && status.getState() == StatusInfo.ConnectionState.DISCONNECTED) {
            runOnUiThread(this::logoutToLogin);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is paired with VpnStatus.addStateListener(this) in onResume, so status callbacks arrive only while this
        // screen is in front.
        VpnStatus.removeStateListener(this);
    }

    private void checkVpnAndBind() {
        // The flag is set first, so the status callback in updateState can react to the disconnect that
        // follows the bind.
        vpnStarting = true;
        // When VpnStatus.isActive() is true, the loading indicator is shown and the screen binds to
        // OpenVPNService before logging out. Otherwise it logs out at once.
        if (VpnStatus.isActive()) {
            viewModel.getLoading().setValue(true);
            Intent intent = new Intent(this, OpenVPNService.class);
            // The bind intent carries the START_SERVICE action, and the connection object reports
            // the stop outcome back through onVpnStopped.
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            // BIND_AUTO_CREATE creates the service if it is not running; the matching unbind
            // happens in onVpnStopped.
            bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
        } else {
            logoutToLogin();
        }
    }

    @Override
    protected void initViews() {
        // Enum read from a parcel; VerificationType below shows how it is written and read back.
        verificationType = getIntent().getParcelableExtra("verificationCodeType");
        String phone = getIntent().getStringExtra("phoneNum");
        String areaCode = getIntent().getStringExtra("areaCode");
        String email = getIntent().getStringExtra("emailNum");
        DisplayText userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");

        applyStatusBarStyle(R.color.background_2);
        // ViewModelProvider returns the existing view model after recreation, so the factory's
        // intent values take effect only on first creation.
        viewModel = new ViewModelProvider(this, new ValidateCodeViewModel.ValidateCodeViewModelFactory(phone, areaCode, email, userInfo, verificationType)).get(ValidateCodeViewModel.class);
        observeViewModel();
        updateTitles(verificationType, areaCode, phone, email);

        addKeyboardListener(binding.container, this::showCaptchaDialogAnchor);
        binding.verifyCodeView.clearCode();
        // Restores the partial code kept in the view model after clearCode emptied the view.
        binding.verifyCodeView.setCode(viewModel.getInputCode());
        setupListeners();
    }

    private void setupListeners() {
        binding.verifyCodeView.setOnInputListener(this::onCodeEntered);
        binding.verifyCodeView.setOnInputChangeListener(this::onInputChanged);
        binding.tvGoLogin.setOnClickListener(this);
        binding.tvChange.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);
    }

    private void updateTitles(VerificationType verificationType, String areaCode, String phone, String email) {
        // Phone types show the area code with the masked number and offer changing the phone,
        // while email types show the masked address and offer changing the email. The title splits
        // along the other axis: password reset versus TOTP reset.
        switch (verificationType) {
            case GETBACK_PASS_BY_PHONE:
                binding.tvCodeSendTo.setText(buildSendToText(StringUtils.format("%s %s", areaCode, DeviceInfo.maskPhone(phone))));
                binding.tvChange.setText(getString(R.string.change_phone));
                binding.tvTitle.setText(R.string.reset_password_title);
                break;
            case GETBACK_PASS_BY_EMAIL:
                binding.tvCodeSendTo.setText(buildSendToText(DeviceInfo.maskEmail(email)));
                binding.tvChange.setText(getString(R.string.change_email_num));
                binding.tvTitle.setText(R.string.reset_password_title);
                break;
            case RESET_TOTP_BY_PHONE:
                binding.tvTitle.setText(R.string.reset_totp_title);
                binding.tvCodeSendTo.setText(buildSendToText(StringUtils.format("%s %s", areaCode, DeviceInfo.maskPhone(phone))));
                binding.tvChange.setText(getString(R.string.change_phone));
                break;
            case RESET_TOTP_BY_EMAIL:
                binding.tvTitle.setText(R.string.reset_totp_title);
                binding.tvCodeSendTo.setText(buildSendToText(DeviceInfo.maskEmail(email)));
                binding.tvChange.setText(getString(R.string.change_email_num));
                break;
        }
    }

    private void showCaptchaDialogAnchor(KeyboardState keyboardState) {
        // Moves the layout for the keyboard between the input prompt and the change link, with 76
        // as the final argument.
        binding.constraintLayout.onStateChanged(keyboardState, binding.tvInputSms, binding.tvChange, 76);
    }

    private void onInputChanged(String value) {
        viewModel.setInputCode(value);
    }

    private void setLoadingVisible(Boolean loading) {
        binding.connecting.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void showErrorMessage(ErrorMsg error) {
        // Stops the code view's spinner before the dialog appears, so the entry is no longer shown
        // as loading.
        binding.verifyCodeView.hideLoading();
        showMessageDialog(error.getMessage(this));
    }

    private void logoutToLogin() {
        // Hides the spinner shown during a VPN stop. This is reached when no VPN is active, when a
        // stop fails, or on a DISCONNECTED status.
        viewModel.getLoading().setValue(false);
        LoginActivity.logout(LoginActivity.LogoutReason.USER_ACTIVELY_LOG_OUT, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VpnStatus.addStateListener(this);
        // The progress bar reads 66 for password recovery and 100 for TOTP reset, reapplied on
        // each resume.
        switch (verificationType) {
            case GETBACK_PASS_BY_PHONE:
            case GETBACK_PASS_BY_EMAIL:
                binding.progressBar.setProgress(66);
                break;
            case RESET_TOTP_BY_PHONE:
            case RESET_TOTP_BY_EMAIL:
                binding.progressBar.setProgress(100);
                break;
        }
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setLoadingVisible);
        viewModel.getErrorData().observe(this, this::showErrorMessage);
        viewModel.getSuccessData().observe(this, this::openGetbackPass);
        viewModel.getSecondaryData().observe(this, this::openBindTotp);
    }

    private void openGetbackPass(ValidateCodeViewModel.AuthResult authResult) {
        // Sends the token under userName, the user id under secretKey and the company id under
        // corp, plus resetPassType 0 for phone recovery and 1 otherwise. finish() removes this
        // screen so back does not return to it.
        Intent intent = new Intent();
        intent.putExtra("userName", authResult.getToken());
        intent.putExtra("secretKey", authResult.getUserId());
        intent.putExtra("corp", authResult.getCompanyId());
        intent.putExtra("resetPassType", verificationType == VerificationType.GETBACK_PASS_BY_PHONE ? 0 : 1);
        intent.setClass(this, GetbackPassActivity.class);
        startActivity(intent);
        finish();
    }

    private void onCodeEntered(String code) {
        binding.verifyCodeView.showLoading();
        viewModel.submitCode(code);
    }

    private void openBindTotp(OperationResult loginResult) {
        // Nothing happens when the pre-auth check reports a problem. Otherwise the application's
        // session object is updated in place with the new tokens and the current time before
        // BindTotpActivity opens in rebind mode, and this screen stays in the back stack.
        if (handleMissingPreAuth()) return;
        LoginInfo2 userSession = SDWanVPNApplication.getInstance().getAppConfig();
        userSession.setRefreshToken(loginResult.getRefreshToken());
        userSession.setAccessToken(loginResult.getAccessToken());
        userSession.setLastLoginTime(System.currentTimeMillis());
        Intent intent = new Intent();
        intent.putExtra("com.alberio.sdwanvpn.userInfo", viewModel.getLoginInfo());
        intent.putExtra("bindTotpType", BindTotpActivity.TYPE_REBIND);
        intent.setClass(this, BindTotpActivity.class);
        startActivity(intent);
    }

    private SpannableStringBuilder buildSendToText(String recipient) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String sendToLabel = getString(R.string.sms_sendto);
        builder.append(sendToLabel).append(" ").append(recipient);
        // The span starts at the separating space and has the recipient's length plus one,
        // covering the space and the recipient. Example: with a label of length 7 and a recipient
        // of length 10, the space is at 7, the recipient at 8–17, and the span is [7, 18). The
        // colour is resolved against the application context.
        builder.setSpan(new ForegroundColorSpan(d_2.c(SDWanVPNApplication.getAppContext(), R.color.highlight_text_1)), sendToLabel.length(), sendToLabel.length() + recipient.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Parceled as its ordinal and read back by indexing values(), so the order of the constants
     * must be the same on the writing and reading side; reordering or inserting constants changes
     * which type a written int yields.
     */
    public enum VerificationType implements Parcelable {
        GETBACK_PASS_BY_PHONE,
        GETBACK_PASS_BY_EMAIL,
        RESET_TOTP_BY_PHONE,
        RESET_TOTP_BY_EMAIL;

        public static final Creator<VerificationType> CREATOR = new Creator<VerificationType>() {
            @Override
            public VerificationType createFromParcel(Parcel in) {
                return VerificationType.values()[in.readInt()];
            }

            @Override
            public VerificationType[] newArray(int size) {
                return new VerificationType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }
}
