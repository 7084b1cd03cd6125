/*
 * Drives a company, country-code and phone form that asks an activity-scoped SmsCodeViewModel2 to
 * send a code. tvCode shows the code with a leading plus; tapping it opens CountryListActivity
 * with the plus stripped, and the result comes back through onActivityResult into both the view
 * model and tvCode. A text watcher on the company, phone and code views re-runs updateButtonState
 * after each change. That method toggles the send button and hints and pushes the company text
 * into the view model, and observed account values are written back into the company field. Focus
 * changes restyle the rows and post hint positions to the model.
 */
package com.alberio.sdwanvpn.fragment;

import android.content.Intent;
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
import com.alberio.sdwanvpn.binding.GetbackPassByPhoneBinding;
import com.alberio.sdwanvpn.ui.activities.CountryListActivity;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.SmsCodeViewModel2;

public class PhoneLoginFragment extends BaseBindingFragment<GetbackPassByPhoneBinding> implements View.OnClickListener {

    private static final String TAG = PhoneLoginFragment.class.getSimpleName();


    private SmsCodeViewModel2 viewModel;

    /**
     * Shared by three views, and only afterTextChanged acts, so any edit, including a programmatic
     * setText on tvCode, re-checks the form.
     */
    private class PhoneInputWatcher implements TextWatcher {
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
    protected GetbackPassByPhoneBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return GetbackPassByPhoneBinding.inflate(inflater, container, false);
    }

    /**
     * Posts the view's on-screen Y coordinate, not an offset, through getCodeTypeData.
     */
    private void scrollToView(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        viewModel.getCodeTypeData().postValue(pos[1]);
    }
    private boolean isFormValid(String code, String phone, String companyName) {
        // Returns true when the button must stay disabled: a field is empty or
        // DeviceInfo.isPhoneInvalid rejects the pair. At this point code still carries its leading
        // plus.
        return TextUtils.isEmpty(companyName) || TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)
                || DeviceInfo.isPhoneInvalid(code, phone);
    }

    /**
     * Drops the first character, taken to be the plus: "+86" gives "86". A one-character string is
     * returned unchanged, so "+" stays "+", and null or empty gives an empty string.
     */
    private String stripCountryPrefix(String code) {
        if (TextUtils.isEmpty(code)) return "";
        return code.length() > 1 ? code.substring(1) : code;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches openCountryList. The result is stored without a plus and shown
        // with one, and the watcher on tvCode re-runs the button check.
        if (requestCode == 1 && null != data) {
            String result = data.getStringExtra("result");
            viewModel.setCountryCode(result);
            binding.tvCode.setText(StringUtils.format("+%s", result));
        }
    }

    private void setClickListeners() {
        binding.tvCode.setOnClickListener(this);
        binding.btnGetsms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity; any other view routed here does nothing.
        if (v == binding.tvCode) {
            openCountryList();
        } else if (v == binding.btnGetsms) {
            onSubmitClicked();
        }
    }

    private void setupTextWatchers() {
        PhoneInputWatcher watcher = new PhoneInputWatcher();
        binding.etCompany.addTextChangedListener(watcher);
        binding.etPhonenum.addTextChangedListener(watcher);
        // Watching tvCode makes a country change from onActivityResult re-validate the form.
        binding.tvCode.addTextChangedListener(watcher);
    }

    private void onSubmitClicked() {
        // The company is sent as typed, the code without its plus, and the phone trimmed.
        ViewUtils.hideSoftInput(binding.etCompany.getWindowToken(), context);
        String companyName = binding.etCompany.getText().toString();
        String code = stripCountryPrefix(binding.tvCode.getText().toString());
        String phone = binding.etPhonenum.getText().toString().trim();
        viewModel.sendPhoneCode(companyName, code, phone);
    }

    private void initCountryCode() {
        // Runs after setupTextWatchers, so this setText already fires the watcher and sets the
        // initial button state from the stored code.
        binding.tvCode.setText(StringUtils.format("+%s", viewModel.getCountryCode()));
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, since the base class nulls binding.
        binding.etCompany.setOnFocusChangeListener(null);
        binding.etPhonenum.setOnFocusChangeListener(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity-scoped, so the same instance is shared with any other fragment that asks for it
        // from this activity.
        viewModel = new ViewModelProvider(requireActivity()).get(SmsCodeViewModel2.class);
        viewModel.markCodeSent();

        setupTextWatchers();
        setClickListeners();
        setupFocusListeners();

        initCountryCode();
        observeCountryCode();
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        updateFocusStyle(v.getId(), hasFocus);
    }

    private void setPhoneText(String phone) {
        // Writes the observed account value into the company field; the watcher then calls
        // updateButtonState, which sends it back through setAccount.
        binding.etCompany.setText(phone);
    }

    private void updateFocusStyle(int viewId, boolean hasFocus) {
        int layoutBg, avatarRes;
        if (hasFocus) {
            layoutBg = R.drawable.input_1_boarder_highlight_bg;
        } else {
            layoutBg = R.drawable.input_1_boarder_bg;
        }

        if (viewId == R.id.et_company) {
            binding.llCompany.setBackgroundResource(layoutBg);
            avatarRes = hasFocus ? R.mipmap.ic_corporate_select : R.mipmap.ic_corporate;
            binding.ivCorporate.setImageResource(avatarRes);
            // Losing focus only restores the plain style; the hint position is posted only on
            // gaining focus.
            if (!hasFocus)
                return;
            scrollToView(binding.tvCompanyHint);
        } else if (viewId == R.id.et_phonenum) {
            binding.llPhone.setBackgroundResource(layoutBg);
            avatarRes = hasFocus ? R.mipmap.ic_phone_select : R.mipmap.ic_phone;
            binding.ivPhone.setImageResource(avatarRes);
            if (!hasFocus)
                return;
            scrollToView(binding.tvPhoneHint);
        }
    }

    private void setupFocusListeners() {
        View.OnFocusChangeListener listener = this::onFocusChanged;
        binding.etCompany.setOnFocusChangeListener(listener);
        binding.etPhonenum.setOnFocusChangeListener(listener);
    }

    private void openCountryList() {
        Intent intent = new Intent();
        // Passes the current code without its plus as the "code" extra; request code 1 must match
        // the check in onActivityResult.
        String code = stripCountryPrefix(binding.tvCode.getText().toString());
        intent.putExtra("code", code);
        intent.setClass(getActivity(), CountryListActivity.class);
        startActivityForResult(intent, 1);
    }

    private void observeCountryCode() {
        // Observes account data and feeds it to setPhoneText, which fills the company field; the
        // view lifecycle owner stops delivery once the view is destroyed.
        viewModel.getAccountData().observe(getViewLifecycleOwner(), this::setPhoneText);
    }

    private void updateButtonState() {
        int btnBg, btnColor;
        // The code is read with its plus, as isFormValid expects; the phone is checked untrimmed,
        // although onSubmitClicked trims it.
        String code = binding.tvCode.getText().toString();
        String phone = binding.etPhonenum.getText().toString();
        String companyName = binding.etCompany.getText().toString();
        if (isFormValid(code, phone, companyName)) {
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
        String company = binding.etCompany.getText().toString();
        // Called on every edit, so the view model tracks the company text even while the button is
        // disabled.
        viewModel.setAccount(company);
        // INVISIBLE keeps each hint's space, so the layout does not jump as fields fill or empty.
        if (TextUtils.isEmpty(company)) {
            binding.tvCompanyHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvCompanyHint.setVisibility(View.VISIBLE);
        }
        phone = binding.etPhonenum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            binding.tvPhoneHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvPhoneHint.setVisibility(View.VISIBLE);
        }
    }
}
