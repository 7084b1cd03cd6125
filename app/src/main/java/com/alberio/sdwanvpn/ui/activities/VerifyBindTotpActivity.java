/*
 * Takes the TOTP code that confirms binding or resetting an authenticator, then returns to the
 * login screen. initViews stops early when handleMissingPreAuth returns true. Otherwise it reads
 * the user info, the app config and the bindTotpType extra, builds a TotpBindViewModel and
 * observes it. A complete code goes to viewModel.bindTotp, and onBindResult either goes to login
 * or shows the error. Skipping also goes to login, without a message.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.VerifyBindTotpBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.viewmodel.TotpBindViewModel;
import com.alberio.sdwanvpn.livedata.TextLiveData;

public class VerifyBindTotpActivity extends BaseActivity<VerifyBindTotpBinding> implements View.OnClickListener {

  private final static String TAG = VerifyBindTotpActivity.class.getSimpleName();

  private DisplayText userInfo;

  private LoginInfo2 authInfo;

  private TotpBindViewModel viewModel;

  private void observeViewModel() {
    viewModel.getLoading().observe(this, this::setLoadingVisible);
    viewModel.getResult().observe(this, this::onBindResult);
  }

  private void onBindResult(TotpBindViewModel.BindResult result) {
    // On success the result's message, if any, is posted before going to login. On failure the
    // code is cleared; return code 2051 gets a dialog whose confirm finishes the activity, and any
    // other code gets a plain message dialog.
    if (result.isSuccess()) {
      handleError(result.getMessage());
    } else {
      binding.verifyCodeView.clearCode();
      ErrorMsg error = result.getMessage();
      int retCode = error.getRetCode();
      String msg = error.getMessage(this);
      if (retCode == 2051) {
        showConfirmDialog(msg, this::onDialogConfirmed);
      } else {
        showMessageDialog(msg);
      }
    }
  }

  private void handleError(ErrorMsg error) {
    if (error != null) {
      // A null error goes to login without posting any text.
      TextLiveData.getInstance().postValue(error.getMessage(this));
    }
    SDWanVPNApplication.getInstance().goToLogin(this);
  }

  private void onDialogConfirmed(DialogInterface dialog, int which) {
    finish();
  }

  private void setLoadingVisible(Boolean visible) {
    binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  private void onCodeChanged(String code) {
    // Kept in the view model so initViews can restore it after the activity is recreated.
    viewModel.setTotpCode(code);
  }

  private void setupListeners() {
    binding.ivBack.setOnClickListener(this);
    binding.tvGoLogin.setOnClickListener(this);
    binding.tvTotpGuide.setOnClickListener(this);
    binding.tvSmsAuth.setOnClickListener(this);
    binding.connecting.progressBar.setOnClickListener(this);
    addKeyboardListener(binding.scrollLayout, this::showProjectPicker);
    binding.verifyCodeView.setOnInputListener(this::onCodeInput);
    binding.verifyCodeView.setOnInputChangeListener(this::onCodeChanged);
  }

  private void onCodeInput(String code) {
    // Hides the keyboard before the bind request runs.
    binding.verifyCodeView.requestHideKeyboard();
    viewModel.bindTotp(code);
  }

  private void onSkipClicked() {
    handleError(null);
  }

  private void showProjectPicker(KeyboardState state) {
    // The same layout call as in TotpAuthActivity, with 76 in place of 0.
    binding.constraintLayout.onStateChanged(state, binding.tvInputTotp, binding.tvTotpGuide,
        76);
  }

  @Override
  protected VerifyBindTotpBinding createViewBinding() {
    return VerifyBindTotpBinding.inflate(getLayoutInflater());
  }

  @Override
  public void j(j.a.n.a_2 status, Object data) {
    applyStatusBarStyle(R.color.background_2);
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public void onClick(View v) {
    if (v == binding.ivBack) {
      finish();
    } else if (v == binding.tvGoLogin) {
      onSkipClicked();
    } else if (v == binding.tvTotpGuide) {
      openTotpHelp();
    } else if (v == binding.tvSmsAuth) {
      navigateAfterLogin(userInfo, authInfo);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    binding.verifyCodeView.stopCursorBlink();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Fills the step bar to 100, where SsoLoginSecondActivity sets it to 66.
    binding.progressBar.setProgress(100);
  }

  @Override
  protected void initViews() {
    applyStatusBarStyle(R.color.background_2);
    if (handleMissingPreAuth()) {
      return;
    }
    Intent intent = getIntent();
    userInfo = intent.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
    authInfo = SDWanVPNApplication.getInstance().getAppConfig();
    // Without the extra the type defaults to TYPE_FIRST_BIND.
    int type = intent.getIntExtra("bindTotpType", BindTotpActivity.TYPE_FIRST_BIND);
    viewModel = new ViewModelProvider(this,
        new TotpBindViewModel.Factory(userInfo)).get(TotpBindViewModel.class);
    observeViewModel();
    // A first bind binds a new TOTP, any other value resets it
    boolean isReset = type != BindTotpActivity.TYPE_FIRST_BIND;
    // authInfo is null-checked here; with no config the SMS option and its divider are hidden.
    boolean needSms = authInfo != null && authInfo.getLoginMode() == LoginType.LOGIN_BOTH_AUTH;
    binding.tvSmsAuth.setVisibility(needSms ? View.VISIBLE : View.GONE);
    binding.viewDivider.setVisibility(needSms ? View.VISIBLE : View.GONE);
    binding.tvTitle.setText(isReset ? R.string.reset_totp_title : R.string.bind_totp_title);
    // Restores a partly typed code from the view model before the listeners are attached and the
    // keyboard opens.
    binding.verifyCodeView.setCode(viewModel.getTotpCode());
    setupListeners();
    binding.verifyCodeView.showKeyboard();
  }
}
