/*
 * Asks for a TOTP code to finish a login, then starts the VPN. initViews stops early when
 * handleMissingPreAuth returns true. Otherwise it reads the app config and the user info extra,
 * builds a DeviceBindViewModel and observes it. A complete code goes to viewModel.bind, a config
 * result starts the VPN, and a bind result reaches onAuthStateChanged. Back, close and a denied
 * permission each return to the login screen through finishAuthFlow, which first posts any error
 * text to TextLiveData.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.TotpAuthActivityBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.view.statusbar.StatusBarHelper;
import com.alberio.sdwanvpn.viewmodel.DeviceBindViewModel;
import com.alberio.sdwanvpn.viewmodel.QrCodeViewModel;
import com.alberio.sdwanvpn.livedata.TextLiveData;

public class TotpAuthActivity extends BaseVpnActivity<TotpAuthActivityBinding> implements View.OnClickListener {

  private final static String TAG = TotpAuthActivity.class.getSimpleName();

  private LoginInfo2 authInfo;

  private DisplayText userInfo;

  private DeviceBindViewModel viewModel;

  private void observeViewModel() {
    // Restores the code kept in the view model, so digits typed before the activity was recreated
    // stay in the input.
    binding.verifyCodeView.setCode(viewModel.getCode());
    viewModel.getConfigResult().observe(this, this::startVpn);
    viewModel.getBindResult().observe(this, this::onAuthStateChanged);
    viewModel.getLoading().observe(this, this::setLoadingVisible);
  }

  private void onAuthStateChanged(QrCodeViewModel.ErrorState state) {
    // The input is cleared for every result. Errors that shouldRetryError accepts go on to
    // showNextLoginStep. An auth failure shows a dialog whose confirm finishes the activity. Any
    // other error shows a toast and reopens the keyboard for another try.
    binding.verifyCodeView.clearCode();
    ErrorMsg error = state.error;
    if (shouldRetryError(error)) {
      showNextLoginStep(error, userInfo, 2);
    } else {
      boolean authFailure = state.authFailure;
      String errorMsg = error.getMessage(this);
      if (authFailure) {
        showConfirmDialog(errorMsg, this::onDialogConfirmed);
      } else {
        showToast(errorMsg);
        binding.verifyCodeView.showKeyboard();
      }
    }
  }

  private void onDialogConfirmed(DialogInterface dialog, int which) {
    finish();
  }

  private void setupListeners() {
    binding.ivClose.setOnClickListener(this);
    binding.tvSmsAuth.setOnClickListener(this);
    binding.tvTotpGuide.setOnClickListener(this);
    binding.tvResetTotp.setOnClickListener(this);
    binding.connecting.progressBar.setOnClickListener(this);
    binding.verifyCodeView.setOnInputListener(this::onCodeInput);
    binding.verifyCodeView.setOnInputChangeListener(this::onCodeChanged);
    // Keyboard show and hide events reach showProjectPicker, which passes the state to the layout
    // along with the hint and guide views.
    addKeyboardListener(binding.main, this::showProjectPicker);
    binding.verifyCodeView.showKeyboard();
  }

  private void exitAuth() {
    finishAuthFlow(null);
  }

  private void onCodeInput(String code) {
    binding.verifyCodeView.requestHideKeyboard();
    // Hides the keyboard first, so it stays closed while the bind request runs.
    viewModel.bind(code, userInfo);
  }

  private void onCodeChanged(String code) {
    // Each change is stored in the view model so the code survives recreation; see
    // observeViewModel.
    viewModel.setCode(code);
  }

  private void setLoadingVisible(Boolean visible) {
    binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  private void showProjectPicker(KeyboardState state) {
    binding.constraintLayout.onStateChanged(state, binding.tvInputHint, binding.tvTotpGuide,
        0);
  }

  private void openResetTotp() {
    Intent intent = new Intent(this, ResetTotpActivity.class);
    intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
    startActivity(intent);
  }

  private void finishAuthFlow(ErrorMsg error) {
    if (error != null) {
      // The text is posted before goToLogin so it is available once the login screen opens; a null
      // error goes to login without a message.
      TextLiveData.getInstance().postValue(error.getMessage(this));
    }
    SDWanVPNApplication.getInstance().goToLogin(this);
  }

  @Override
  public void startMainActivity(Intent intent) {
    startActivity(intent);
  }

  @Override
  void saveLoginType(LoginType loginType) {
    // The current login type is always recorded as TOTP. The last type is saved only when the
    // config allows both methods.
    SdwanPrefs.setCurrentLoginType(LoginType.LOGIN_TOTP_AUTH.ordinal());
    if (loginType == LoginType.LOGIN_BOTH_AUTH) {
      SdwanPrefs.setLastLoginType(LoginType.LOGIN_TOTP_AUTH.ordinal());
    }
  }

  @Override
  DisplayText currentUserInfo() {
    return userInfo;
  }

  @Override
  void showPermissionDenied() {
    binding.verifyCodeView.clearCode();
    // Clears the code and returns to login with the mobile_code_6305 message.
    ErrorMsg errorMsg = ErrorMsg.ofMsgId(R.string.mobile_code_6305);
    finishAuthFlow(errorMsg);
  }

  @Override
  void setLoadingState(boolean isLoading) {
    // postValue works from any thread; the loading observer then shows or hides the spinner.
    viewModel.getLoading().postValue(isLoading);
  }

  @Override
  void showError(ErrorMsg error) {
    // Wraps the error with authFailure set to true, so onAuthStateChanged shows it in a dialog
    // that finishes the activity, unless shouldRetryError accepts it first.
    QrCodeViewModel.ErrorState state = new QrCodeViewModel.ErrorState(error, true);
    viewModel.getBindResult().postValue(state);
  }

  @Override
  protected TotpAuthActivityBinding createViewBinding() {
    return TotpAuthActivityBinding.inflate(getLayoutInflater());
  }

  @Override
  public void j(j.a.n.a_2 status, Object data) {
    StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public void onBackPressed() {
    // Back acts like the close button and returns to login rather than to the previous screen.
    exitAuth();
  }

  @Override
  public void onClick(View v) {
    if (v == binding.tvSmsAuth) {
      // Switches to the SMS path with the same user info and config.
      navigateAfterLogin(userInfo, authInfo);
    } else if (v == binding.tvTotpGuide) {
      openTotpHelp();
    } else if (v == binding.ivClose) {
      exitAuth();
    } else if (v == binding.tvResetTotp) {
      openResetTotp();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the code view's cursor blink once the activity is being destroyed.
    binding.verifyCodeView.stopCursorBlink();
  }

  @Override
  protected void initViews() {
    StatusBarHelper.setLightStatusBar(this, true);
    StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
    // When handleMissingPreAuth returns true the rest is skipped, so viewModel, userInfo and
    // authInfo stay null.
    if (handleMissingPreAuth()) {
      return;
    }
    authInfo = SDWanVPNApplication.getInstance().getAppConfig();
    Intent intent = getIntent();
    userInfo = intent.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
    viewModel = new ViewModelProvider(this,
        new DeviceBindViewModel.Factory(authInfo)).get(DeviceBindViewModel.class);
    observeViewModel();
    // Switching to SMS is only offered when both auth methods are enabled
    boolean hasSmsAuth = authInfo.getLoginMode() == LoginType.LOGIN_BOTH_AUTH;
    binding.tvSmsAuth.setVisibility(hasSmsAuth ? View.VISIBLE : View.GONE);
    setupListeners();
  }
}
