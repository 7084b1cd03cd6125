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
    viewModel.getLoading().i(this, this::setLoadingVisible);
    viewModel.getBindResult().i(this, this::onBindResult);
  }

  private void onBindResult(TotpBindViewModel.BindResult result) {
    if (result.isCompleted()) {
      handleError(result.getError());
    } else {
      binding.codeInput.clear();
      ErrorMsg error = result.getError();
      int retCode = error.getCode();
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
      TextLiveData.getInstance().m(error.getMessage(this));
    }
    SDWanVPNApplication.getInstance().goToLogin(this);
  }

  private void onDialogConfirmed(DialogInterface dialog, int which) {
    finish();
  }

  private void setLoadingVisible(Boolean visible) {
    binding.loadingLayout.loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  private void onCodeChanged(String code) {
    viewModel.setTotpCode(code);
  }

  private void setupListeners() {
    binding.backButton.setOnClickListener(this);
    binding.skipButton.setOnClickListener(this);
    binding.helpButton.setOnClickListener(this);
    binding.smsAuthButton.setOnClickListener(this);
    binding.loadingLayout.loadingView.setOnClickListener(this);
    addKeyboardListener(binding.rootLayout, this::showProjectPicker);
    binding.codeInput.setOnInputListener(this::onCodeInput);
    binding.codeInput.setOnInputChangeListener(this::onCodeChanged);
  }

  private void onCodeInput(String code) {
    binding.codeInput.hideKeyboard();
    viewModel.bindTotp(code);
  }

  private void onSkipClicked() {
    handleError(null);
  }

  private void showProjectPicker(KeyboardState state) {
    binding.keyboardAwareLayout.adjustForKeyboard(state, binding.contentLayout, binding.helpButton,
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
    if (v == binding.backButton) {
      finish();
    } else if (v == binding.skipButton) {
      onSkipClicked();
    } else if (v == binding.helpButton) {
      openTotpHelp();
    } else if (v == binding.smsAuthButton) {
      navigateAfterLogin(userInfo, authInfo);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    binding.codeInput.release();
  }

  @Override
  protected void onResume() {
    super.onResume();
    binding.stepProgress.setProgress(100);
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
    int type = intent.getIntExtra("bindTotpType", 0);
    viewModel = new ViewModelProvider(this,
        new TotpBindViewModel.Factory(userInfo)).get(TotpBindViewModel.class);
    observeViewModel();
    // Type 0 binds a new TOTP, any other value resets it
    boolean isReset = type != 0;
    boolean needSms = authInfo != null && authInfo.getLoginType() == LoginType.LOGIN_BOTH_AUTH;
    binding.smsAuthButton.setVisibility(needSms ? View.VISIBLE : View.GONE);
    binding.smsAuthDivider.setVisibility(needSms ? View.VISIBLE : View.GONE);
    binding.titleText.setText(isReset ? R.string.reset_totp_title : R.string.bind_totp_title);
    binding.codeInput.setCode(viewModel.getCode());
    setupListeners();
    binding.codeInput.showKeyboard();
  }
}
