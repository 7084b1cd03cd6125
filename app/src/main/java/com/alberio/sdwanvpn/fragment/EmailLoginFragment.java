/*
 * Drives a company-and-email form that asks an activity-scoped SmsCodeViewModel2 to send a code.
 * onViewCreated wires a shared text watcher, focus listeners and the submit click, then observes
 * account data. Each edit re-runs updateButtonState, which toggles the send button and hints and
 * pushes the company text into the view model with setAccount. Incoming account values are written
 * back into the company field, so the company text is shared through the model. Focus changes
 * restyle the row and post the hint's screen position to the model.
 */
package com.alberio.sdwanvpn.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.GetbackPassByEmailBinding;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.SmsCodeViewModel2;

/**
 * Form asking for company and email. The send button is enabled only when both fields are filled
 * and DeviceInfo.isNotEmail accepts the email.
 */
public class EmailLoginFragment extends BaseBindingFragment<GetbackPassByEmailBinding> {

    private static final String TAG = EmailLoginFragment.class.getSimpleName();

    private SmsCodeViewModel2 viewModel;

    /**
     * One instance serves both fields, and only afterTextChanged acts, so every edit to either
     * field re-checks the whole form.
     */
    private class EmailInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    }

    @Override
    protected GetbackPassByEmailBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return GetbackPassByEmailBinding.inflate(inflater, container, false);
    }

    /**
     * Posts the view's on-screen Y coordinate, not a scroll offset, through getCodeTypeData;
     * postValue hands it to observers later on the main thread.
     */
    private void scrollToView(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        viewModel.getCodeTypeData().postValue(pos[1]);
    }

    @Override
    public void onDestroyView() {
        // Listeners are cleared before super, because the base class nulls binding.
        binding.etCorporate.setOnFocusChangeListener(null);
        binding.etEmail.setOnFocusChangeListener(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this fragment shares one SmsCodeViewModel2 instance with any
        // other fragment that requests it from the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(SmsCodeViewModel2.class);
        viewModel.markCodeSent();
        bindTextWatchers();
        setupFocusListeners();
        setupClickListeners();
        observeEmail();
    }

    private void bindTextWatchers() {
        EmailInputWatcher watcher = new EmailInputWatcher();
        binding.etCorporate.addTextChangedListener(watcher);
        binding.etEmail.addTextChangedListener(watcher);
    }

    private void setupClickListeners() {
        binding.btnGetsms.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        // The email is trimmed before sending, but the company name is sent as typed.
        ViewUtils.hideSoftInput(binding.etEmail.getWindowToken(), context);
        String company = binding.etCorporate.getText().toString();
        String email = binding.etEmail.getText().toString().trim();
        viewModel.sendEmailCode(company, email);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        updateFocusStyle(v.getId(), hasFocus);
    }

    /**
     * Writes the observed account value into the company field, not the email field; the watcher
     * then runs updateButtonState, which sends it back through setAccount.
     */
    private void setEmailText(String phone) {
        binding.etCorporate.setText(phone);
    }

    private void updateFocusStyle(int viewId, boolean hasFocus) {
        int layoutBg, avatarRes;
        if (hasFocus) {
            layoutBg = R.drawable.input_1_boarder_highlight_bg;
        } else {
            layoutBg = R.drawable.input_1_boarder_bg;
        }
        if (viewId == R.id.et_corporate) {
            binding.llCompany.setBackgroundResource(layoutBg);
            avatarRes = hasFocus ? R.mipmap.ic_corporate_select : R.mipmap.ic_corporate;
            binding.ivCorporate.setImageResource(avatarRes);
            // On focus loss only the styling changes; the hint position is posted only when a
            // field gains focus.
            if (!hasFocus) return;
            scrollToView(binding.tvCompanyHint);

        } else if (viewId == R.id.et_email) {
            binding.llEmail.setBackgroundResource(layoutBg);
            avatarRes = hasFocus ? R.mipmap.ic_email_select : R.mipmap.ic_email;
            binding.ivPhone.setImageResource(avatarRes);
            if (!hasFocus) return;
            scrollToView(binding.tvEmailHint);
        }
    }

    private void setupFocusListeners() {
        View.OnFocusChangeListener listener = this::onFocusChanged;
        binding.etCorporate.setOnFocusChangeListener(listener);
        binding.etEmail.setOnFocusChangeListener(listener);
    }

    private void observeEmail() {
        viewModel.getAccountData().observe(getViewLifecycleOwner(), this::setEmailText);
    }

    private void updateButtonState() {
        int btnBg, btnColor;
        String phone = binding.etEmail.getText().toString();
        String companyName = binding.etCorporate.getText().toString();
        // The check sees the email untrimmed, while onSubmitClick sends it trimmed, so leading or
        // trailing spaces reach DeviceInfo.isNotEmail here.
        boolean disable = TextUtils.isEmpty(companyName) || TextUtils.isEmpty(phone)
                || DeviceInfo.isNotEmail(phone);
        if (disable) {
            binding.btnGetsms.setEnabled(false);
            btnBg = R.drawable.button_1_bg;
            btnColor = R.color.button_1_title_disabled;
        } else {
            binding.btnGetsms.setEnabled(true);
            btnBg = R.drawable.button_1_highlight_bg;
            btnColor = R.color.button_1_title;
        }
        binding.btnGetsms.setTextColorResId(btnColor);
        binding.btnGetsms.setBackgroundResource(btnBg);

        String company = binding.etCorporate.getText().toString();
        // Called on every edit, so the view model always holds the current company text, even
        // while the button stays disabled.
        viewModel.setAccount(company);
        // Hints use INVISIBLE rather than GONE, so they keep their space and the layout does not
        // shift while typing.
        if (TextUtils.isEmpty(company)) {
            binding.tvCompanyHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvCompanyHint.setVisibility(View.VISIBLE);
        }
        phone = binding.etEmail.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            binding.tvEmailHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvEmailHint.setVisibility(View.VISIBLE);
        }
    }
}
