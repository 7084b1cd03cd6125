/*
 * Screen for setting a new password on first login, with a password field and a confirmation
 * field. Each field is limited to 32 characters and has an eye icon that shows or hides its text.
 * The show/hide state of the two fields lives in the view model's loading and success LiveData:
 * the eye clicks flip those booleans, and their observers change the input type and icon. Every
 * edit sets the resetDone LiveData, whose observer re-checks both fields to set the hints and the
 * confirm button. Confirm validates and matches the trimmed entries before calling resetPassword;
 * a null error closes the screen with RESULT_OK, otherwise a dialog is shown.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.ForceChangeInitialPasswordBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.utils.DensityUtils;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.viewmodel.ForcePasswordResetViewModel;

import j.a.n.a_2;

/**
 * 用户初次登录是必须修改一次密码，该页面允许用户修改密码
 */
public class ForceChangeInitialPasswordActivity extends BaseActivity<ForceChangeInitialPasswordBinding> implements View.OnClickListener {

    private static final String TAG = ForceChangeInitialPasswordActivity.class.getSimpleName();
    /**
     * Enforced by a LengthFilter on both fields, so characters past 32, typed or pasted, are
     * dropped rather than rejected on submit.
     */
    private static final int MAX_PASSWORD_LENGTH = 32;

    private ForcePasswordResetViewModel viewModel;

    @Override
    protected ForceChangeInitialPasswordBinding createViewBinding() {
        return ForceChangeInitialPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(a_2 skin, Object animated) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        if (view == binding.imgIcSee) {
            // Flips the new-password visibility flag kept in the loading LiveData;
            // toggleNewVisibility reacts to the change.
            viewModel.getLoading().setValue(!viewModel.getLoading().getValue());
        } else if (view == binding.imgConfirmIcSee) {
            // Same for the confirmation field, which uses the success LiveData as its visibility
            // flag.
            viewModel.getSuccess().setValue(!viewModel.getSuccess().getValue());
        } else if (view == binding.btnConfirm) {
            submitPassword();
        } else if (view == binding.ivBack) {
            // The caller gets RESULT_CANCELED here; RESULT_OK comes only from onErrorResult on
            // success.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);
        DisplayText displayText = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        // The factory hands the user info extra to the view model.
        viewModel = new ViewModelProvider(this, new ForcePasswordResetViewModel.ForcePasswordResetViewModelFactory(displayText)).get(ForcePasswordResetViewModel.class);
        setupViews();
        observeViewModel();
    }

    private void setupViews() {
        binding.etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)});
        binding.etConfirmPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)});
        addPasswordWatchers();
        setupTip(binding.getRoot());
        bindFocusListeners();
        binding.imgIcSee.setOnClickListener(this);
        binding.imgConfirmIcSee.setOnClickListener(this);
        binding.btnConfirm.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
    }

    private void bindFocusListeners() {
        View.OnFocusChangeListener listener = this::onFocusChanged;
        binding.etPassword.setOnFocusChangeListener(listener);
        binding.etConfirmPassword.setOnFocusChangeListener(listener);
    }

    private void setupTip(View rootView) {
        TextView tip = binding.tvPassHint;
        // Each keyboard state reported by the listener is forwarded to showTip together with the
        // password hint label.
        addKeyboardListener(rootView, state -> showTip(tip, state));
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::toggleNewVisibility);
        viewModel.getSuccess().observe(this, this::toggleConfirmVisibility);
        viewModel.getError().observe(this, this::onErrorResult);
        // The Boolean from resetDone is ignored; this observer only serves as a trigger to
        // re-check the fields.
        viewModel.getResetDone().observe(this, this::onSubmitStateChanged);
    }

    private void onErrorResult(ErrorMsg error) {
        // A null error means the reset succeeded.
        if (error == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            showMessageDialog(error.getMessage(this));
        }
    }

    private void onSubmitStateChanged(Boolean button) {
        refreshSubmitState();
    }

    /**
     * Highlights the border of the focused field and refreshes its eye icon to match both focus
     * and the visibility flag. Only gaining focus on one of the two password fields goes on to
     * updatePopupOffset; losing focus, or any other view, stops earlier.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        int background;
        if (hasFocus) {
            background = R.drawable.input_1_boarder_highlight_bg;
        } else {
            background = R.drawable.input_1_boarder_bg;
        }
        if (view == binding.etPassword) {
            binding.llPassword.setBackgroundResource(background);
            int resId = pickEyeIcon(viewModel.getLoading().getValue(), hasFocus);
            binding.imgIcSee.setImageResource(resId);
            if (!hasFocus) {
                return;
            }
        } else if (view == binding.etConfirmPassword) {
            binding.llConfirmPassword.setBackgroundResource(background);
            int resId = pickEyeIcon(viewModel.getSuccess().getValue(), hasFocus);
            binding.imgConfirmIcSee.setImageResource(resId);
            if (!hasFocus) {
                return;
            }
        } else {
            return;
        }
        updatePopupOffset();
    }

    /**
     * Four combinations: shown with focus gives unsecret_select, shown without focus unsecret,
     * hidden with focus secret_select, hidden without focus secret.
     */
    private int pickEyeIcon(boolean active, boolean hasFocus) {
        if (active) {
            return hasFocus ? R.mipmap.unsecret_select : R.mipmap.unsecret;
        } else {
            return hasFocus ? R.mipmap.secret_select : R.mipmap.secret;
        }
    }

    private void updatePopupOffset() {
        // 36 dp is converted to pixels for the device density before the scroll container is
        // dragged.
        int offset = DensityUtils.dpToPx(this, 36f);
        binding.scrollContainer.dragBy(offset);
    }

    private void setVisible(TextView promptTextView, boolean active) {
        promptTextView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    private void showTip(TextView tipLabel, KeyboardState state) {
        // Passes the keyboard state, the tip label and the confirm button to the scroll container,
        // with 0 as the last argument.
        binding.scrollContainer.onStateChanged(state, tipLabel, binding.btnConfirm, 0);
    }

    /**
     * Checks untrimmed text, so a field holding only spaces counts as filled here even though
     * submitPassword trims it before validating.
     */
    private void refreshSubmitState() {
        String password = getNewPassword();
        String confirmPassword = getConfirmPassword();
        boolean empty = TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword);
        // Each hint appears as soon as its own field has any text, while the button needs both
        // fields filled.
        setVisible(binding.tvPassHint, !TextUtils.isEmpty(password));
        setVisible(binding.tvConfirmPassHint, !TextUtils.isEmpty(confirmPassword));
        setSubmitEnabled(!empty);
    }

    /**
     * Keeps the enabled state, background and title colour of the button in step.
     */
    private void setSubmitEnabled(boolean enabled) {
        binding.btnConfirm.setEnabled(enabled);
        int drawable = enabled ? R.drawable.button_1_highlight_bg : R.drawable.button_1_bg;
        binding.btnConfirm.setBackgroundResource(drawable);
        int color = enabled ? R.color.button_1_title : R.color.button_1_title_disabled;
        binding.btnConfirm.setTextColorResId(color);
    }

    private void addPasswordWatchers() {
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // LiveData dispatches every setValue to active observers even when the value is
                // unchanged, so setting true on each edit re-runs refreshSubmitState every time.
                viewModel.getResetDone().setValue(true);
            }
        });
        binding.etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.getResetDone().setValue(true);
            }
        });
    }

    private void submitPassword() {
        // Both entries are trimmed first, so "abc " and "abc" count as equal.
        String currentPassword = getNewPassword().trim();
        String confirmPassword = getConfirmPassword().trim();

        // The format is checked before the match, so an invalid password reports secret_invalid
        // even when the two entries also differ.
        if (!DeviceInfo.isPasswordValid(currentPassword)) {
            showMessageDialog(getString(R.string.secret_invalid));
            return;
        }

        if (!currentPassword.equals(confirmPassword)) {
            showMessageDialog(getString(R.string.new_old_differ));
            return;
        }
        viewModel.resetPassword(currentPassword);
    }

    private void toggleNewVisibility(boolean active) {
        binding.imgIcSee.setImageResource(pickEyeIcon(active, binding.etPassword.hasFocus()));
        int inputType;
        if (active) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        binding.etPassword.setInputType(inputType);
        // Puts the cursor back after the last character once the input type has changed.
        binding.etPassword.setSelection(getNewPassword().length());
    }

    private void toggleConfirmVisibility(boolean active) {
        binding.imgConfirmIcSee.setImageResource(pickEyeIcon(active, binding.etConfirmPassword.hasFocus()));
        int inputType;
        if (active) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        binding.etConfirmPassword.setInputType(inputType);
        binding.etConfirmPassword.setSelection(getConfirmPassword().length());
    }

    /**
     * Raw field text, untrimmed; only submitPassword trims it.
     */
    private String getNewPassword() {
        return binding.etPassword.getText().toString();
    }

    private String getConfirmPassword() {
        return binding.etConfirmPassword.getText().toString();
    }

}
