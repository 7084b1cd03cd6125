/*
 * Runs the second step of changing the phone number or email. It shows where the code was sent,
 * with the contact masked and highlighted, collects the code in a verify-code view and hands it to
 * ModifyContactViewModel for the mode the first page passed. Each edit of the code is mirrored
 * into the view model so it can be restored when the view is built again. When the view model's
 * error data becomes null, the change is saved (phone and area code to SdwanPrefs, or the new
 * email to TokenLiveData), a toast is shown and both pages close; a non-null error shows a dialog
 * and clears the code.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.ModifyMobileOrEmailSecondBinding;
import com.alberio.sdwanvpn.livedata.TokenLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.ModifyContactViewModel;

import j.a.j.a.d_2;

public class ModifyMobileOrEmailSecondActivity extends BaseActivity<ModifyMobileOrEmailSecondBinding>
        implements View.OnClickListener {

    private static final String TAG = ModifyMobileOrEmailSecondActivity.class.getSimpleName();

    private ModifyContactViewModel viewModel;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ModifyMobileOrEmailSecondBinding createViewBinding() {
        return ModifyMobileOrEmailSecondBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View v) {
        // Finishing returns to the first page, still on the back stack with its fields filled, to
        // enter another contact.
        if (v == binding.tvChangePhone) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the verify view's cursor animation once the page is destroyed.
        binding.verifyCodeView.stopCursorBlink();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full progress marks the last of the two steps; the first page sets 50.
        binding.progressBar.setProgress(100);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);

        int modifyType = getIntent().getIntExtra("modifyPhoneOrEmail", ModifyMobileOrEmailFirstActivity.MODE_PHONE);
        DisplayText userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        // An extra the first page did not send becomes "": phone mode never sends "emailNum", and
        // email mode sends neither phone extra.
        String phoneNum = getIntent().hasExtra("phoneNum") ? getIntent().getStringExtra("phoneNum") : "";
        String areaCode = getIntent().hasExtra("areaCode") ? getIntent().getStringExtra("areaCode") : "";
        String emailNum = getIntent().hasExtra("emailNum") ? getIntent().getStringExtra("emailNum") : "";
        viewModel = new ViewModelProvider(this, new ModifyContactViewModel.ModifyContactViewModelFactory(phoneNum,
                areaCode, userInfo, emailNum, modifyType)).get(ModifyContactViewModel.class);

        observeViewModel();
        setupContent(phoneNum, areaCode, emailNum, modifyType);
    }

    private void setupContent(String phoneNum, String areaCode, String emailNum, int modifyType) {
        if (modifyType == ModifyMobileOrEmailFirstActivity.MODE_PHONE) {
            binding.tvCodeSendTo.setText(buildPhoneSendToText(StringUtils.format("%s %s",
                    areaCode, DeviceInfo.maskPhone(phoneNum))));
            binding.tvChangePhone.setText(R.string.change_phone);
            binding.tvTitle.setText(R.string.modify_mobile_title);
        } else {
            binding.tvCodeSendTo.setText(buildEmailSendToText(DeviceInfo.maskEmail(emailNum)));
            binding.tvChangePhone.setText(R.string.change_email);
            binding.tvTitle.setText(R.string.modify_email);
        }
        // Restores any code typed before the view was rebuilt, taken from the view model that
        // onInputChanged keeps updated.
        binding.verifyCodeView.setCode(viewModel.getPendingCode());
        addKeyboardListener(binding.rootLayout, this::onKeyboardChanged);
        bindListeners();
    }

    private void bindListeners() {
        // The input listener receives the entered code for submission; the change listener mirrors
        // every edit into the view model.
        binding.verifyCodeView.setOnInputListener(this::onCodeInput);
        binding.verifyCodeView.setOnInputChangeListener(this::onInputChanged);
        binding.tvChangePhone.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);
    }

    private void onCodeInput(String input) {
        // Hides the keyboard, then submits the code through the SMS or email call that matches the
        // mode.
        binding.verifyCodeView.requestHideKeyboard();
        if (viewModel.getActionType() == ModifyMobileOrEmailFirstActivity.MODE_PHONE) {
            viewModel.submitSmsCode(input);
        } else {
            viewModel.submitEmailCode(input);
        }
    }

    private void onInputChanged(String input) {
        viewModel.setPendingCode(input);
    }

    private void onKeyboardChanged(KeyboardState keyboardState) {
        binding.constraintLayout.onStateChanged(keyboardState, binding.tvInputSms,
                binding.tvChangePhone, 76);
    }

    private void setLoadingVisible(Boolean visible) {
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void onErrorChanged(ErrorMsg errorMsg) {
        if (errorMsg == null) {
            finishWithSuccess();

        } else {
            showMessageDialog(errorMsg.getMessage(this));
            // Clearing the code after a failure makes the user type it again from empty.
            binding.verifyCodeView.clearCode();
        }
    }

    private void finishWithSuccess() {
        String toast;
        if (viewModel.getActionType() == ModifyMobileOrEmailFirstActivity.MODE_PHONE) {
            // The stored area code loses its "+", e.g. "+86" becomes "86"; the phone number is
            // stored as the view model returns it.
            SdwanPrefs.setAreaCode(stripLeadingChar(viewModel.getAreaCode()));
            SdwanPrefs.setPhoneNum(viewModel.getNewPhone());
            toast = getString(R.string.modify_phone_success);
        } else {
            // postValue hands the new email to TokenLiveData observers, delivered on the main
            // thread.
            TokenLiveData.getInstance().postValue(viewModel.getNewEmail());
            toast = getString(R.string.modify_email_success);
        }
        showToast(toast);
        // Closes the first page as well, then this one, so the user lands back before the whole
        // flow.
        SDWanVPNApplication.getInstance().finishActivitiesOf(ModifyMobileOrEmailFirstActivity.class);
        finish();
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setLoadingVisible);
        viewModel.getErrorData().observe(this, this::onErrorChanged);
    }

    // Drops the leading "+" of a displayed country code.
    private String stripLeadingChar(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        int length = code.length();
        return length > 1 ? code.substring(1) : code;
    }

    private SpannableStringBuilder buildPhoneSendToText(String phoneNumber) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        String sendTo = getString(R.string.sms_sendto);
        textBuilder.append(sendTo)
                .append(" ")
                .append(phoneNumber);
        int startIndex = sendTo.length();
        // The span covers the space and the contact. Example: a 7-character prefix and a
        // 14-character contact put the space at index 7, so the span is 7 to 22.
        // EXCLUSIVE_INCLUSIVE also colors text later appended at the end.
        int endIndex = startIndex + phoneNumber.length() + 1;
        textBuilder.setSpan(new ForegroundColorSpan(d_2.c(this, R.color.highlight_text_1)),
                startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return textBuilder;
    }

    /**
     * Builds the same highlighted text as buildPhoneSendToText; here the argument is the masked
     * email.
     */
    private SpannableStringBuilder buildEmailSendToText(String phoneNumber) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        String sendTo = getString(R.string.sms_sendto);
        textBuilder.append(sendTo)
                .append(" ")
                .append(phoneNumber);
        int startIndex = sendTo.length();
        int endIndex = startIndex + phoneNumber.length() + 1;
        textBuilder.setSpan(new ForegroundColorSpan(d_2.c(this, R.color.highlight_text_1)),
                startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return textBuilder;
    }

    @Override
    public void j(j.a.n.a_2 observable, Object data) {
        applyStatusBarStyle(R.color.background_2);
    }
}
