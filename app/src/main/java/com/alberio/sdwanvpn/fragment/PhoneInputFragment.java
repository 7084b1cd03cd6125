/*
 * Runs the screen where the user enters a phone number with a country code to log in.
 * onViewCreated gets the PhoneLoginViewModel scoped to the host activity, marks the code as
 * requested, and sets up the views, showing the view model's country code as "+code" in tvCode.
 * Tapping tvCode opens CountryListActivity with request code 1; the code it returns is written
 * back to both the view model and the label. Every number edit or code change reruns
 * updateSubmitButton, and the send button calls login with the typed number and the view model's
 * code.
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
import com.alberio.sdwanvpn.binding.FragmentResetTotpByPhoneBinding;
import com.alberio.sdwanvpn.ui.activities.CountryListActivity;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.PhoneLoginViewModel;

/**
 * Screen for entering a phone number with a selectable country code. The send button is enabled
 * only when the number is non-empty and DeviceInfo.isPhoneInvalid returns false.
 */
public class PhoneInputFragment extends BaseBindingFragment<FragmentResetTotpByPhoneBinding> implements View.OnClickListener {
    /**
     * Shared with the host activity through requireActivity(); it holds the country code that both
     * the label and login use.
     */
    private PhoneLoginViewModel accountViewModel;

    /**
     * Drops the first character, the "+" that setupViews and onActivityResult put in front, when
     * the text is longer than one character: "+44" gives "44", a lone "+" is returned unchanged,
     * and null or empty gives "".
     */
    private String stripPlusPrefix(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return code.length() > 1 ? code.substring(1) : code;
    }

    /**
     * Only afterTextChanged acts, revalidating after each edit of the number field.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    }

    /**
     * The watcher is attached to etPhonenum only, so setting tvCode's text here triggers nothing;
     * the final updateSubmitButton call sets the starting state.
     */
    private void setupViews() {
        binding.etCompany.setText(accountViewModel.getProfile().getTitle());
        binding.btnGetsms.setOnClickListener(this);
        binding.tvCode.setOnClickListener(this);
        binding.etPhonenum.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));
        TextWatcher phoneInputWatcher = new PhoneTextWatcher();
        binding.etPhonenum.addTextChangedListener(phoneInputWatcher);

        binding.tvCode.setText(StringUtils.format("+%s", accountViewModel.getCountryCode()));
        updateSubmitButton();
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        updateFocusStyle(hasFocus);
    }

    private void updateFocusStyle(boolean hasFocus) {
        int phoneBg = hasFocus ? R.drawable.input_1_boarder_highlight_bg : R.drawable.input_1_boarder_bg;
        binding.llPhone.setBackgroundResource(phoneBg);
        int icon = hasFocus ? R.mipmap.ic_phone_select : R.mipmap.ic_phone;
        binding.ivPhone.setImageResource(icon);
    }

    /**
     * Request code 1 must match the check in onActivityResult; the "code" extra carries the
     * current label without its leading character.
     */
    private void openCountryList() {
        Intent i = new Intent();
        i.putExtra("code", stripPlusPrefix(binding.tvCode.getText().toString()));
        i.setClass(getActivity(), CountryListActivity.class);
        startActivityForResult(i, 1);
    }

    /**
     * Validation passes the label text, which still has its "+", while onClick's login passes the
     * view model's code without it. The button is disabled for an empty number or whenever
     * isPhoneInvalid says so, and the hint shows for any non-empty number.
     */
    private void updateSubmitButton() {
        String phoneNumber = binding.etPhonenum.getText().toString();
        String code = binding.tvCode.getText().toString();
        int btnBg;
        int btnTextColor;
        boolean disable = TextUtils.isEmpty(phoneNumber) || DeviceInfo.isPhoneInvalid(code, phoneNumber);
        if (disable) {
            binding.btnGetsms.setEnabled(false);
            btnBg = R.drawable.button_1_bg;
            btnTextColor = R.color.button_1_title_disabled;
        } else {
            binding.btnGetsms.setEnabled(true);
            btnBg = R.drawable.button_1_highlight_bg;
            btnTextColor = R.color.button_1_title;
        }
        binding.btnGetsms.setTextColorResId(btnTextColor);
        binding.btnGetsms.setBackgroundResource(btnBg);
        // INVISIBLE keeps the hint's space, so the layout does not jump as the field empties or
        // fills.
        if (TextUtils.isEmpty(binding.etPhonenum.getText().toString())) {
            binding.tvPhoneHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvPhoneHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected FragmentResetTotpByPhoneBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentResetTotpByPhoneBinding.inflate(inflater, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any non-null data on request 1 is applied, and the "result"
        // extra is read as the bare code.
        if (requestCode == 1 && data != null) {
            String selectedCode = data.getStringExtra("result");
            accountViewModel.setCountryCode(selectedCode);
            binding.tvCode.setText(StringUtils.format("+%s", selectedCode));
            // Changing tvCode does not fire the phone watcher, so validity is recomputed here
            // against the new code.
            updateSubmitButton();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnGetsms) {
            ViewUtils.hideSoftInput(binding.etPhonenum.getWindowToken(), context);
            // Uses the view model's country code, not tvCode's text, so the value has no "+".
            accountViewModel.login(binding.etPhonenum.getText().toString(), accountViewModel.getCountryCode());
        } else if (v == binding.tvCode) {
            openCountryList();
        }
    }

    @Override
    public void onDestroyView() {
        // Only the focus listener is detached before the base class tears the view down.
        binding.etPhonenum.setOnFocusChangeListener(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before setupViews, which reads the profile and the country code.
        accountViewModel = new ViewModelProvider(requireActivity()).get(PhoneLoginViewModel.class);
        accountViewModel.markCodeRequested();
        setupViews();
    }
}
