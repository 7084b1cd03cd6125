/*
 * Shows a TOTP QR code for first binding or rebinding, driven by a TotpViewModel built from the
 * user info extra and the config's last login time. The view model's TOTP state (0 shown, 1
 * expired, 2 failed) picks the QR image, the error overlay and whether Next is enabled. State 0
 * also writes the timestamp, code and secret back into the shared app config. Next opens
 * VerifyBindTotpActivity for a result, and its return triggers another expiry check. The back key
 * and the back arrow route to login, while the SMS link navigates onward and finishes.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.BindTotpActivityBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.viewmodel.TotpViewModel;

/**
 * @ClassName: BindTotpActivity
 * @Description: 用于生成TOTP的二维码展示页面
 */
public class BindTotpActivity extends BaseActivity<BindTotpActivityBinding> implements View.OnClickListener {

    private static final String TAG = BindTotpActivity.class.getSimpleName();
    /**
     * Request code for the verify page; onActivityResult ignores the result code and data and only
     * rechecks expiry.
     */
    private static final int REQUEST_VERIFY = 100;
    public static final int TYPE_FIRST_BIND = 0; // 首次绑定
    public static final int TYPE_REBIND = 1; // 重新绑定

    private TotpViewModel viewModel;

    private DisplayText userInfo;
    /**
     * The last TOTP state received from the view model. It starts at 0, so copying is allowed
     * before the first state arrives.
     */
    private int qrCodeType = 0;
    /**
     * Read from the "bindTotpType" extra; it picks the title and content texts and is forwarded to
     * the verify page.
     */
    private int bindType;
    private LoginInfo2 loginConfig;

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VERIFY) {
            // Rechecks on every return from the verify page, whatever its result code.
            viewModel.checkExpiry();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View view) {
        if (view == binding.btnNext) {
            openVerifyPage();
        } else if (view == binding.tvCopySecret) {
            // The text copied is the org id from loginConfig, and copying happens only while the
            // state is 0.
            copySecret(loginConfig.getOrgId(), qrCodeType);
        } else if (view == binding.tvSmsAuth) {
            // Finishes after navigating so this screen does not stay behind the next one.
            navigateAfterLogin(userInfo, loginConfig);
            finish();
        } else if (view == binding.ivBack) {
            exitPage();
        } else if (view == binding.tvTotpGuide) {
            openTotpHelp();
        } else if (view == binding.btnRefresh) {
            viewModel.refreshTotp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Halfway on the step indicator; the SMS step sets 100.
        binding.progressBar.setProgress(50);
        // Scheduled on every resume, not just on first display.
        viewModel.scheduleExpiry();
    }

    @Override
    protected BindTotpActivityBinding createViewBinding() {
        return BindTotpActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);
        // Returns before the config and view model are set up when pre-auth data is missing.
        if (handleMissingPreAuth()) {
            return;
        }
        loginConfig = SDWanVPNApplication.getInstance().getAppConfig();
        userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        // Defaults to TYPE_FIRST_BIND when the extra is absent.
        bindType = getIntent().getIntExtra("bindTotpType", TYPE_FIRST_BIND);

        // Seeded with the config's last login time, which onQrCodeState overwrites with each valid
        // code's timestamp.
        viewModel = new ViewModelProvider(this,
                new TotpViewModel.Factory(userInfo, loginConfig.getLastLoginTime()))
                .get(TotpViewModel.class);
        observeViewModel();

        refreshUi();
    }

    private void refreshUi() {
        // The SMS alternative is offered only in LOGIN_BOTH_AUTH mode.
        binding.tvSmsAuth.setVisibility(loginConfig.getLoginMode() == LoginType.LOGIN_BOTH_AUTH ?
                View.VISIBLE : View.GONE);
        viewModel.checkExpiry();
        // The first image is built from the config's session key; the view model's code replaces
        // it once state 0 arrives.
        showQrCode(loginConfig.getSessionKey());
        if (bindType == TYPE_FIRST_BIND) {
            binding.tvContent.setText(R.string.bind_totp_first_hint);
            binding.tvTitle.setText(R.string.bind_totp_title);
        } else {
            binding.tvContent.setText(R.string.rebind_totp);
            binding.tvTitle.setText(R.string.reset_totp_title);
        }
        // Listeners are bound last, after the texts and first QR image are in place.
        bindClicks();
    }

    private void openVerifyPage() {
        Intent intent = new Intent(this, VerifyBindTotpActivity.class);
        // Uses the same extra keys this screen reads, so the verify page receives the user info
        // and bind type unchanged.
        intent.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        intent.putExtra("bindTotpType", bindType);
        startActivityForResult(intent, REQUEST_VERIFY);
    }

    private void setLoadingVisible(Boolean visible) {
        binding.progressBarLoading.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showQrCode(String qrCode) {
        // A null bitmap falls back to the default picture and logs the input that failed.
        Bitmap qrCodeBitmap = DeviceInfo.createQrCodeBitmap(qrCode);
        if (qrCodeBitmap != null) {
            binding.ivQrCode.setImageBitmap(qrCodeBitmap);
        } else {
            LogUtil.infoFormat(TAG, "The QR code displays the default picture abnormally, qrCode: %s", qrCode);
            binding.ivQrCode.setImageResource(R.mipmap.ic_default_captcha);
        }
    }

    private void exitPage() {
        // Shared by the back key and the back arrow.
        SDWanVPNApplication.getInstance().goToLogin(this);
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setLoadingVisible);
        viewModel.getTotp().observe(this, this::onQrCodeState);
    }

    private void onQrCodeState(TotpViewModel.TotpCode totpCode) {
        LogUtil.infoFormat(TAG, "updateQcCode: type: %d", totpCode.getState());
        // Stored so copySecret can refuse copying unless the code is currently shown.
        qrCodeType = totpCode.getState();
        // 0: 二维码正常显示，1: 二维码已过期，2: 获取失败需刷新
        switch (qrCodeType) {
            case 0:
                binding.constraintQrCodeError.setVisibility(View.GONE);
                showQrCode(totpCode.getCode());
                // Writes into the shared config object: the timestamp becomes the last login time,
                // the code the refresh token and the secret the access token.
                loginConfig.setLastLoginTime(totpCode.getTimestamp());
                loginConfig.setRefreshToken(totpCode.getCode());
                loginConfig.setAccessToken(totpCode.getSecret());
                // Next is styled as highlighted and enabled only in state 0.
                binding.btnNext.setBackgroundResource(R.drawable.button_1_highlight_bg);
                binding.btnNext.setTextColorResId(R.color.button_1_title);
                binding.btnNext.setEnabled(true);
                break;
            case 1:
                // States 1 and 2 differ only in the message shown over the QR code.
                binding.constraintQrCodeError.setVisibility(View.VISIBLE);
                binding.tvMsg.setText(R.string.qr_code_expired);
                binding.btnNext.setBackgroundResource(R.drawable.button_1_bg);
                binding.btnNext.setTextColorResId(R.color.button_1_title_disabled);
                binding.btnNext.setEnabled(false);
                break;
            case 2:
                binding.constraintQrCodeError.setVisibility(View.VISIBLE);
                binding.tvMsg.setText(R.string.qr_code_retry_refresh);
                binding.btnNext.setBackgroundResource(R.drawable.button_1_bg);
                binding.btnNext.setTextColorResId(R.color.button_1_title_disabled);
                binding.btnNext.setEnabled(false);
                break;
            // Any other state changes nothing on screen, though qrCodeType was already updated.
            default:
        }
    }

    private void copySecret(String totpCode, int totpQrCodeType) {
        LogUtil.infoFormat(TAG, "copy Secret totpQrCodeType: %d", totpQrCodeType);
        // In any state other than 0 nothing is copied and no toast is shown.
        if (totpQrCodeType == 0) {
            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has no label, only the plain text.
            ClipData clip = ClipData.newPlainText(null, totpCode);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindClicks() {
        binding.btnNext.setOnClickListener(this);
        binding.tvCopySecret.setOnClickListener(this);
        binding.tvSmsAuth.setOnClickListener(this);
        binding.tvTotpGuide.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        binding.btnRefresh.setOnClickListener(this);
        binding.progressBarLoading.setOnClickListener(this);
    }
}
