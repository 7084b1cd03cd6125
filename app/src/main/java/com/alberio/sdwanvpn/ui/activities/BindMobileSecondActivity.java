/*
 * Second step of phone binding: shows where the SMS code was sent, collects the code in a
 * verify-code view and hands it to BindPhoneViewModel. The view model is built from the intent
 * extras in initViews, and its loading and result LiveData drive the spinner and the outcome. A
 * successful result or a cancel posts any error message to TextLiveData and routes to login
 * through the application object. A failure shows a dialog and clears the code. The login mode
 * decides whether the TOTP switch row or the no-TOTP login link is shown, and that row also
 * anchors the keyboard tip.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.BindMobileSecondBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.BindPhoneViewModel;
import com.alberio.sdwanvpn.livedata.TextLiveData;

import j.a.j.a.d_2;

public class BindMobileSecondActivity extends BaseActivity<BindMobileSecondBinding> implements View.OnClickListener {
    private static final String TAG = BindMobileSecondActivity.class.getSimpleName();

    private BindPhoneViewModel viewModel;

    private DisplayText userInfo;
    private String phoneNum;
    private String areaCode;
    private LoginInfo2 loginConfig;

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        // Reapplies the same status bar color that initViews sets.
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // Only one of these two login links is visible, depending on the login mode, but both take
        // the same cancel path.
        if (view == binding.tvGoLogin || view == binding.tvGoLoginNoTotp) {
            onCancel();
        } else if (view == binding.tvChangePhone) {
            // Only finishes this screen, unlike the login links, which route to login.
            finish();
        } else if (view == binding.tvTotpAuth) {
            navigateToTotp(userInfo, loginConfig);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code view's cursor blinking once the activity is being destroyed.
        binding.verifyCodeView.stopCursorBlink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The step indicator is full on this second step; BindTotpActivity sets it to 50.
        binding.progressBar.setProgress(100);
    }

    @Override
    protected BindMobileSecondBinding createViewBinding() {
        return BindMobileSecondBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);
        // When pre-auth data is missing, this returns before the view model, fields and listeners
        // are set up.
        if (handleMissingPreAuth()) {
            return;
        }

        // Defaults to 1 when the extra is absent and is passed to the view model factory
        // unchanged.
        int inputSmsType = getIntent().getIntExtra("inputSmsType", 1);
        phoneNum = getIntent().getStringExtra("phoneNum");
        areaCode = getIntent().getStringExtra("areaCode");
        userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        loginConfig = SDWanVPNApplication.getInstance().getAppConfig();

        // The factory is what lets ViewModelProvider construct the view model with these extras;
        // on recreation the provider returns the existing instance instead.
        viewModel = new ViewModelProvider(this,
                new BindPhoneViewModel.Factory(inputSmsType, phoneNum, areaCode, userInfo))
                .get(BindPhoneViewModel.class);
        observeViewModel();

        initViews2();
        addKeyboardListener(binding.rootLayout, keyboardState -> showTipPopup(keyboardState));
        binding.verifyCodeView.showKeyboard();
        // Refills the code view from the view model, which onInputChanged keeps in step with every
        // edit, so digits typed before a recreation reappear.
        binding.verifyCodeView.setCode(viewModel.getSmsCode());

        bindListeners();
    }

    private void bindListeners() {
        // A completed code triggers submission, while every partial edit is only mirrored into the
        // view model.
        binding.verifyCodeView.setOnInputListener(code -> {
            onCodeSubmitted(code);
        });
        binding.verifyCodeView.setOnInputChangeListener(value -> {
            onInputChanged(value);
        });
        binding.tvGoLogin.setOnClickListener(this);
        binding.tvGoLoginNoTotp.setOnClickListener(this);
        binding.tvChangePhone.setOnClickListener(this);
        binding.tvTotpAuth.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);
    }

    private void initViews2() {
        binding.tvCodeSendTo.setText(buildSmsHint(areaCode, phoneNum));
        // Only LOGIN_BOTH_AUTH shows the switch-to-TOTP row; any other mode shows the divider and
        // the no-TOTP login link instead.
        if (loginConfig.getLoginMode() == LoginType.LOGIN_BOTH_AUTH) {
            binding.llChangeAuth.setVisibility(View.VISIBLE);
            binding.viewDividerNoTotp.setVisibility(View.GONE);
            binding.tvGoLoginNoTotp.setVisibility(View.GONE);
        } else {
            binding.llChangeAuth.setVisibility(View.GONE);
            binding.viewDividerNoTotp.setVisibility(View.VISIBLE);
            binding.tvGoLoginNoTotp.setVisibility(View.VISIBLE);
        }
    }

    private void showTipPopup(KeyboardState keyboardState) {
        // The anchor comes from getCodeAnchorView, so it follows whichever row initViews2 made
        // visible.
        binding.constraintLayout.onStateChanged(keyboardState, binding.tvInputSms,
                getCodeAnchorView(), 76);
    }

    private void onInputChanged(String value) {
        viewModel.setSmsCode(value);
    }

    private void setLoadingVisible(Boolean visible) {
        // INVISIBLE rather than GONE keeps the spinner's layout space, so nothing shifts while
        // loading.
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void onSendCodeResult(BindPhoneViewModel.Result result) {
        // On success the result's error is still passed on and posted if it is non-null. On
        // failure error.getMessage is called directly, so a failed result is expected to carry an
        // error.
        boolean success = result.isSuccess();
        ErrorMsg error = result.getError();
        if (success) {
            finishWithResult(error);
        } else {
            showMessageDialog(error.getMessage(this));
            // Clears the digits so the user retypes the whole code after the dialog.
            binding.verifyCodeView.clearCode();
        }
    }

    private void onCancel() {
        // A null error means nothing is posted before going to login.
        finishWithResult(null);
    }

    private void finishWithResult(ErrorMsg error) {
        if (error != null) {
            // The message is posted to the shared TextLiveData instance before leaving, for
            // whichever screen observes it.
            TextLiveData.getInstance().postValue(error.getMessage(this));
        }
        SDWanVPNApplication.getInstance().goToLogin(this);
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setLoadingVisible);
        viewModel.getResult().observe(this, this::onSendCodeResult);
    }

    private void onCodeSubmitted(String code) {
        // The keyboard is hidden before the request starts.
        binding.verifyCodeView.requestHideKeyboard();
        viewModel.submitSmsCode(code);
    }

    private SpannableStringBuilder buildSmsHint(String areaCode, String phoneNo) {
        // Area code and masked phone, joined by one space.
        String authenticationPhoneNum = StringUtils.format("%s %s", areaCode, DeviceInfo.maskPhone(phoneNo));
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        String smsSendto = getString(R.string.sms_sendto);
        spanStr.append(smsSendto).append(" ").append(authenticationPhoneNum);
        // The span starts at the separating space and ends at the text's end. For example, with a
        // 7-char label and a 16-char phone text, the string has 24 chars and the span covers 7 to
        // 24. EXCLUSIVE_INCLUSIVE also colors any text later appended at the end.
        spanStr.setSpan(new ForegroundColorSpan(
                d_2.c(SDWanVPNApplication.getAppContext(), R.color.highlight_text_1)),
                smsSendto.length(), smsSendto.length() + authenticationPhoneNum.length() + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanStr;
    }

    private View getCodeAnchorView() {
        // Mirrors the visibility choice made in initViews2.
        if (binding.llChangeAuth.getVisibility() == View.VISIBLE) {
            return binding.llChangeAuth;
        } else {
            return binding.llChangePhone;
        }
    }
}
