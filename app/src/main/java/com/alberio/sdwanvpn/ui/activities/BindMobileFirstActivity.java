/*
 * First step of binding or changing a phone number: the user picks an area code, types a number
 * and requests an SMS code, then moves on to BindMobileSecondActivity. initViews stops early when
 * handleMissingPreAuth returns true; otherwise it reads the user info and inputMobileType extras,
 * builds an SmsCodeViewModel and sets up the views. One text watcher on the number and area-code
 * fields enables the send button only for valid input. The view model's error stream then chooses
 * between a message dialog and the second page. The back icon and the system back button both hand
 * off to goToLogin.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.BindMobileFirstBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.SmsCodeViewModel;

public class BindMobileFirstActivity extends BaseActivity<BindMobileFirstBinding> implements View.OnClickListener {
    private static final String TAG = BindMobileFirstActivity.class.getSimpleName();
    /**
     * inputMobileType values that pick the hint text in setupViews; any other value, including the
     * default 0, keeps the layout's hint and opens no keyboard.
     */
    public static final int TYPE_BIND = 1;
    public static final int TYPE_UPDATE = 2;
    private DisplayText userInfo;
    private SmsCodeViewModel viewModel;
    private int inputType;
    /**
     * App config read in initViews; when it is null the TOTP option stays hidden.
     */
    private LoginInfo2 loginSettings;

    @Override
    public void j(j.a.n.a_2 theme, Object subject) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 107 is the request code from openCountryList. The result is the bare area code, e.g.
        // "86", stored in the view model and shown as "+86"; setting the text also fires the
        // watcher, which re-checks the send button.
        if (requestCode == 107 && data != null) {
            String result = data.getStringExtra("result");
            viewModel.setAreaCode(result);
            binding.tvCode.setText(StringUtils.format("+%s", result));
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            exitPage();
        } else if (v == binding.tvCode) {
            openCountryList();
        } else if (v == binding.btnGetsms) {
            // Hides the keyboard before sending. The area code loses its first character, so "+86"
            // becomes "86", and the number is trimmed.
            ViewUtils.hideSoftInput(binding.rootLayout.getWindowToken(), this);
            viewModel.requestSmsCode(
                    userInfo.getTitle(),
                    stripPlusPrefix(this.binding.tvCode.getText().toString()),
                    binding.etPhonenum.getText().toString().trim()
            );
        } else if (v == binding.tvTotpAuth) {
            navigateToTotp(userInfo, loginSettings);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the progress bar to a fixed 50 each time the screen resumes.
        binding.progressBar.setProgress(50);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);
        // When handleMissingPreAuth returns true nothing below runs, so viewModel and all
        // listeners stay unset.
        if (!handleMissingPreAuth()) {
            Intent intent = getIntent();
            userInfo = intent.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
            loginSettings = SDWanVPNApplication.getInstance().getAppConfig();
            inputType = intent.getIntExtra("inputMobileType", 0);

            viewModel = new ViewModelProvider(
                    this, new SmsCodeViewModel.Factory(userInfo)).get(
                    SmsCodeViewModel.class
            );

            observeViewModel();
            // Observers are attached before setupViews, whose last step reads the view model's
            // area code.
            setupViews(inputType);
        }
    }

    private View getVisibleFocusView() {
        // Returns the TOTP link while it is visible, otherwise the send button; showCaptcha passes
        // this view to the layout on keyboard changes.
        if (binding.tvTotpAuth.getVisibility() == View.VISIBLE) {
            return binding.tvTotpAuth;
        } else {
            return binding.btnGetsms;
        }
    }

    private void setupViews(int type) {
        addTextWatchers();
        addKeyboardListener(binding.rootLayout, this::showCaptcha);
        this.binding.ivBack.setOnClickListener(this);
        this.binding.tvCode.setOnClickListener(this);
        this.binding.btnGetsms.setOnClickListener(this);
        this.binding.tvTotpAuth.setOnClickListener(this);
        this.binding.connecting.progressBar.setOnClickListener(this);
        setupFocusListener();
        // Both known types show their hint and open the keyboard on the number field; unknown
        // types skip both.
        switch (type) {
            case TYPE_BIND:
                binding.tvPhoneHint.setText(getString(R.string.bind_phone_hint));
                showKeyboardFor(binding.etPhonenum);
                break;
            case TYPE_UPDATE:
                binding.tvPhoneHint.setText(getString(R.string.update_phone_hint));
                showKeyboardFor(binding.etPhonenum);
                break;
        }
        // The TOTP option is shown only when the config exists and its login mode is
        // LOGIN_BOTH_AUTH.
        if (loginSettings != null && loginSettings.getLoginMode() == LoginType.LOGIN_BOTH_AUTH) {
            binding.tvTotpAuth.setVisibility(View.VISIBLE);
        } else {
            binding.tvTotpAuth.setVisibility(View.GONE);
        }
        // Starts disabled; setting the area code text next fires the watcher, which re-checks
        // against the still empty number and keeps the button disabled.
        binding.btnGetsms.setEnabled(false);
        binding.tvCode.setText(StringUtils.format("+%s", viewModel.getAreaCode()));
    }

    private void goToSecondPage() {
        Intent intent = new Intent();
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        intent.putExtra("phoneNum", binding.etPhonenum.getText().toString().trim());
        // The area code is passed as displayed, with its plus, e.g. "+86", unlike the stripped
        // value sent with the SMS request.
        intent.putExtra("areaCode", binding.tvCode.getText().toString().trim());
        intent.putExtra("inputSmsType", inputType);
        intent.setClass(BindMobileFirstActivity.this, BindMobileSecondActivity.class);
        startActivity(intent);
    }

    /**
     * 动态调整界面
     *
     * @param keyboardState 键盘显示、隐藏的标示
     */
    private void showCaptcha(KeyboardState keyboardState) {
        // 76 is passed unchanged to onStateChanged together with the hint view and the control
        // from getVisibleFocusView.
        binding.constraintLayout.onStateChanged(
                keyboardState, binding.tvPhoneHint, getVisibleFocusView(), 76
        );
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        updateInputStyle(v.getId(), hasFocus);
    }

    private void setProgressVisible(Boolean visible) {
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void onSendSmsResult(ErrorMsg errorMsg) {
        // A null error counts as success and opens the second page; a non-null error is shown in a
        // dialog and the user stays on this screen.
        if (errorMsg == null) {
            goToSecondPage();
        } else {
            showMessageDialog(errorMsg.getMessage(this));
        }
    }

    private void updateInputStyle(int id, boolean focused) {
        int backgroundRes = focused ? R.drawable.input_1_boarder_highlight_bg : R.drawable.input_1_boarder_bg;
        // Only the phone field has a focus style; focus changes on any other id are ignored.
        if (id == R.id.et_phonenum) {
            binding.llPhone.setBackgroundResource(backgroundRes);
            int drawableRes = focused ? R.mipmap.ic_phone_select : R.mipmap.ic_phone;
            this.binding.ivPhone.setImageResource(drawableRes);
        }
    }

    private void setupFocusListener() {
        View.OnFocusChangeListener listener = this::onFocusChanged;
        this.binding.etPhonenum.setOnFocusChangeListener(listener);
    }

    private void addTextWatchers() {
        // One watcher serves both fields, so a change to either re-runs updateNextButtonState.
        PhoneTextWatcher watcher = new PhoneTextWatcher();
        this.binding.etPhonenum.addTextChangedListener(watcher);
        this.binding.tvCode.addTextChangedListener(watcher);
    }

    private void openCountryList() {
        Intent intent = new Intent();
        intent.putExtra("code", stripPlusPrefix(this.binding.tvCode.getText().toString()));
        intent.setClass(this, CountryListActivity.class);
        startActivityForResult(intent, 107);
    }

    private void exitPage() {
        // Both back paths end here, handing off to the application's goToLogin instead of
        // finishing this activity.
        SDWanVPNApplication.getInstance().goToLogin(this);
    }

    private void observeViewModel() {
        viewModel.getSending().observe(this, this::setProgressVisible);
        viewModel.getError().observe(this, this::onSendSmsResult);
    }

    private void updateNextButtonState() {
        String areaCode = this.binding.tvCode.getText().toString();
        String phoneNum = this.binding.etPhonenum.getText().toString();
        int backgroundRes;
        int textColorRes;
        // The area code here still carries its plus, e.g. "+86"; empty text in either field, or a
        // pair DeviceInfo.isPhoneInvalid rejects, disables the button.
        if (isInputInvalid(areaCode, phoneNum)) {
            this.binding.btnGetsms.setEnabled(false);
            backgroundRes = R.drawable.button_1_bg;
            textColorRes = R.color.button_1_title_disabled;
        } else {
            this.binding.btnGetsms.setEnabled(true);
            backgroundRes = R.drawable.button_1_highlight_bg;
            textColorRes = R.color.button_1_title;
        }
        this.binding.btnGetsms.setTextColorResId(textColorRes);
        this.binding.btnGetsms.setBackgroundResource(backgroundRes);
        // The hint shows only while a number is typed; INVISIBLE keeps its space so the layout
        // does not jump.
        if (TextUtils.isEmpty(phoneNum)) {
            binding.tvPhoneHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvPhoneHint.setVisibility(View.VISIBLE);
        }
    }

    private boolean isInputInvalid(String areaCode, String phoneNum) {
        return TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phoneNum)
                || DeviceInfo.isPhoneInvalid(areaCode, phoneNum);
    }

    private String stripPlusPrefix(String areaCode) {
        if (TextUtils.isEmpty(areaCode)) {
            return "";
        }
        // Drops the first character when there are at least two, without checking it is a plus:
        // "+86" gives "86", a lone "+" comes back as is, and null or empty gives "".
        return areaCode.length() > 1 ? areaCode.substring(1) : areaCode;

    }

    @Override
    protected BindMobileFirstBinding createViewBinding() {
        return BindMobileFirstBinding.inflate(getLayoutInflater());
    }

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the after-change callback acts, so button state and hint visibility are
            // computed from the final text.
            updateNextButtonState();
        }
    }
}
