/*
 * Runs the first step of changing the account's phone number or email. It shows either the phone
 * form (country code label plus number) or the email form, each with a password field, and keeps
 * the submit button disabled until validation passes. The mode comes from the "modifyPhoneOrEmail"
 * extra and is held by SendCodeViewModel, which submit, validation and navigation read back. Text
 * watchers drive refreshSubmitButton, the view model's sending flag toggles the loading overlay,
 * and a null error from it opens ModifyMobileOrEmailSecondActivity with the entered contact and
 * mode. The field last holds the hint view that keyboard handling and scrollToFocused align to.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.ModifyMobileOrEmailFirstActivityBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.utils.DensityUtils;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.SendCodeViewModel;

public class ModifyMobileOrEmailFirstActivity extends BaseActivity<ModifyMobileOrEmailFirstActivityBinding> implements View.OnClickListener {
    /**
     * Mode values for the "modifyPhoneOrEmail" extra; ModifyMobileOrEmailSecondActivity compares
     * against them too.
     */
    public static final int MODE_PHONE = 0;
    public static final int MODE_EMAIL = 1;
    private static final String TAG = ModifyMobileOrEmailFirstActivity.class.getSimpleName();

    private SendCodeViewModel viewModel;
    private DisplayText userInfo;
    /**
     * Anchor view for keyboard layout and scrolling: the hint beside the field that last gained
     * focus, set first by setupInputs for the chosen mode.
     */
    private TextView last;

    @Override
    public void j(j.a.n.a_2 observable, Object data) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected ModifyMobileOrEmailFirstActivityBinding createViewBinding() {
        return ModifyMobileOrEmailFirstActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 107 is the request code openCountryList uses. The result code is not checked, so any
        // return that carries data updates the code. The view model gets the bare code while the
        // label shows it with "+", and setting the label fires its watcher, which revalidates the
        // form.
        if (requestCode == 107 && data != null) {
            String result = data.getStringExtra("result");
            viewModel.setCountryCode(result);
            binding.tvCode.setText(StringUtils.format("+%s", result));
        }
    }

    @Override
    public void onClick(View v) {
        // The loading overlay's progress bar is also registered to this listener but matches no
        // branch, so a click on it does nothing here.
        if (v == binding.ivBack) {
            finish();

        } else if (v == binding.tvCode) {
            openCountryList();

        } else if (v == binding.btnGetSms) {
            ViewUtils.hideSoftInput(binding.rootLayout.getWindowToken(), this);
            submitSend();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Half-filled progress marks step one of two; the second page sets 100.
        binding.progressBar.setProgress(50);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);

        // The same extra keys are written by goToSecondPage and read by the second page, so they
        // must stay in step.
        userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        int codeType = getIntent().getIntExtra("modifyPhoneOrEmail", MODE_PHONE);
        // The factory hands userInfo and the mode to the view model. ViewModelProvider returns the
        // same instance when the activity is recreated, so the mode survives there. The view model
        // must exist before setupInputs, which reads its country code.
        viewModel = new ViewModelProvider(this, new SendCodeViewModel.SendCodeViewModelFactory(userInfo, codeType))
                .get(SendCodeViewModel.class);

        observeViewModel();
        setupInputs(codeType);
    }

    private void setupInputs(int codeType) {
        View.OnFocusChangeListener onFocusChangeListener = this::onFocusChanged;
        binding.etPassword.setOnFocusChangeListener(onFocusChangeListener);

        if (codeType == MODE_PHONE) {
            last = binding.tvPhoneHint;
            binding.tvSecondTitle.setText(R.string.modify_phone_hint);
            binding.tvTitle.setText(R.string.modify_mobile_title);

            binding.tvCode.setVisibility(View.VISIBLE);
            binding.llPhone.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden form's space in the layout.
            binding.llEmail.setVisibility(View.INVISIBLE);
            binding.tvCode.setOnClickListener(this);

            // The label is filled before the watcher is attached below, so this first text does
            // not trigger a refresh.
            binding.tvCode.setText(StringUtils.format("+%s", viewModel.getCountryCode()));

            ButtonStateWatcher textWatcher = new ButtonStateWatcher();
            binding.etPhoneNum.addTextChangedListener(textWatcher);
            // Watching the code label as well means a country picked in CountryListActivity
            // revalidates the form.
            binding.tvCode.addTextChangedListener(textWatcher);
            binding.etPhoneNum.setOnFocusChangeListener(onFocusChangeListener);

        } else {
            last = binding.tvEmailHint;
            binding.tvSecondTitle.setText(R.string.modify_email_title);
            binding.tvTitle.setText(R.string.modify_email);

            binding.tvCode.setVisibility(View.INVISIBLE);
            binding.llPhone.setVisibility(View.INVISIBLE);
            binding.llEmail.setVisibility(View.VISIBLE);

            ButtonStateWatcher textWatcher = new ButtonStateWatcher();
            binding.etEmail.addTextChangedListener(textWatcher);
            binding.etEmail.setOnFocusChangeListener(onFocusChangeListener);
        }

        addKeyboardListener(binding.rootLayout, this::onKeyboardChanged);
        binding.ivBack.setOnClickListener(this);
        binding.btnGetSms.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);

        // Password edits toggle its hint and revalidate, in both modes.
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = binding.etPassword.getText().toString();
                updateClearIcon(password);
                refreshSubmitButton();
            }
        });
        // Starts disabled; only a watcher calling refreshSubmitButton can enable it.
        binding.btnGetSms.setEnabled(false);
    }

    private void onKeyboardChanged(KeyboardState keyboardState) {
        // Passes the current anchor and the submit button to the layout's keyboard handling, so
        // the anchor tracks focus changes.
        binding.constraintLayout.onStateChanged(keyboardState, last, binding.btnGetSms, 76);
    }

    private void setSendButtonVisible(Boolean visible) {
        // Shows the loading overlay while the view model reports sending as true, hiding it
        // otherwise.
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void onErrorChanged(ErrorMsg errorMsg) {
        // A null error is the view model's success signal, so the flow moves on to the code entry
        // page.
        if (errorMsg == null) {
            goToSecondPage();

        } else {
            showMessageDialog(errorMsg.getMessage(this));
        }
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // Highlighted border while focused, plain border otherwise; phone and email also swap
        // their icons.
        int resId = hasFocus ? R.drawable.input_1_boarder_highlight_bg : R.drawable.input_1_boarder_bg;
        if (v == binding.etPhoneNum) {
            binding.llPhone.setBackgroundResource(resId);
            int imgId = hasFocus ? R.mipmap.ic_phone_select : R.mipmap.ic_phone;
            binding.ivPhone.setImageResource(imgId);
            // On focus loss only the styling changes; anchor and scroll are left alone.
            if (!hasFocus) {
                return;
            }
            last = binding.tvPhoneHint;

        } else if (v == binding.etPassword) {
            binding.etPassword.setBackgroundResource(resId);
            if (!hasFocus) {
                return;
            }
            last = binding.tvPassHint;

        } else if (v == binding.etEmail) {
            binding.llEmail.setBackgroundResource(resId);
            int imgId = hasFocus ? R.mipmap.ic_email_select : R.mipmap.ic_email;
            binding.ivEmail.setImageResource(imgId);
            if (!hasFocus) {
                return;
            }
            last = binding.tvEmailHint;

        } else {
            // Views other than the three inputs are ignored, with no scroll.
            return;
        }
        scrollToFocused();
    }

    private void updateClearIcon(String password) {
        // The password hint appears only once something is typed; it is also the scroll anchor
        // while the password has focus.
        if (TextUtils.isEmpty(password)) {
            binding.tvPassHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvPassHint.setVisibility(View.VISIBLE);
        }
    }

    private void openCountryList() {
        Intent intent = new Intent();
        // Passes the code without its "+" so CountryListActivity gets the bare value it returns.
        String countryCode = stripLeadingChar(binding.tvCode.getText().toString());
        intent.putExtra("code", countryCode);
        intent.setClass(ModifyMobileOrEmailFirstActivity.this, CountryListActivity.class);
        startActivityForResult(intent, 107);
    }

    private void submitSend() {
        // Phone mode sends the userInfo title, the bare country code, the trimmed number and the
        // password as typed; email mode sends the password and the email untrimmed.
        if (viewModel.getCodeType() == MODE_PHONE) {
            String title = userInfo.getTitle();
            String countryCode = stripLeadingChar(binding.tvCode.getText().toString());
            String phoneNum = binding.etPhoneNum.getText().toString().trim();
            String password = binding.etPassword.getText().toString();
            viewModel.sendCode(title, countryCode, phoneNum, password);
        } else {
            String password = binding.etPassword.getText().toString();
            String email = binding.etEmail.getText().toString();
            viewModel.sendEmailCodeForModify(password, email);
        }
    }

    private void observeViewModel() {
        viewModel.getSending().observe(this, this::setSendButtonVisible);
        viewModel.getErrorData().observe(this, this::onErrorChanged);
    }

    private void refreshSubmitButton() {
        boolean buttonDisabled;
        String password = binding.etPassword.getText().toString();
        if (viewModel.getCodeType() == MODE_PHONE) {
            String countryCode = binding.tvCode.getText().toString();
            String phoneNum = binding.etPhoneNum.getText().toString();
            buttonDisabled = isPhoneFormInvalid(countryCode, phoneNum, password);
            // Each contact hint is shown only while its field has text.
            if (!TextUtils.isEmpty(phoneNum)) {
                binding.tvPhoneHint.setVisibility(View.VISIBLE);
            } else {
                binding.tvPhoneHint.setVisibility(View.INVISIBLE);
            }
        } else {
            String email = binding.etEmail.getText().toString();
            buttonDisabled = isEmailFormInvalid(email, password);
            if (!TextUtils.isEmpty(email)) {
                binding.tvEmailHint.setVisibility(View.VISIBLE);
            } else {
                binding.tvEmailHint.setVisibility(View.INVISIBLE);
            }
        }

        // Defaults are the disabled look, replaced by the highlight look only when the form is
        // valid.
        int resId = R.drawable.button_1_bg;
        int textColor = R.color.button_1_title_disabled;
        if (buttonDisabled) {
            binding.btnGetSms.setEnabled(false);
        } else {
            binding.btnGetSms.setEnabled(true);
            resId = R.drawable.button_1_highlight_bg;
            textColor = R.color.button_1_title;
        }
        binding.btnGetSms.setTextColorResId(textColor);
        binding.btnGetSms.setBackgroundResource(resId);
    }

    private void scrollToFocused() {
        int[] location = new int[2];
        last.getLocationOnScreen(location);
        // Distance from the layout top to the anchor, less a 76dp margin and the status bar.
        // Example: anchor at y 900, layout top 0, 76dp at density 3 is 228, status bar 72, giving
        // 900 - 0 - 228 - 72 = 600 for dragBy.
        int endLine = location[1] - binding.constraintLayout.getTop() - DensityUtils.dpToPx(this, 76.0F)
                - ViewUtils.getStatusBarHeight(this);
        binding.constraintLayout.dragBy(endLine);
    }

    private void goToSecondPage() {
        Intent intent = new Intent();
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        String key;
        String value;
        if (viewModel.getCodeType() == MODE_PHONE) {
            intent.putExtra("phoneNum", binding.etPhoneNum.getText().toString().trim());
            // The area code keeps its "+", e.g. "+86"; the second page shows it that way and
            // strips it only when saving.
            value = binding.tvCode.getText().toString().trim();
            key = "areaCode";
        } else {
            value = binding.etEmail.getText().toString();
            key = "emailNum";
        }
        intent.putExtra(key, value);
        // The second page needs the mode to pick its texts and submit call.
        intent.putExtra("modifyPhoneOrEmail", viewModel.getCodeType());
        intent.setClass(ModifyMobileOrEmailFirstActivity.this, ModifyMobileOrEmailSecondActivity.class);
        startActivity(intent);
    }

    // Drops the leading "+" of a displayed country code.
    private String stripLeadingChar(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // Only the first character is removed: "+86" becomes "86", while a single "+" is returned
        // unchanged.
        int length = code.length();
        return length > 1 ? code.substring(1) : code;
    }

    private boolean isPhoneFormInvalid(String countryCode, String phoneNum, String password) {
        // Empty checks come first, so DeviceInfo.isPhoneInvalid only sees non-empty code and
        // number.
        return TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNum)
                || DeviceInfo.isPhoneInvalid(countryCode, phoneNum) || TextUtils.isEmpty(password);
    }

    private boolean isEmailFormInvalid(String email, String password) {
        return TextUtils.isEmpty(email) || DeviceInfo.isNotEmail(email)
                || TextUtils.isEmpty(password);
    }

    /**
     * Shared by the contact inputs so any edit, including the country label being set, revalidates
     * the whole form.
     */
    private class ButtonStateWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitButton();
        }
    }
}
