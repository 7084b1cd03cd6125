/*
 * Lets a user set a new password from two fields; the corp, userName, secretKey and resetPassType
 * extras build the ResetPasswordBySecretKeyViewModel. Confirm trims both fields and submits them;
 * the view model's error LiveData emitting null means success, and anything else opens a message
 * dialog. On success the reset finishes at once if no VPN is active; otherwise OpenVPNService is
 * bound through VpnServiceConnection, and finishing waits for a DISCONNECTED state or a
 * failed-stop callback. Finishing clears the loading mask, posts a success message to the shared
 * TextLiveData and goes to login.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.GetbackActivityBinding;
import com.alberio.sdwanvpn.vpn.connection.VpnServiceConnection;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.utils.DensityUtils;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.ResetPasswordBySecretKeyViewModel;
import com.alberio.sdwanvpn.livedata.TextLiveData;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.StatusInfo;

public class GetbackPassActivity extends BaseActivity<GetbackActivityBinding> implements VpnStatus.StateListener, VpnServiceConnection.StopCallback, View.OnClickListener {
    private static final String TAG = GetbackPassActivity.class.getSimpleName();
    public static final int STATE_IDLE = 0;
    public static final int STATE_RESETTING = 1;

    private TextView focusedView;
    private ResetPasswordBySecretKeyViewModel viewModel;

    /**
     * Stays false until a reset succeeds, so updateState ignores every VPN state change before
     * then; nothing shown here sets it back to false.
     */
    private boolean waitingForVpnStop = false;
    /**
     * Created with this activity as its StopCallback, so it reports back through onVpnStopped; it
     * is bound only in stopVpnAndReset and unbound in onVpnStopped.
     */
    private ServiceConnection vpnConnection = new VpnServiceConnection(this);

    /**
     * Subtracts the layout top, 76dp and the status bar height from the focused hint's screen y
     * and drags the layout by the rest. Example: y 900, top 0, 76dp at density 3 giving 228,
     * status bar 72: 900 - 0 - 228 - 72 = 600 goes to dragBy. focusedView must be non-null, which
     * initViews ensures.
     */
    private void scrollToFocusedField() {
        int[] location = new int[2];
        focusedView.getLocationOnScreen(location);
        int y = location[1];
        int top = binding.constraintLayout.getTop();
        int d = y - top - DensityUtils.dpToPx(this, 76.0F);
        int statusBarHeight = ViewUtils.getStatusBarHeight(this);
        int delta = d - statusBarHeight;
        binding.constraintLayout.dragBy(delta);
    }

    /**
     * Checks untrimmed text, so a field holding only spaces counts as filled, although onClick
     * trims it before submitting.
     */
    private boolean areBothFilled(String pass, String newPass) {
        return !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(newPass);
    }

    private void addTextWatchers() {
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String pass = binding.etPassword.getText().toString();
                String newPass = binding.etNewPassword.getText().toString();
                setErrorVisible(binding.tvPassHint, !TextUtils.isEmpty(pass));
                setConfirmButtonState(areBothFilled(pass, newPass));
            }
        };
        binding.etPassword.addTextChangedListener(textWatcher1);

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String pass = binding.etPassword.getText().toString();
                String newPass = binding.etNewPassword.getText().toString();
                setErrorVisible(binding.tvNewPassHint, !TextUtils.isEmpty(newPass));
                setConfirmButtonState(areBothFilled(pass, newPass));
            }
        };
        binding.etNewPassword.addTextChangedListener(textWatcher2);
    }

    private void showTipPopup(KeyboardState e) {
        // Passes the current anchor view and the confirm button to the layout on each keyboard
        // state change, with an offset of 76.
        binding.constraintLayout.onStateChanged(e, focusedView, binding.btConfirm, 76);
    }

    private void onFieldFocusChanged(View view, boolean hasFocus) {
        int id = view.getId();
        highlightField(id, hasFocus);
    }

    private void setProgressVisible(Boolean visible) {
        binding.connecting
            .progressBar
            .setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A null ErrorMsg is the success signal and starts the VPN stop; a non-null one shows its
     * message and leaves the form open for another try.
     */
    private void handleResult(ErrorMsg result) {
        if (result == null) {
            waitForVpnStop();
        } else {
            showMessageDialog(result.getMessage(this));
        }
    }

    /**
     * Swaps the field background for the focus state. Only on gaining focus does the field's hint
     * become focusedView and the layout scroll, so losing focus just restores the plain
     * background.
     */
    private void highlightField(int id, boolean hasFocus) {
        int resId = hasFocus ? R.drawable.input_1_boarder_highlight_bg : R.drawable.input_1_boarder_bg;
        if (id == R.id.et_password) {
            binding.etPassword.setBackgroundResource(resId);
            if (hasFocus) {
                focusedView = binding.tvPassHint;
                scrollToFocusedField();
            }
        } else if (id == R.id.et_new_password) {
            binding.etNewPassword.setBackgroundResource(resId);
            if (hasFocus) {
                focusedView = binding.tvNewPassHint;
                scrollToFocusedField();
            }
        }
    }

    private void waitForVpnStop() {
        // Set before stopping so that the DISCONNECTED state the stop produces is not ignored by
        // updateState.
        waitingForVpnStop = true;
        stopVpnAndReset();
    }

    @Override
    protected GetbackActivityBinding createViewBinding() {
        return GetbackActivityBinding.inflate(getLayoutInflater());
    }

    private void setFocusListeners() {
        View.OnFocusChangeListener listener = this::onFieldFocusChanged;
        binding.etPassword.setOnFocusChangeListener(listener);
        binding.etNewPassword.setOnFocusChangeListener(listener);
    }

    private void setErrorVisible(TextView textView, boolean visible) {
        textView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateState(StatusInfo status) {
        if (!waitingForVpnStop) {
            return;
        }
        StatusInfo.ConnectionState connectionState = status.getState();
        // Completion waits for DISCONNECTED, reported on the engine's thread. It reports success to
        // ActionLauncher and then finishes on the main thread.
        if (connectionState == StatusInfo.ConnectionState.DISCONNECTED) {
            ActionLauncher.create(viewModel.getUser(), 2, 1, "success").launch();
            runOnUiThread(this::finishReset);
        }
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    public void onVpnStopped(boolean close) {
        // Unbinds whatever the outcome. When close is false the failure is logged and the reset
        // finishes anyway; when true, finishing waits for updateState to see DISCONNECTED.
        unbindService(vpnConnection);
        if (!close) {
            LogUtil.infoChunked(TAG, "Failed to close VPN on Reset Pass");
            finishReset();
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void finishReset() {
        // Runs on the main thread on each path, because updateState posts it through
        // runOnUiThread, and LiveData.setValue must be called on the main thread.
        viewModel.getLoading().setValue(false);
        TextLiveData.getInstance().setValue(getString(R.string.reset_password_success));
        SDWanVPNApplication.getInstance().goToLogin(this);
    }

    private void stopVpnAndReset() {
        // When VpnStatus.isActive() is false, the reset finishes at once with no binding. Otherwise the
        // loading mask is shown and the service is bound, and created if needed, so it can be
        // stopped.
        if (!VpnStatus.isActive()) {
            finishReset();
        } else {
            viewModel.getLoading().setValue(true);
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(intent, vpnConnection, BIND_AUTO_CREATE);
        }
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getError().observe(this, this::handleResult);
    }

    /**
     * True enables the button with the highlighted background and normal title color; false
     * disables it with the plain background and disabled title color.
     */
    private void setConfirmButtonState(boolean highlight) {
        int titleColorId;
        int bgId;
        if (highlight) {
            bgId = R.drawable.button_1_highlight_bg;
            titleColorId = R.color.button_1_title;
        } else {
            bgId = R.drawable.button_1_bg;
            titleColorId = R.color.button_1_title_disabled;
        }
        binding.btConfirm.setTextColorResId(titleColorId);
        binding.btConfirm.setBackgroundResource(bgId);
        binding.btConfirm.setEnabled(highlight);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.bt_confirm) {
            // Hides the keyboard, then trims each field and writes the text back so the fields
            // show exactly what is submitted. Writing back fires the text watchers, which
            // recompute hints and the button from the trimmed values.
            ViewUtils.hideSoftInput(binding.rootContainer.getWindowToken(), this);
            String pass = binding.etPassword.getText().toString().trim();
            binding.etPassword.setText(pass);
            String newPass = binding.etNewPassword.getText().toString().trim();
            binding.etNewPassword.setText(newPass);
            viewModel.submitNewPassword(pass, newPass);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);
        Intent intent = getIntent();
        String corpId = intent.getStringExtra("corp");
        String userName = intent.getStringExtra("userName");
        String secretKey = intent.getStringExtra("secretKey");
        // resetPassType defaults to 0 when the extra is missing. On recreation ViewModelProvider
        // returns the existing view model and does not call the factory again, so these values
        // apply only on first creation.
        int resetPassType = intent.getIntExtra("resetPassType", 0);
        ViewModelProvider.Factory viewModelFactory = new ResetPasswordBySecretKeyViewModel.ResetPasswordBySecretKeyViewModelFactory(secretKey, corpId, userName, resetPassType);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ResetPasswordBySecretKeyViewModel.class);
        observeViewModel();
        setFocusListeners();
        addTextWatchers();
        // Seeds the anchor before any focus event, because the keyboard listener and
        // scrollToFocusedField both use focusedView.
        focusedView = binding.tvPassHint;
        addKeyboardListener(binding.rootContainer, this::showTipPopup);
        showKeyboardFor(binding.etPassword);
        // The button starts disabled; only the text watchers enable it.
        setConfirmButtonState(false);
        binding.ivBack.setOnClickListener(this);
        binding.btConfirm.setOnClickListener(this);
        // Setting a listener makes the loading overlay clickable, so taps on it are absorbed;
        // onClick has no branch for it and does nothing.
        binding.connecting.progressBar.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The state listener is registered only between onResume and onPause, so VPN state changes
        // while paused never reach updateState.
        VpnStatus.removeStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VpnStatus.addStateListener(this);
        // Sets the binding's progress bar to 100 on each resume.
        binding
            .progressBar
            .setProgress(100);
    }
}
