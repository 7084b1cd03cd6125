/*
 * Account settings screen that shows the user's name, phone, email, login record count and trusted
 * device count, and opens the screens that change them. The DisplayText user info from the intent
 * goes to a ServerTestViewModel and is forwarded to each child screen under the same extra key.
 * initViews starts runSpeedTest and every onResume starts runPing; their loading flags and integer
 * results drive the login-count and device-count rows through observeViewModel. SSO logins hide
 * the phone, email and password rows, while SdwanPrefs decides whether phone editing and password
 * change are offered.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.AccountManagerBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.ServerTestViewModel;
import com.alberio.sdwanvpn.livedata.TokenLiveData;

public class AccountManagerActivity extends BaseActivity<AccountManagerBinding> implements View.OnClickListener {
    private static final String TAG = AccountManagerActivity.class.getSimpleName();
    /**
     * Users whose stored type equals this value cannot change their password here and get a
     * message dialog instead.
     */
    private static final int ACCOUNT_TYPE = 2;
    private ServerTestViewModel viewModel;

    /**
     * Read once in initViews; onResume checks it to skip the phone row, which bindUserInfo hides
     * for SSO logins.
     */
    private boolean isSsoLogin;
    private DisplayText userInfo;

    @Override
    public void j(j.a.n.a_2 theme, Object subject) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used by openRecentLogin. The returned loginCount is posted into
        // the same LiveData the speed test fills, so the login row updates; a missing extra yields
        // -1, which setLoginCountText ignores, leaving the old text.
        if (data != null && requestCode == 102) {
            viewModel.getSpeed().postValue(data.getIntExtra("loginCount", -1));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finish();
        } else if (v == binding.constraintChangePass) {
            // The user type is read at click time, so the current stored value decides between the
            // dialog and the password screen.
            if (SdwanPrefs.getUserType() == ACCOUNT_TYPE) {
                showMessageDialog(getString(R.string.domain_user_modify_pass));
            } else {
                openModifyPassword();
            }
        } else if (v == binding.constraintPhone) {
            openModifyPhone();
        } else if (v == binding.constraintTrustDevices) {
            openTrustDevices();
        } else if (v == binding.constraintLoginRecord) {
            openRecentLogin();
        } else if (v == binding.constraintEmail) {
            openModifyEmail();
        }
    }

    private void openTrustDevices() {
        Intent intent = new Intent(this, TrustDevicesActivity.class);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the device count is reloaded each time this screen returns to
        // the front.
        viewModel.runPing();
        if (!isSsoLogin) {
            String areaCode = SdwanPrefs.getAreaCode();
            String phoneNum = SdwanPrefs.getPhoneNum();
            // The phone row is rebuilt from SdwanPrefs on each resume, so a number stored while
            // another screen was in front shows here. With area code "86" it reads "+86 " followed
            // by the masked number; an empty number shows the unbound text.
            if (!TextUtils.isEmpty(phoneNum)) {
                this.binding.tvPhone.setText(StringUtils.format("+%s %s", areaCode, DeviceInfo.maskPhone(phoneNum)));
            } else {
                this.binding.tvPhone.setText(getString(R.string.unbound_phone));
            }
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);

        Intent intent = getIntent();
        // userInfo must be present: bindUserInfo reads its subtitle without a null check, and the
        // same object goes to the view model and to every child screen.
        userInfo = intent.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        isSsoLogin = intent.getBooleanExtra("isSsoLogin", false);
        boolean canModifyEmail = intent.getBooleanExtra("canModifyEmail", false);

        viewModel = new ViewModelProvider(
                this, new ServerTestViewModel.Factory(userInfo)).get(
                ServerTestViewModel.class
        );

        bindUserInfo(userInfo, canModifyEmail, isSsoLogin);
        observeViewModel();
        // Starts the load whose loading flag and result feed setBindStateVisible and
        // setLoginCountText.
        viewModel.runSpeedTest();
    }

    private void bindUserInfo(DisplayText userInfo, boolean canModifyEmail, boolean isSsoLogin) {
        binding.tvUsername.setText(userInfo.getSubtitle());
        binding.ivBack.setOnClickListener(this);
        binding.constraintChangePass.setOnClickListener(this);
        binding.constraintLoginRecord.setOnClickListener(this);
        // For SSO logins the phone, email and password rows are hidden; the password row still
        // gets a listener above, but a GONE view receives no taps.
        if (isSsoLogin) {
            binding.constraintPhone.setVisibility(View.GONE);
            binding.constraintEmail.setVisibility(View.GONE);
            binding.constraintChangePass.setVisibility(View.GONE);
            binding.viewDivider2.setVisibility(View.GONE);
        } else {
            int isMobileCanedit = SdwanPrefs.getCanModifyMobile();
            // Only a stored value of 1 makes the phone row clickable and shows its arrow; any
            // other value leaves it without a listener, so taps do nothing.
            if (isMobileCanedit == 1) {
                binding.constraintPhone.setOnClickListener(this);
                binding.ivArrowRight.setVisibility(View.VISIBLE);
            } else {
                binding.ivArrowRight.setVisibility(View.GONE);
            }

            // The email row follows the canModifyEmail extra the same way, which defaults to false
            // and so is read-only unless the caller allows it.
            if (canModifyEmail) {
                binding.constraintEmail.setOnClickListener(this);
                binding.ivArrowRightEmail.setVisibility(View.VISIBLE);
            } else {
                binding.ivArrowRightEmail.setVisibility(View.GONE);
            }
        }
        binding.constraintTrustDevices.setOnClickListener(this);
    }

    private void setBindStateVisible(Boolean visible) {
        // true shows the spinner in place of the login count and false swaps them back; both use
        // GONE so only one of them occupies the row.
        binding.tvLoginCount.setVisibility(visible ? View.GONE : View.VISIBLE);
        binding.progressBarRecord.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCredentialVisible(Boolean visible) {
        binding.tvDevicesCount.setVisibility(visible ? View.GONE : View.VISIBLE);
        binding.progressBarDevice.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPhoneText(String phone) {
        // Fed by TokenLiveData; an empty value shows the unbound text and anything else is shown
        // through DeviceInfo.maskEmail.
        binding.tvEmail.setText(TextUtils.isEmpty(phone) ? getString(R.string.unbound_phone) : DeviceInfo.maskEmail(phone));
    }

    private void setDeviceCountText(int deviceCount) {
        // Positive counts are formatted, zero clears the text, and negative values such as -1
        // leave the previous text untouched.
        if (deviceCount > 0) {
            binding.tvDevicesCount.setText(getString(R.string.credit_device_count, deviceCount));
        } else if (deviceCount == 0) {
            binding.tvDevicesCount.setText("");
        }
    }

    private void setLoginCountText(int loginCount) {
        if (loginCount > 0) {
            binding.tvLoginCount.setText(getString(R.string.login_count, loginCount));
        } else if (loginCount == 0) {
            binding.tvLoginCount.setText("");
        }
    }

    private void observeViewModel() {
        viewModel.getSpeedTestLoading().observe(this, this::setBindStateVisible);
        viewModel.getSpeed().observe(this, this::setLoginCountText);
        viewModel.getPingLoading().observe(this, this::setCredentialVisible);
        viewModel.getPing().observe(this, this::setDeviceCountText);
        TokenLiveData.getInstance().observe(this, this::setPhoneText);
    }

    private void openRecentLogin() {
        Intent intent = new Intent(this, RecentlyLoginActivity.class);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        // 102 ties this launch to onActivityResult, which reads the loginCount extra from the
        // returned data.
        startActivityForResult(intent, 102);
    }

    private void openModifyPhone() {
        Intent intent = new Intent(this, ModifyMobileOrEmailFirstActivity.class);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        // 0 marks the phone flow here and openModifyEmail sends 1 for email; both open the same
        // activity.
        intent.putExtra("modifyPhoneOrEmail", 0);
        startActivity(intent);
    }

    private void openModifyEmail() {
        Intent intent = new Intent(this, ModifyMobileOrEmailFirstActivity.class);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        intent.putExtra("modifyPhoneOrEmail", 1);
        startActivity(intent);
    }

    private void openModifyPassword() {
        Intent intent = new Intent(this, ModifyPassActivity.class);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        startActivity(intent);
    }
    @Override
    protected AccountManagerBinding createViewBinding() {
        return AccountManagerBinding.inflate(getLayoutInflater());
    }

}
