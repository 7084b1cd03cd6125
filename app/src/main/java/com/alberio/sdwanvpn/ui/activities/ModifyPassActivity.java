/*
 * Screen where a signed-in user changes their password. Three fields drive the submit button.
 * Submit checks the new password and its repeat, encrypts old and new with AesUtil and runs a
 * ResetPasswordTask through the shared API client. On success it clears the stored password, stops
 * the VPN if one is active and then logs out. Focus and keyboard listeners keep focusedView
 * pointing at the hint label of the active field, which the form scrolls to. The VPN state
 * listener is only registered between onResume and onPause, so a disconnect while paused never
 * reaches updateState.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.ModifyActivityBinding;
import com.alberio.sdwanvpn.livedata.TextLiveData;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.api.request.ResetPasswordTask;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.ui.view.SkinTextView;
import com.alberio.sdwanvpn.utils.AesUtil;
import com.alberio.sdwanvpn.utils.DensityUtils;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.vpn.connection.VpnServiceConnection;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.StatusInfo;
import de.blinkt.openvpn.core.VpnStatus;

public class ModifyPassActivity extends BaseActivity<ModifyActivityBinding> implements VpnStatus.StateListener, VpnServiceConnection.StopCallback, View.OnClickListener  {
    private static final String TAG = ModifyPassActivity.class.getSimpleName();

    /**
     * Hint label above the field that last gained focus. It starts as the old-password hint and is
     * both the scroll target and the anchor for the keyboard layout change.
     */
    private View focusedView;
    /**
     * Set only in requestVpnDisconnect and never cleared. It stops updateState from logging out on
     * a DISCONNECTED status seen before a successful reset.
     */
    private boolean waitingForVpnDisconnect = false;
    private DisplayText userInfo;
    /**
     * Built with this activity as its stop callback, so stopping the VPN ends in onVpnStopped,
     * which unbinds it.
     */
    private ServiceConnection vpnConnection = new VpnServiceConnection(this);

    /**
     * Drag distance is the label's on-screen y, minus the layout top, a 14dp margin and the status
     * bar height. For example, a label at y=600 with top 0, a 42px margin and a 72px bar drags by
     * 486.
     */
    private void scrollToFocusedView() {
        View v = focusedView;
        int[] coordinates = new int[2];
        v.getLocationOnScreen(coordinates);
        int diffY =
                coordinates[1]
                        - binding.constraintLayout.getTop()
                        - DensityUtils.dpToPx(this, 14f)
                        - ViewUtils.getStatusBarHeight(this);
        binding.constraintLayout.dragBy(diffY);
    }

    /**
     * Removes the stored password of the account identified by userInfo's title and subtitle.
     */
    private void clearSavedSession() {
        AccountManager.getInstance().clearPassword(userInfo.getTitle(), userInfo.getSubtitle());
    }

    private void hideProgress() {
        binding.connecting.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Both passwords go out encrypted with the default AES key. The callbacks reach views only
     * through runOnUiThread, via showErrorOnUi and onResetPassSuccess.
     */
    private void submitPasswordReset(String oldPass, String newPass) {
        String encryptedOldPass = AesUtil.encryptWithDefaultKey(oldPass);
        String encryptedNewPass = AesUtil.encryptWithDefaultKey(newPass);
        ResetPasswordTask task =
                new ResetPasswordTask(
                        userInfo.getTitle(), userInfo.getSubtitle(), encryptedOldPass, encryptedNewPass);
        task.setCallback(new ResetPasswordTask.ResetPasswordCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                String errorMessage = errorMsg.getMessage(ModifyPassActivity.this);
                LogUtil.infoFormat(TAG, "ResetPassTask execution failed, msg[%s]", errorMessage);
                ActionLauncher.create(userInfo, 5, 0, "Modify Pass Fail").launch();
                showErrorOnUi(errorMessage);
            }

            @Override
            public void onSuccess() {
                ActionLauncher.create(userInfo, 5, 1, "Modify Pass Success").launch();
                onResetPassSuccess();
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    /**
     * True only when both strings are non-empty; TextUtils.isEmpty also counts null as empty.
     */
    private boolean areInputsPresent(String first, String second) {
        return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second);
    }

    private void openGetbackPass() {
        String corp;
        DisplayText displayText = userInfo;
        // userInfo can be null if the activity was started without the extra, so the corp extra
        // falls back to an empty string.
        if (displayText != null) {
            corp = displayText.getTitle();
        } else {
            corp = "";
        }
        Intent intent = new Intent();
        intent.setClass(this, GetbackPassFirstActivity.class);
        intent.putExtra("corp", corp);
        startActivity(intent);
    }

    private void showResetSuccessAndLogout() {
        // Reached from the reset callback, from updateState and from onVpnStopped, so view work goes through
        // runOnUiThread.
        runOnUiThread(this::hideProgress);
        // The success text is posted before logout so it is queued for display after this screen
        // goes away.
        TextLiveData.getInstance().postValue(getString(R.string.reset_password_success));
        LoginActivity.logout(LoginActivity.LogoutReason.USER_ACTIVELY_LOG_OUT, this);
    }

    private void setupTextWatchers() {
        // The three watchers are identical. Any edit re-evaluates the whole form, so hints and the
        // button always reflect all fields.
        TextWatcher textWatcher1 =
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSubmitButton();
                    }
                };
        binding.etOldPass.addTextChangedListener(textWatcher1);
        TextWatcher textWatcher2 =
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSubmitButton();
                    }
                };
        binding.etPassword.addTextChangedListener(textWatcher2);
        TextWatcher textWatcher3 =
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSubmitButton();
                    }
                };
        binding.etRepeatPassword.addTextChangedListener(textWatcher3);
        // Start with the old-password hint so a keyboard event before any focus change still has
        // an anchor.
        focusedView = binding.tvOldPassHint;

        addKeyboardListener(binding.rootLayout, this::showInputTip);
    }

    private void showInputTip(KeyboardState keyboardState) {
        // The constraint layout gets the focused label and the forget-password link, so it can
        // adjust to the keyboard.
        binding
                .constraintLayout
                .onStateChanged(
                        keyboardState,
                        focusedView,
                        binding.tvForgetPass,
                        14);
    }

    private void showErrorAndHideProgress(String errorMessage) {
        showMessageDialog(errorMessage);
        hideProgress();
    }

    /**
     * The background switches on both gain and loss of focus. Only a gain picks a new label and
     * scrolls, so losing focus leaves focusedView unchanged.
     */
    private void updateFieldHighlight(View v, boolean hasFocus) {
        v.setBackgroundResource(hasFocus ? R.drawable.input_1_boarder_highlight_bg : R.drawable.input_1_boarder_bg);
        TextView textView = null;
        if (v == binding.etOldPass && hasFocus) {
            textView = binding.tvOldPassHint;
        } else if (v == binding.etPassword && hasFocus) {
            textView = binding.tvNewPassHint;
        } else if (v == binding.etRepeatPassword && hasFocus) {
            textView = binding.tvConfirmPassHint;
        }
        if (textView != null) {
            focusedView = textView;
            scrollToFocusedView();
        }
    }

    private void showProgress() {
        binding.connecting.progressBar.setVisibility(View.VISIBLE);
    }

    private void showErrorOnUi(String msg) {
        runOnUiThread(() -> showErrorAndHideProgress(msg));
    }

    /**
     * Clearing the password happens on the callback's thread; the disconnect may bind a service,
     * so it is moved to the UI thread.
     */
    private void onResetPassSuccess() {
        clearSavedSession();
        runOnUiThread(this::requestVpnDisconnect);
    }

    private void setupFocusListeners() {
        View.OnFocusChangeListener listener = this::updateFieldHighlight;
        binding.etOldPass.setOnFocusChangeListener(listener);
        binding.etPassword.setOnFocusChangeListener(listener);
        binding.etRepeatPassword.setOnFocusChangeListener(listener);
    }

    private void onSubmitClicked() {
        // Each field is trimmed and the trimmed text written back, so the user sees exactly what
        // is sent. Each setText also fires the watchers and refreshes the button.
        String oldPass = binding.etOldPass.getText().toString().trim();
        binding.etOldPass.setText(oldPass);
        String newPass = binding.etPassword.getText().toString().trim();
        binding.etPassword.setText(newPass);
        String confirmPass = binding.etRepeatPassword.getText().toString().trim();
        binding.etRepeatPassword.setText(confirmPass);
        // The new-password rule is checked before the match check. The old password is only
        // required to be non-empty, which the button state already enforces. For example, " abc"
        // and "abc " match after trimming.
        if (!DeviceInfo.isPasswordValid(newPass)) {
            showMessageDialog(getString(R.string.secret_invalid));
        } else if (!newPass.equals(confirmPass)) {
            showMessageDialog(getString(R.string.new_old_differ));
        } else {
            showProgress();
            // confirmPass equals newPass here, so either could be sent.
            submitPasswordReset(oldPass, confirmPass);
        }
    }

    private void setVisibleIf(TextView textView, boolean visible) {
        // INVISIBLE rather than GONE keeps the label's space, so the fields do not shift as hints
        // appear.
        textView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void requestVpnDisconnect() {
        waitingForVpnDisconnect = true;
        stopVpnIfRunning();
    }

    private void stopVpnIfRunning() {
        // When a VPN is active, binding lets VpnServiceConnection stop it, and logout waits for
        // the DISCONNECTED status or a failed stop. Otherwise logout happens at once.
        if (VpnStatus.isActive()) {
            // Bind to the running VPN service so the connection can stop it before logging out
            Intent serviceIntent = new Intent(this, OpenVPNService.class);
            serviceIntent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(serviceIntent, vpnConnection, BIND_AUTO_CREATE);
        } else {
            showResetSuccessAndLogout();
        }
    }

    private void updateSubmitButton() {
        String oldPass = binding.etOldPass.getText().toString();
        String newPass = binding.etPassword.getText().toString();
        String confirmPass = binding.etRepeatPassword.getText().toString();
        setVisibleIf(binding.tvOldPassHint, !TextUtils.isEmpty(oldPass));
        setVisibleIf(binding.tvNewPassHint, !TextUtils.isEmpty(newPass));
        setVisibleIf(binding.tvConfirmPassHint, !TextUtils.isEmpty(confirmPass));
        // Uses untrimmed text, so a field holding only spaces still enables the button. Submitting
        // then trims it to empty and leaves the decision to isPasswordValid.
        boolean isEnabled = !TextUtils.isEmpty(oldPass) && areInputsPresent(newPass, confirmPass);
        binding.tvConfirm.setEnabled(isEnabled);
        int backgroundResId = isEnabled ? R.drawable.button_1_highlight_bg : R.drawable.button_1_bg;
        binding.tvConfirm.setBackgroundResource(backgroundResId);
        int textColorResId = isEnabled ? R.color.button_1_title : R.color.button_1_title_disabled;
        binding.tvConfirm.setTextColorResId(textColorResId);
    }

    @Override
    protected ModifyActivityBinding createViewBinding() {
        return ModifyActivityBinding.inflate(getLayoutInflater());
    }

    // Overrides

    @Override
    public void updateState(StatusInfo vpnStatus) {
        // The VPN was stopped after the password change, so the user is logged out
        if (waitingForVpnDisconnect && vpnStatus.getState() == StatusInfo.ConnectionState.DISCONNECTED) {
            ActionLauncher.create(userInfo, 2, 1, "success").launch();
            showResetSuccessAndLogout();
        }
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    public void onVpnStopped(boolean success) {
        // Unbind on both outcomes, since the binding existed only to stop the VPN.
        unbindService(vpnConnection);
        // On success nothing more happens here. The logout then comes from the DISCONNECTED status
        // in updateState, so it runs once on either path.
        if (!success) {
            LogUtil.infoChunked(TAG, "Failed to close VPN on Modify Pass");
            // A failed stop still counts as a completed password change, so the user is logged out
            // anyway.
            showResetSuccessAndLogout();
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Back simply finishes the screen; the confirm branch hides the keyboard first so the
        // dialog or progress is not covered.
        if (v == binding.ivBack) {
            finish();
        } else {
            SkinTextView tvConfirm = binding.tvConfirm;
            ModifyActivityBinding view = binding;
            if (v == tvConfirm) {
                ViewUtils.hideSoftInput(view.rootLayout.getWindowToken(), this);
                onSubmitClicked();
            } else if (v == view.tvForgetPass) {
                openGetbackPass();
            }
        }
    }

    // Override Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extra is read first and replaced by the saved bundle on recreation, even if
        // the bundle holds null.
        userInfo = (DisplayText) getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        if (savedInstanceState != null) {
            userInfo = (DisplayText) savedInstanceState.getParcelable("com.alberio.sdwanvpn.userInfo");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the add in onResume, so status updates only arrive while the screen is in
        // the foreground.
        VpnStatus.removeStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VpnStatus.addStateListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Kept so onCreate can restore the account after the activity is recreated.
        bundle.putParcelable("com.alberio.sdwanvpn.userInfo", userInfo);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        setupTextWatchers();
        setupFocusListeners();
        showKeyboardFor(binding.etOldPass);
        // With all fields empty, this hides the hints and starts the button disabled.
        updateSubmitButton();
        binding.ivBack.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.tvForgetPass.setOnClickListener(this);
        // The progress bar gets this listener, but onClick matches none of its branches for it.
        binding.connecting.progressBar.setOnClickListener(this);
    }
}
