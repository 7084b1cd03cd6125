/*
 * Runs the screen where the user enters an email address to get a code. onViewCreated gets the
 * PhoneLoginViewModel scoped to the host activity, calls markCodeRequested, and then setupViews
 * wires the focus listener, text watcher and click listener. Every edit reruns updateSubmitButton,
 * which rebuilds the button's enabled state and style and the hint's visibility from the current
 * text. Tapping the send button hides the keyboard and passes the raw text to sendCode on the
 * shared view model.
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
import com.alberio.sdwanvpn.binding.FragmentResetTotpByEmailBinding;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.PhoneLoginViewModel;

/**
 * Screen for entering an email address. The send button is enabled only when the text is non-empty
 * and DeviceInfo.isNotEmail returns false.
 */
public class EmailInputFragment extends BaseBindingFragment<FragmentResetTotpByEmailBinding> implements View.OnClickListener {
    /**
     * Comes from the activity's ViewModelProvider, so any other fragment of that activity asking
     * for PhoneLoginViewModel the same way gets this same instance; it is null until
     * onViewCreated.
     */
    private PhoneLoginViewModel accountViewModel;

    /**
     * Only afterTextChanged does anything: after each edit it revalidates the whole field.
     */
    private class EmailTextWatcher implements TextWatcher {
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
     * Needs accountViewModel to be set already, because it reads the profile title. The watcher
     * fires only on later edits, so the final updateSubmitButton call sets the starting state.
     */
    private void setupViews() {
        binding.etCompany.setText(accountViewModel.getProfile().getTitle());
        binding.etEmail.setOnFocusChangeListener((v, hasFocus) -> onEmailFocusChanged(v, hasFocus));
        TextWatcher emailInputWatcher = new EmailTextWatcher();
        binding.etEmail.addTextChangedListener(emailInputWatcher);
        binding.btnGetsms.setOnClickListener(this);
        updateSubmitButton();
    }

    private void onEmailFocusChanged(View v, boolean hasFocus) {
        updateFocusStyle(hasFocus);
    }

    /**
     * Focus gets the highlight border and the selected icon, and losing focus puts both plain
     * resources back.
     */
    private void updateFocusStyle(boolean hasFocus) {
        int phoneBg = hasFocus ? R.drawable.input_1_boarder_highlight_bg : R.drawable.input_1_boarder_bg;
        binding.llEmail.setBackgroundResource(phoneBg);
        int icon = hasFocus ? R.mipmap.ic_email_select : R.mipmap.ic_email;
        binding.ivPhone.setImageResource(icon);
    }

    /**
     * Rebuilds everything from the current text on each call, so the order of earlier edits does
     * not matter. For example, "" disables the button and hides the hint, while non-empty text
     * that isNotEmail flags disables the button but shows the hint.
     */
    private void updateSubmitButton() {
        String email = binding.etEmail.getText().toString();
        int btnBg;
        int btnTextColor;
        // The empty check comes first, so isNotEmail is never called with an empty string.
        boolean disable = TextUtils.isEmpty(email) || DeviceInfo.isNotEmail(email);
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
        // The hint depends only on emptiness, not validity; INVISIBLE keeps its layout space, so
        // the row does not shift as it toggles.
        if (TextUtils.isEmpty(binding.etEmail.getText().toString())) {
            binding.tvEmailHint.setVisibility(View.INVISIBLE);
        } else {
            binding.tvEmailHint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected FragmentResetTotpByEmailBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentResetTotpByEmailBinding.inflate(inflater, container, false);
    }

    @Override
    public void onClick(View v) {
        // Sends the text exactly as typed, untrimmed; the keyboard is hidden first.
        if (v == binding.btnGetsms) {
            ViewUtils.hideSoftInput(binding.etEmail.getWindowToken(), context);
            accountViewModel.sendCode(binding.etEmail.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        // Only the focus listener is detached here, before the base class handles the view's
        // teardown.
        binding.etEmail.setOnFocusChangeListener(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupViews, which reads the profile; markCodeRequested is called again
        // each time the view is recreated.
        accountViewModel = new ViewModelProvider(requireActivity()).get(PhoneLoginViewModel.class);
        accountViewModel.markCodeRequested();
        setupViews();
    }
}
