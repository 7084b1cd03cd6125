/*
 * Screen for resetting the connection check method, with a phone tab and an email tab that each
 * host an input fragment. A PhoneLoginViewModel built from the intent's DisplayText keeps the
 * selected tab index and drives the screen through four LiveData streams. A ready signal hooks
 * keyboard layout handling onto the current fragment once. A loading flag toggles the spinner.
 * Phone and email check results either open InputSmsActivity with the matching verification type
 * or show the error in a dialog.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.ResetTotpBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.fragment.EmailInputFragment;
import com.alberio.sdwanvpn.fragment.PhoneInputFragment;
import com.alberio.sdwanvpn.ui.view.SkinTextView;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.PhoneLoginViewModel;

import java.util.Optional;

/**
 * 重置连接校验方式
 */
public class ResetTotpActivity extends BaseActivity<ResetTotpBinding> implements View.OnClickListener {
    private static final String TAG = ResetTotpActivity.class.getSimpleName();

    private PhoneLoginViewModel viewModel;
    /**
     * The array order gives the tab positions: 0 is phone and 1 is email, which matches tabTag and
     * createTabFragment.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.phone, R.string.email};
    // 键盘监听只需绑定一次
    private boolean fragmentReady;

    @Override
    public void j(j.a.n.a_2 mgr, Object skinData) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the screen's own progress bar, not the connecting spinner, to 50 each time the
        // activity resumes.
        binding.progressBar.setProgress(50);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);

        DisplayText profile = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        // The factory hands the profile to the view model. ViewModelProvider keeps the same
        // instance across configuration changes, so the stored tab index survives recreation.
        viewModel = new ViewModelProvider(this, new PhoneLoginViewModel.Factory(profile)).get(PhoneLoginViewModel.class);

        setupTabs();
        bindClickListeners();
        observeViewModel();
    }

    private void bindClickListeners() {
        binding.ivBack.setOnClickListener(this);
        // The spinner is given this listener, but onClick only reacts to ivBack.
        binding.connecting.progressBar.setOnClickListener(this);
    }

    private void setupTabs() {
        // The listener is added before the tabs, so adding the tab marked as selected already runs
        // onTabSelected, which stores the index and shows that tab's fragment.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewModel.setTabIndex(position);
                switchFragment(position);
                updateTabColor(true, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabColor(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // do nothing.
            }
        });

        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = binding.tabLayout.newTab();
            tab.setCustomView(createTabView(i));
            // Only the tab matching the view model's stored index is added as selected; for
            // example, index 1 selects the email tab as it is added.
            binding.tabLayout.addTab(tab, viewModel.getTabIndex() == i);
        }
    }

    private void observeViewModel() {
        viewModel.getCodeRequested().observe(this, this::onFragmentReady);
        viewModel.getLoading().observe(this, this::setNextButtonVisible);
        viewModel.getLoginResult().observe(this, this::onPhoneCheckResult);
        viewModel.getSendCodeResult().observe(this, this::onEmailCheckResult);
    }

    /**
     * Shows the connecting spinner while the view model reports loading and hides it otherwise.
     */
    private void setNextButtonVisible(Boolean isLoading) {
        binding.connecting.progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tab 样式更新
     *
     * @param isSelected 是否选中
     * @param tab        标签
     */
    private void updateTabColor(boolean isSelected, TabLayout.Tab tab) {
        // A null tab or a tab without a custom view is skipped. The custom view comes from
        // createTabView and contains tv_tab.
        Optional.ofNullable(tab).ifPresent(v ->
                Optional.ofNullable(v.getCustomView()).ifPresent(layout -> {
                    final SkinTextView tv = layout.findViewById(R.id.tv_tab);
                    tv.setTextColorResId(isSelected ? R.color.page_switcher_1_title_selected : R.color.page_switcher_1_title);
                }));
    }

    /**
     * Fragment tag by position: 1 maps to email and any other value maps to phone.
     */
    private String tabTag(int position) {
        if (position == 1) {
            return "email";
        }

        return "phone";
    }

    private Fragment createTabFragment(int position) {
        if (position == 1) {
            return new EmailInputFragment();
        }
        return new PhoneInputFragment();
    }

    /**
     * Tab 切换，替换不同Fragment
     *
     * @param position 标签位置
     */
    private void switchFragment(final int position) {
        // Reuses the fragment found by tag, or creates and adds a new one. It then hides every
        // fragment the manager holds and shows the chosen one in the same transaction. A newly
        // added fragment is not yet in getFragments, and a reused one is hidden and then shown, so
        // either way the selected tab's fragment ends up visible.
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final String tagName = tabTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tagName);

        if (fragment == null) {
            fragment = createTabFragment(position);
            transaction.add(R.id.fl_container, fragment, tagName);
        }

        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null) {
                transaction.hide(f);
            }
        }

        transaction.show(fragment).commit();
    }

    /**
     * 构建TabView
     *
     * @param position 标签位置
     * @return 标签视图
     */
    private View createTabView(int position) {
        // Inflated without a parent because TabLayout attaches the view itself as the tab's custom
        // view.
        View inflate = LayoutInflater.from(this).inflate(R.layout.reset_totp_tab_view, null);
        ((TextView) inflate.findViewById(R.id.tv_tab)).setText(TAB_TITLES[position]);
        return inflate;
    }

    /**
     * A null ErrorMsg means the check passed.
     */
    private void onEmailCheckResult(ErrorMsg errorMsg) {
        if (errorMsg == null) {
            openEmailVerification();
        } else {
            showMessageDialog(errorMsg.getMessage(this));
        }
    }

    /**
     * 打开邮箱验证
     */
    private void openEmailVerification() {
        ViewUtils.hideSoftInput(binding.container.getWindowToken(), this);

        final Intent intent = new Intent();
        // InputSmsActivity receives the value of viewModel.getPhone under emailNum, along with the
        // email verification type and the profile.
        intent.putExtra("emailNum", viewModel.getPhone());
        intent.putExtra("verificationCodeType", (Parcelable) InputSmsActivity.VerificationType.RESET_TOTP_BY_EMAIL);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", viewModel.getProfile());
        intent.setClass(ResetTotpActivity.this, InputSmsActivity.class);
        startActivity(intent);
    }

    private void onPhoneCheckResult(ErrorMsg errorMsg) {
        if (errorMsg == null) {
            openPhoneVerification();
        } else {
            showMessageDialog(errorMsg.getMessage(this));
        }
    }

    /**
     * 打开手机验证
     */
    private void openPhoneVerification() {
        ViewUtils.hideSoftInput(binding.container.getWindowToken(), this);
        final Intent intent = new Intent();
        intent.putExtra("com.alberio.sdwanvpn.userInfo", viewModel.getProfile());
        intent.putExtra("phoneNum", viewModel.getAccount());
        // The country code gets a leading plus sign, so 86 becomes +86.
        intent.putExtra("areaCode", StringUtils.format("+%s", viewModel.getCountryCode()));
        intent.putExtra("verificationCodeType", (Parcelable) InputSmsActivity.VerificationType.RESET_TOTP_BY_PHONE);
        intent.setClass(this, InputSmsActivity.class);
        startActivity(intent);
    }

    /**
     * Only a true value binds anything; false has no effect, and a repeated true is absorbed by
     * the fragmentReady guard.
     */
    private void onFragmentReady(Boolean result) {
        if (result) {
            bindSmsButton();
        }
    }

    /**
     * Binds keyboard handling once, to the fragment of the tab that is selected when the ready
     * signal arrives. If the fragment or its view is missing, the method logs it and leaves
     * fragmentReady false, so a later signal can try again.
     */
    private void bindSmsButton() {
        if (fragmentReady) {
            return;
        }

        String tagName = tabTag(viewModel.getTabIndex());
        Fragment f = getSupportFragmentManager().findFragmentByTag(tagName);
        if (f == null) {
            LogUtil.errorFormat(TAG, "fragment %s is null", tagName);
            return;
        }

        View view = f.getView();
        if (view == null) {
            LogUtil.errorFormat(TAG, "fragment %s view is null", tagName);
            return;
        }

        addKeyboardListener(binding.container, value -> bindSmsSender(view, value));
        fragmentReady = true;
    }

    private void bindSmsSender(View fragmentView, KeyboardState keyboardState) {
        // 键盘状态变化时调整布局
        binding.constraintLayout.onStateChanged(keyboardState, binding.flContainer, fragmentView.findViewById(R.id.btn_getsms), 76);
    }

    @Override
    protected ResetTotpBinding createViewBinding() {
        return ResetTotpBinding.inflate(getLayoutInflater());
    }
}
