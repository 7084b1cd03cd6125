/*
 * Runs the first step of SSO login. The user enters a corporate code, a second activity performs
 * the sign-in and returns a token, and this screen then stores the token, builds a profile and
 * starts the connection through ConnectViewModel. The view model's LiveData fields carry loading,
 * error, progress, connect result and missing-permission state back to the views, and the
 * BaseVpnActivity overrides post into those same fields. A location permission request may come
 * first, but connect runs in every outcome of that step. The static logoutToHome clears the
 * session and returns to the SSO entry.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.SsoLoginFirstBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.LocationHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.ConnectViewModel;
import com.alberio.sdwanvpn.livedata.ServiceStateLiveData;

import de.blinkt.openvpn.core.DisconnectedReason;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;

/**
 * first step for sso login
 */
public class SsoLoginFirstActivity extends BaseVpnActivity<SsoLoginFirstBinding> implements View.OnClickListener {

    private static final String TAG = SsoLoginFirstActivity.class.getSimpleName();

    /**
     * Set in initViews through ViewModelProvider, so it survives configuration changes; the
     * handlers that read it depend on initViews having run first.
     */
    private ConnectViewModel viewModel;

    /**
     * Starts the connection in the view model; every path that follows a successful SSO result
     * ends here, with or without the location step.
     */
    private void resetViewModel() {
        viewModel.connect();
    }

    private void handleLoginResult(ErrorMsg errorMsg) {
        // Progress is set to 33 on every call, even for a null error, before the error is
        // inspected.
        viewModel.getProgress().postValue(33);

        if (errorMsg != null) {
            // Errors that shouldRetryError accepts go to the next login step with the current
            // profile; all others are shown as a plain message dialog.
            boolean needShowMessageDialog = shouldRetryError(errorMsg);
            if (needShowMessageDialog) {
                showNextLoginStep(errorMsg, currentUserInfo(), 4);
            } else {
                showMessageDialog(errorMsg.getMessage(this));
            }
        }
    }

    private void bindInputListeners() {
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> onCorpFocusChanged(v, hasFocus);

        binding.etCorporateCode.setOnFocusChangeListener(focusChangeListener);
        binding.btnNext.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        // Registering a listener makes the loading overlay clickable, so taps on it do not reach
        // the views beneath; onClick has no branch for it.
        binding.connecting.progressBar.setOnClickListener(this);

        TextWatcher corpTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit, including the setText calls in initViews,
                // onNextClick and onActivityResult.
                updateNextButtonState();
            }
        };
        binding.etCorporateCode.addTextChangedListener(corpTextWatcher);
    }

    private void onCorpFocusChanged(View view, boolean hasFocus) {
        updateCorpHighlight(hasFocus);
    }

    private void onLocationPermissionResult(PermissionRequest.PermissionStatus permissionStatus) {
        LogUtil.infoFormat(TAG, "request gps permission result: %s", permissionStatus.name());
        // SUCCESS refreshes the location. A cancelled dialog or a do-not-ask-again choice turns
        // off future requests through the preference. Other statuses change nothing, and the
        // connection starts in all cases.
        switch (permissionStatus) {
            case SUCCESS:
                LocationHelper.getInstance().refreshLocation();
                break;
            case FAILED_CANCEL_ACCESS_DIALOG:
            case FAILED_USER_CHECK_NOT_ASK:
                SdwanPrefs.setEnableRequestLocation(false);
                break;
        }

        resetViewModel();
    }

    private void showProgress(Integer progress) {
        binding.progressBar.setProgress(progress);
    }

    private void onRegionsLoaded(List<String> regionGroups) {
        if (regionGroups != null) {
            // regionGroups carries the missing-permission list set by onMissingPermissions; a null
            // value, set by onLoadingDismissed, means no dialog is shown.
            showPermissionRationaleDialog(regionGroups, viewModel.getConfig());
        }
    }

    /**
     * 注销到首页
     *
     * @param reason   注销原因
     * @param activity 上下文
     */
    public static void logoutToHome(LoginActivity.LogoutReason reason, Activity activity) {
        // Only a user-initiated logout sets the VPN status level with reason NONE. The auth token
        // is then replaced with an empty string and the service state reset to null before
        // returning to the SSO login screen.
        if (reason == LoginActivity.LogoutReason.USER_ACTIVELY_LOG_OUT) {
            VpnStatus.setLevel(DisconnectedReason.forReason(DisconnectedReason.Reason.NONE));
        }

        SDWanVPNApplication.getInstance().getAppComponent().setAuthToken("");
        ServiceStateLiveData.getInstance().postValue(null);

        SDWanVPNApplication.getInstance().goToSsoLogin(activity);
    }

    private void updateCorpHighlight(boolean isHighlight) {
        int inputBg = isHighlight ? R.drawable.input_1_boarder_highlight_bg : R.drawable.input_1_boarder_bg;
        binding.llCompany.setBackgroundResource(inputBg);

        int corpImageResourceId = isHighlight ? R.mipmap.ic_corporate_select : R.mipmap.ic_corporate;
        binding.ivCorporate.setImageResource(corpImageResourceId);
    }

    private void onNextClick() {
        String corp = binding.etCorporateCode.getText().toString();
        // Whitespace is trimmed and written back to the field, and a code that was only whitespace
        // stops here. For example, "  " becomes empty and nothing is launched, while " abc " is
        // sent as "abc".
        if (StringUtils.containsWhitespace(corp)) {
            corp = corp.trim();
            binding.etCorporateCode.setText(corp);
            if (TextUtils.isEmpty(corp)) {
                return;
            }
        }

        Intent intent = new Intent(this, SsoLoginSecondActivity.class);
        intent.putExtra("corp", corp);
        // Request code 108 is matched in onActivityResult, which receives the token from the
        // second step.
        startActivityForResult(intent, 108);
    }

    private void requestLocationPermission() {
        boolean enableRequestLocation = SdwanPrefs.isEnableRequestLocation();

        // When the preference allows it, a request with code 105 is sent and its callback
        // continues the flow. Otherwise no dialog is shown, the location is refreshed only if all
        // location permissions are already granted, and the connection starts straight away.
        if (enableRequestLocation) {
            PermissionRequest permissionConfig = new PermissionRequest
                    .RequestBuilder(105, AppConstants.getLocationPermissions())
                    .setConfig(PermissionRequest.DialogPresets.locationDialog())
                    .setCallback(status -> onLocationPermissionResult(status))
                    .build();

            checkPermissions(permissionConfig);
        } else {
            LogUtil.infoChunked(TAG, "user refused to grant location permissions");
            if (hasAllPermissions(this, AppConstants.LOCATION_PERMISSIONS)) {
                LocationHelper.getInstance().refreshLocation();
            }

            resetViewModel();
        }
    }

    private void setLoadingVisible(boolean isLoading) {
        binding.connecting.progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    private void exitToLogin() {
        SDWanVPNApplication.getInstance().goToLogin(this);
    }

    private void observeViewModel() {
        // The observers are registered with this activity as owner, so updates pause while it is
        // not started and the observers are removed when it is destroyed.
        viewModel.getLoading().observe(this, this::setLoadingVisible);
        viewModel.getError().observe(this, this::handleLoginResult);
        viewModel.getConnectResult().observe(this, this::startVpn);
        viewModel.getProgress().observe(this, progress -> showProgress(progress));
        viewModel.getVersions().observe(this, regions -> onRegionsLoaded(regions));
    }

    private void updateNextButtonState() {
        String corporateCode = binding.etCorporateCode.getText().toString();
        int visible;
        boolean enable;
        int bgResId;
        int titleColorResId;
        // Only an empty field disables the button; text that is only whitespace enables it and is
        // trimmed later by onNextClick.
        if (TextUtils.isEmpty(corporateCode)) {
            visible = View.INVISIBLE;
            enable = false;
            bgResId = R.drawable.button_1_bg;
            titleColorResId = R.color.button_1_title_disabled;
        } else {
            visible = View.VISIBLE;
            enable = true;
            bgResId = R.drawable.button_1_highlight_bg;
            titleColorResId = R.color.button_1_title;
        }

        binding.tvCompanyHint.setVisibility(visible);
        binding.btnNext.setEnabled(enable);
        binding.btnNext.setBackgroundResource(bgResId);
        binding.btnNext.setTextColorResId(titleColorResId);
    }

    @Override
    void showPermissionDenied() {
        handleLoginResult(ErrorMsg.ofMsgId(R.string.mobile_code_6305));
    }

    @Override
    DisplayText currentUserInfo() {
        return viewModel.getProfile();
    }

    @Override
    public void startMainActivity(Intent intent) {
        intent.putExtra("isSsoLogin", true);
        startActivity(intent);
    }

    @Override
    void saveLoginType(LoginType loginType) {
        // Stored by ordinal, so reordering the LoginType constants would change what the saved
        // values mean.
        SdwanPrefs.setLastLoginType(loginType.ordinal());
        SdwanPrefs.setCurrentLoginType(loginType.ordinal());
    }

    @Override
    void setLoadingState(boolean isLoading) {
        // postValue lets these overrides be called from any thread; the value reaches observers on
        // the main thread.
        viewModel.getLoading().postValue(isLoading);
    }

    @Override
    void showError(ErrorMsg errorMsg) {
        viewModel.getError().postValue(errorMsg);
    }

    @Override
    protected SsoLoginFirstBinding createViewBinding() {
        return SsoLoginFirstBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onLoadingDismissed() {
        // Clearing the retained value stops a later observer, such as one added after a
        // configuration change, from receiving the old list and reopening the permission dialog.
        viewModel.getVersions().setValue(null);
    }

    @Override
    protected void onMissingPermissions(List<String> missingPermissions) {
        viewModel.getVersions().setValue(missingPermissions);
    }

    @Override
    protected void onPermissionEntitySet(PermissionRequest permissionEntity) {
        // Kept in the view model so that getPermissionEntity2 and onRegionsLoaded see the same
        // request after the activity is recreated.
        viewModel.setConfig(permissionEntity);
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected PermissionRequest getPermissionEntity2() {
        return viewModel.getConfig();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result for request 108 is handled. A result without an authToken extra
        // returns silently, while an empty token, corp or user name each shows its own error and
        // stops before anything is stored.
        if (requestCode == 108 && resultCode == Activity.RESULT_OK) {
            boolean hasToken = intent.hasExtra("authToken");
            if (!hasToken) {
                return;
            }

            String token = intent.getStringExtra("authToken");
            if (TextUtils.isEmpty(token)) {
                LogUtil.errorChunked(TAG, "sso login error, not token");
                handleLoginResult(ErrorMsg.ofMsgId(R.string.mobile_code_6121));
                return;
            }

            String corp = intent.getStringExtra("corp");
            if (TextUtils.isEmpty(corp)) {
                LogUtil.errorChunked(TAG, "sso login error, not corp");
                handleLoginResult(ErrorMsg.ofMsgId(R.string.mobile_code_6122));
                return;
            }

            String userName = intent.getStringExtra("userName");
            if (TextUtils.isEmpty(userName)) {
                LogUtil.errorChunked(TAG, "sso login error, not username");
                handleLoginResult(ErrorMsg.ofMsgId(R.string.mobile_code_6123));
                return;
            }

            // The token is stored in the app component before the profile is created. The location
            // step, when the app component requires it, runs before connecting.
            binding.etCorporateCode.setText(corp);
            SDWanVPNApplication.getInstance().getAppComponent().setAuthToken(token);
            viewModel.createProfile(corp, userName);

            if (SDWanVPNApplication.getInstance().getAppComponent().isLocationRequired()) {
                requestLocationPermission();
            } else {
                resetViewModel();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the view model reports loading; otherwise it goes to the normal
        // login screen, as the back icon does.
        if (viewModel.isLoading()) {
            return;
        }

        exitToLogin();
    }

    @Override
    public void onClick(View view) {
        if (view == binding.btnNext) {
            onNextClick();
        } else if (view == binding.ivBack) {
            exitToLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.progressBar.setProgress(viewModel.getProgress().getValue());
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);

        viewModel = new ViewModelProvider(this)
                .get(ConnectViewModel.class);

        observeViewModel();
        bindInputListeners();

        // Prefills the saved SSO corporate code. The text watcher is already attached, so the
        // button state updates from this text.
        binding.etCorporateCode.setText(SdwanPrefs.getSsoCorp());

        SDWanVPNApplication.getInstance().ensureWebView();
    }
}
