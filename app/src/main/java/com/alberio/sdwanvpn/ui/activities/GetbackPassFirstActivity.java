/*
 * Hosts two tabs, phone and email, each backed by a fragment in fl_container, around a
 * SmsCodeViewModel2 built from the corp extra. The tab position is the view model's code type: 0
 * for phone, 1 for email. Selecting a tab stores that type, shows the matching fragment and
 * recolors the tab titles. When the view model posts a phone or email result, null opens
 * InputSmsActivity with the account and contact details, and an error shows a dialog. Once the
 * current fragment's view exists, a keyboard listener is attached a single time to reposition the
 * scroll layout.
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
import com.alberio.sdwanvpn.binding.GetbackPassFirstBinding;
import com.alberio.sdwanvpn.fragment.EmailLoginFragment;
import com.alberio.sdwanvpn.fragment.PhoneLoginFragment;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.ui.view.SkinTextView;
import com.alberio.sdwanvpn.utils.DensityUtils;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.SmsCodeViewModel2;

import java.util.Iterator;
import java.util.List;

public class GetbackPassFirstActivity extends BaseActivity<GetbackPassFirstBinding> implements View.OnClickListener {
    private static final String TAG = GetbackPassFirstActivity.class.getSimpleName();
    /**
     * Each index is both a tab position and a code type: 0 phone, 1 email, matching tabTag and
     * createTabFragment; setupTabs adds one tab per entry.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.phone, R.string.email};

    private SmsCodeViewModel2 viewModel;
    /**
     * Guards bindFragmentView so the keyboard listener is added at most once; it stays false while
     * the fragment or its view is missing, so a later signal can retry.
     */
    private boolean fragmentBound;

    /**
     * Drags the scroll layout by y minus the layout top, 76dp and the status bar height. Example:
     * y 1000, top 100, 76dp at density 2 giving 152, status bar 48: 1000 - 100 - 152 - 48 = 700
     * goes to dragBy.
     */
    private void scrollToFocusedField(int y) {
        int top = binding.scrollLayout.getTop();
        int d = DensityUtils.dpToPx(this, 76.0F);
        int statusBarHeight = ViewUtils.getStatusBarHeight(this);
        int delta = y - top - d - statusBarHeight;
        binding.scrollLayout.dragBy(delta);
    }

    private Fragment createTabFragment(int position) {
        // Position 1 gives the email fragment and any other position gives the phone fragment;
        // tabTag maps positions the same way, so tag lookups find what was added.
        return position == 1 ? new EmailLoginFragment() : new PhoneLoginFragment();
    }

    private String tabTag(int position) {
        return position == 1 ? "email" : "phone";
    }

    private View createTabView(int position) {
        // Inflated without a parent because it becomes the tab's custom view; updateTabColor later
        // finds tv_tab in it.
        View tabView = LayoutInflater
            .from(this)
            .inflate(R.layout.reset_totp_tab_view, null);
        TextView title = tabView.findViewById(R.id.tv_tab);
        title.setText(TAB_TITLES[position]);
        return tabView;
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected GetbackPassFirstBinding createViewBinding() {
        return GetbackPassFirstBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finish();
        }
    }

    private void bindFragmentView() {
        if (fragmentBound) {
            return;
        }
        String tag = TAG;
        // Looks up the fragment for the current code type by the tag showTab added it under; a
        // missing fragment or view only logs, leaving fragmentBound false.
        String fragmentTag = tabTag(viewModel.getCodeType());
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            LogUtil.errorFormat(tag, "fragment %s is null", new Object[]{fragmentTag});
        } else {
            View view = fragment.getView();
            if (view == null) {
                LogUtil.errorFormat(tag, "fragment %s view is null", new Object[]{fragmentTag});
            } else {
                // The tip anchors on the fragment's btn_getsms, which is why the fragment view
                // must already exist.
                addKeyboardListener(binding.rootContainer, e -> showTip(view, e));
                fragmentBound = true;
            }
        }
    }

    private void setClickListeners() {
        binding
            .ivBack
            .setOnClickListener(this);
        binding
            .connecting
            .progressBar
            .setOnClickListener(this);
    }

    private void setupTabs() {
        binding
            .tabLayout
            .addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        viewModel.setCodeType(position);
                        showTab(position);
                        updateTabColor(true, tab);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        updateTabColor(false, tab);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {}
                }
            );
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = binding.tabLayout.newTab();
            tab.setCustomView(createTabView(i));
            boolean selected = viewModel.getCodeType() == i;
            binding
                .tabLayout
                .addTab(tab, selected);
        }
    }

    private void navigateToEmailVerification() {
        Intent intent = new Intent();
        DisplayText userInfo = new DisplayText();
        userInfo.setTitle(viewModel.getAccount());
        intent.putExtra("emailNum", viewModel.getEmail());
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("verificationCodeType", (Parcelable) InputSmsActivity.VerificationType.GETBACK_PASS_BY_EMAIL);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        intent.setClass(this, InputSmsActivity.class);
        startActivity(intent);
    }

    private void navigateToPhoneVerification() {
        Intent intent = new Intent();
        DisplayText userInfo = new DisplayText();
        userInfo.setTitle(viewModel.getAccount());
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        intent.putExtra("phoneNum", viewModel.getPhoneNumber());
        Object[] args = new Object[]{viewModel.getCountryCode()};
        // Prefixes the country code with a plus sign, so 86 becomes "+86".
        String areaCode = StringUtils.format("+%s", args);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("verificationCodeType", (Parcelable) InputSmsActivity.VerificationType.GETBACK_PASS_BY_PHONE);
        intent.setClass(this, InputSmsActivity.class);
        startActivity(intent);
    }

    private void showTip(View view, KeyboardState e) {
        binding.scrollLayout.onStateChanged(e, binding.flContainer, view.findViewById(R.id.btn_getsms), 76);
    }

    private void onFragmentReady(Boolean r) {
        // Only true triggers binding; false is ignored, and repeats after binding return early.
        if (r) {
            bindFragmentView();
        }
    }

    private void setNextButtonVisible(Boolean p) {
        int visible = p ? View.VISIBLE : View.INVISIBLE;
        binding
            .connecting
            .progressBar
            .setVisibility(visible);
    }

    private void handlePhoneResult(ErrorMsg errorMsg) {
        // Null means success and opens the phone verification screen; otherwise the message is
        // shown and the user stays here.
        if (errorMsg == null) {
            navigateToPhoneVerification();
        } else {
            showMessageDialog(errorMsg.getMessage(this));
        }
    }

    private void handleEmailResult(ErrorMsg e) {
        if (e == null) {
            navigateToEmailVerification();
        } else {
            showMessageDialog(e.getMessage(this));
        }
    }

    private void updateTabColor(boolean selected, TabLayout.Tab tab) {
        // Tabs without a custom view keep their color unchanged.
        if (tab == null) {
            return;
        }
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        SkinTextView tabTitle = tabView.findViewById(R.id.tv_tab);
        int colorId = selected ? R.color.page_switcher_1_title_selected : R.color.page_switcher_1_title;

        tabTitle.setTextColorResId(colorId);
    }

    private void showTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String tab = tabTag(position);
        Fragment f = fragmentManager.findFragmentByTag(tab);
        // A fragment is created and added under its tag only the first time its tab is shown;
        // later selections reuse it, so its state is kept.
        if (f == null) {
            f = createTabFragment(position);
            int id = R.id.fl_container;
            fragmentTransaction.add(id, f, tab);
        }
        // Hide every existing fragment, then show only the selected one
        List<Fragment> fragments = fragmentManager.getFragments();
        Iterator<Fragment> iterator = fragments.iterator();
        while (iterator.hasNext()) {
            Fragment fragment = iterator.next();
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
        // Operations apply in order, so show overrides the hide of the same fragment; a fragment
        // added in this transaction is not yet in getFragments and is added visible.
        fragmentTransaction.show(f).commit();
        // Sets accountData again to the current account so its observers receive the value after
        // the switch.
        viewModel.getAccountData().setValue(viewModel.getAccount());
    }

    private void observeViewModel() {
        viewModel.getCodeSent().observe(this, this::onFragmentReady);
        // The code type LiveData's value is passed to scrollToFocusedField as its y coordinate.
        viewModel.getCodeTypeData().observe(this, this::scrollToFocusedField);
        // Loading shows or hides the progress overlay.
        viewModel.getLoading().observe(this, this::setNextButtonVisible);
        viewModel.getPhoneError().observe(this, this::handlePhoneResult);
        viewModel.getEmailError().observe(this, this::handleEmailResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the binding's progress bar to 33 on each resume.
        binding.progressBar.setProgress(33);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);
        Intent intent = getIntent();
        String corpId = intent.getStringExtra("corp");
        SmsCodeViewModel2.SmsCodeViewModelFactory viewModelFactory = new SmsCodeViewModel2.SmsCodeViewModelFactory(corpId);
        // On recreation ViewModelProvider returns the existing view model, so the corp value only
        // applies on first creation.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SmsCodeViewModel2.class);
        setClickListeners();
        setupTabs();
        observeViewModel();
    }
}
