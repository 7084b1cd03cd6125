/*
 * Feedback form opened with an error message passed in the intent. The user adds a description and
 * picks a date, and confirm sends the error text, description and date text to
 * DateViewModel.submit. The view model holds year, month and day with one-based months, while the
 * date picker uses zero-based months, so onDateSet and showDatePicker convert in each direction.
 * The view model's loading LiveData drives the progress bar, and its error LiveData reports the
 * result, where null means success. Leaving by the back icon, system back or a successful submit
 * goes to the login or SSO login screen, chosen by the isSsoLogin extra.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.FeedBackActivityBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.DateViewModel;

import j.a.n.a_2;

/**
 * Activity for user to write feedback information.
 *
 */
public class FeedbackActivity extends BaseActivity<FeedBackActivityBinding> implements View.OnClickListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Limit on the trimmed description length; going over it disables the confirm button but does
     * not stop typing.
     */
    private static final int MAX_LENGTH = 400;

    private DateViewModel viewModel;
    /**
     * Taken from the isSsoLogin extra, defaulting to false, and used only to choose where
     * exitActivity goes.
     */
    private boolean ssoLogin;

    @Override
    protected FeedBackActivityBinding createViewBinding() {
        return FeedBackActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(a_2 skin, Object animated) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass, so system back goes through the same login redirect as the
        // back icon instead of just finishing.
        exitActivity();
    }

    @Override
    public void onClick(View view) {
        if (view == binding.constraintSelectTime) {
            showDatePicker();
        } else if (view == binding.tvConfirm) {
            // Sends the displayed texts rather than the view model's date fields, so the date
            // passed is whatever tvTime currently shows.
            viewModel.submit(
                    binding.tvErrorCode.getText().toString(),
                    binding.etDes.getText().toString(), binding.tvTime.getText().toString()
            );
        } else if (view == binding.ivBack) {
            exitActivity();
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        ErrorMsg errorMsg = getIntent().getParcelableExtra("errorMsg");
        DisplayText displayText = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        ssoLogin = getIntent().getBooleanExtra("isSsoLogin", false);

        // The factory passes the user info extra into the view model, and the observers are
        // attached before the form is filled.
        viewModel = new ViewModelProvider(this, new DateViewModel.Factory(displayText)).get(DateViewModel.class);
        observeViewModel();

        // The errorMsg extra is rendered to text with this activity as context.
        binding.tvErrorCode.setText(errorMsg.getMessage(this));
        binding.constraintSelectTime.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);
        binding.etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateCounter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // do nothing
            }
        });
        // The initial date text comes from the view model's fields, in the same format setDate
        // uses for picker results.
        showDate();
    }

    private void showDate() {
        binding.tvTime.setText(StringUtils.format(
                "%d-%02d-%02d",
                viewModel.getYear(), viewModel.getMonth(), viewModel.getDay()
        ));
    }

    private void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months run from 0 to 11, so picking March arrives as 2 and is stored as 3.
        setDate(year, month + 1, day);
    }

    private void showProgress(Boolean active) {
        binding.connecting.progressBar.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    private void onSubmitResult(ErrorMsg result) {
        // A null error marks success: a toast is shown, then the screen leaves through the same
        // exit path as back.
        if (result == null) {
            showToast(getString(R.string.feedback_success));
            exitActivity();
        } else {
            showMessageDialog(result.getMessage(this));
        }
    }

    private void showDatePicker() {
        // Subtracts one from the stored month to give the picker its zero-based month, so the
        // picker opens on the current selection.
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                R.style.slDatePickerDialogTheme,
                this::onDateSet,
                viewModel.getYear(), viewModel.getMonth() - 1, viewModel.getDay()
        );
        dialog.show();
    }

    private void exitActivity() {
        // Both branches hand navigation to the application object rather than simply finishing
        // this screen.
        if (ssoLogin) {
            SDWanVPNApplication.getInstance().goToSsoLogin(this);
        } else {
            SDWanVPNApplication.getInstance().goToLogin(this);
        }
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::showProgress);
        viewModel.getError().observe(this, this::onSubmitResult);
    }


    private void setDate(int year, int month, int day) {
        viewModel.setYear(year);
        viewModel.setMonth(month);
        viewModel.setDay(day);
        // Month 3 and day 5 are zero-padded, giving year-03-05.
        binding.tvTime.setText(StringUtils.format("%d-%02d-%02d", year, month, day));
    }


    private void updateCounter(CharSequence text) {
        // Counts characters after trimming, so leading and trailing spaces are ignored. 401
        // visible characters shows 401/400 in the warning colour and disables confirm; 400 keeps
        // it enabled.
        int length = text.toString().trim().length();
        int color = length > MAX_LENGTH ? R.color.text_warning_1 : R.color.table_section_footer_1_info;
        binding.tvWordCount.setTextColorResId(color);
        binding.tvWordCount.setText(StringUtils.format("%d/%d", length, MAX_LENGTH));
        if (length > MAX_LENGTH) {
            binding.tvConfirm.setTextColorResId(R.color.button_1_title_disabled);
            binding.tvConfirm.setBackgroundResource(R.drawable.button_1_bg);
            binding.tvConfirm.setEnabled(false);
        } else {
            binding.tvConfirm.setTextColorResId(R.color.button_1_title);
            binding.tvConfirm.setBackgroundResource(R.drawable.button_1_highlight_bg);
            binding.tvConfirm.setEnabled(true);
        }
    }

}
