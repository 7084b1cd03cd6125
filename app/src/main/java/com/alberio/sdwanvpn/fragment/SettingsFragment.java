/*
 * Shows the settings list and runs logout, which stops an active VPN first. onViewCreated gets the
 * MainViewModel scoped to the host activity, fills in the account, company, language and version
 * text, sets and then observes the update badge, and registers this fragment for each row's
 * clicks. Most rows open an activity; the logout row shows a bottom popup whose exit action calls
 * onExit. With no active VPN, onExit logs out at once. Otherwise it posts true to the credit
 * status, listens to VpnStatus and binds OpenVPNService through a VpnServiceConnection that
 * reports back through onVpnStopped. logout unregisters the listener, posts false, and picks the
 * SSO or the regular login exit.
 */
package com.alberio.sdwanvpn.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import c.h.b.c_2;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.SettingBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.vpn.connection.VpnServiceConnection;
import com.alberio.sdwanvpn.ui.activities.AboutActivity;
import com.alberio.sdwanvpn.ui.activities.AccountManagerActivity;
import com.alberio.sdwanvpn.ui.activities.DarkModeActivity;
import com.alberio.sdwanvpn.ui.activities.LoginActivity;
import com.alberio.sdwanvpn.ui.activities.OptionFeedbackActivity;
import com.alberio.sdwanvpn.ui.activities.PowerSavingActivity;
import com.alberio.sdwanvpn.ui.activities.SettingLangActivity;
import com.alberio.sdwanvpn.ui.activities.SsoLoginFirstActivity;
import com.alberio.sdwanvpn.ui.activities.SystemPermissionsActivity;
import com.alberio.sdwanvpn.ui.activities.WebBrowserActivity;
import com.alberio.sdwanvpn.ui.view.CustomBottomPopupView;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;
import com.alberio.sdwanvpn.livedata.ToggleLiveData;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.StatusInfo;

/**
 * Settings list and logout flow. When a VPN is active, logout waits for either the
 * VpnServiceConnection.StopCallback or the VpnStatus.StateListener callback updateState before it runs.
 */
public class SettingsFragment extends BaseBindingFragment<SettingBinding> implements CustomBottomPopupView.ExitListener, VpnServiceConnection.StopCallback, View.OnClickListener, VpnStatus.StateListener {
    private static final String LOG_TAG = SettingsFragment.class.getSimpleName();
    /**
     * Taken from the view model in onViewCreated; it is sent as an extra to the account and
     * feedback screens and passed to the logout report.
     */
    private DisplayText userInfo;
    private MainViewModel userViewModel;
    /**
     * Built with this fragment as its stop callback; the same instance must be passed to both
     * bindService and unbindService.
     */
    private ServiceConnection vpnServiceConnection;

    /**
     * Only the exact code "zh-CN" maps to Simplified Chinese; anything else, null included, shows
     * English.
     */
    private String localizeLanguageName(String languageCode) {
        return getString("zh-CN".equals(languageCode) ? R.string.simplified_chinese : R.string.english);
    }

    /**
     * Removing the listener first means a later DISCONNECTED event cannot start a second logout.
     * Posting false undoes the true that onExit posted, and getRefreshEnabled chooses between the
     * SSO home exit and LoginActivity's logout.
     */
    private void logout() {
        VpnStatus.removeStateListener(this);
        userViewModel.getCreditStatus().postValue(false);
        if (userViewModel.getRefreshEnabled()) {
            SsoLoginFirstActivity.logoutToHome(LoginActivity.LogoutReason.USER_ACTIVELY_LOG_OUT, getActivity());
        } else {
            LoginActivity.logout(LoginActivity.LogoutReason.USER_ACTIVELY_LOG_OUT, getActivity());
        }
    }

    /**
     * The popup gets this fragment as its ExitListener, so confirming it reaches onExit.
     */
    private void showLogoutConfirm() {
        new c_2.b_2(context).s(
            new CustomBottomPopupView(context, getString(R.string.logout_prompt), getString(R.string.logout_confirm), this)
        ).O();
    }

    private void registerVpnListener() {
        VpnStatus.addStateListener(this);
    }

    private void updateUpdateBadge(boolean isVisible_) {
        if (isVisible_) {
            Drawable dotDrawable = getResources().getDrawable(R.drawable.bg_update_point, null);
            // setCompoundDrawables uses the bounds as given, so they must be set here; the -4
            // offsets lift the dot by 4 px. For example, an 8x8 drawable gets bounds (0, -4, 8,
            // 4).
            dotDrawable.setBounds(0, -4, dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight() - 4);
            binding.tvVersion.setCompoundDrawablePadding(4);
            binding.tvVersion.setCompoundDrawables(null, null, dotDrawable, null);
        } else {
            // Clears every compound drawable on the version text, not just the dot.
            binding.tvVersion.setCompoundDrawables(null, null, null, null);
        }
    }

    private void bindVpnService() {
        Intent vpnServiceIntent = new Intent(context, OpenVPNService.class);
        vpnServiceIntent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running; the connection object decides
        // what happens once it is bound.
        context.bindService(vpnServiceIntent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void observeUpdateStatus() {
        // Tied to the view's lifecycle owner, so updates stop reaching updateUpdateBadge once the
        // view is destroyed.
        ToggleLiveData.getInstance().observe(getViewLifecycleOwner(), this::updateUpdateBadge);
    }

    @Override
    public void onExit() {
        // With an active VPN, stop it first; logout continues once it reports disconnected.
        if (VpnStatus.isActive()) {
            // From here, logout happens in one of two callbacks: updateState on DISCONNECTED, or
            // onVpnStopped when success is false.
            userViewModel.getCreditStatus().postValue(true);
            // The listener is registered before the bind, so it is already in place when the VPN
            // state starts changing.
            registerVpnListener();
            bindVpnService();
        } else {
            logout();
        }
    }

    @Override
    protected SettingBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return SettingBinding.inflate(inflater, container, false);
    }

    @Override
    public void updateState(StatusInfo status) {
        // Every state event is logged, but only DISCONNECTED sends the report and logs out; after
        // that, logout has removed this listener.
        Enum<?> connectionState = status.getState();
        LogUtil.infoFormat(LOG_TAG, "logout vpn event: %s", connectionState.toString());
        if (connectionState == StatusInfo.ConnectionState.DISCONNECTED) {
            ActionLauncher.create(userInfo, 2, 1, "success").launch();
            logout();
        }
    }

    @Override
    public void onVpnStopped(boolean success) {
        // Unbinds on every result. On success nothing else happens here, and logout then depends
        // on updateState seeing DISCONNECTED.
        context.unbindService(vpnServiceConnection);
        if (!success) {
            LogUtil.infoChunked(LOG_TAG, "Failed to close VPN on Logout");
            logout();
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the logout row and for any unmatched view, so only rows that build an
        // Intent start an activity.
        Intent i = null;
        if (v == binding.constraintAccountManage) {
            i = new Intent(context, AccountManagerActivity.class);
            i.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
            // The account screen's two flags come from getAutoConnect and getRefreshEnabled on the
            // view model.
            i.putExtra("canModifyEmail", userViewModel.getAutoConnect());
            i.putExtra("isSsoLogin", userViewModel.getRefreshEnabled());
        } else if (v == binding.constraintPower) {
            i = new Intent(context, PowerSavingActivity.class);
        } else if (v == binding.constraintLanguage) {
            i = new Intent(context, SettingLangActivity.class);
        } else if (v == binding.constraintAbout) {
            i = new Intent(context, AboutActivity.class);
            i.putExtra("corp", userInfo.getTitle());
        } else if (v == binding.tvLogout) {
            showLogoutConfirm();
        } else if (v == binding.constraintFeedback) {
            i = new Intent(context, OptionFeedbackActivity.class);
            i.putExtra("com.alberio.sdwanvpn.userInfo", userInfo);
        } else if (v == binding.constraintDarkMode) {
            i = new Intent(context, DarkModeActivity.class);
        } else if (v == binding.constraintSystemPermissions) {
            i = new Intent(context, SystemPermissionsActivity.class);
        } else if (v == binding.constraintCollectedPersonalInfo) {
            i = new Intent(context, WebBrowserActivity.class);
            // These extras are int string-resource ids, not text, so the browser screen must read
            // them as ints.
            i.putExtra("web_url", R.string.collected_personal_info_url);
            i.putExtra("web_title", R.string.collected_personal_information);
        }else if (v == binding.constraintInfoSharedThirdParties) {
            i = new Intent(context, WebBrowserActivity.class);
            i.putExtra("web_url", R.string.information_shared_with_third_parties_url);
            i.putExtra("web_title", R.string.information_shared_with_third_parties);
        }
        if (i != null) {
            startActivity(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so coming back from DarkModeActivity shows the newly chosen
        // theme.
        DarkModeActivity.ThemeMode currentMode = DarkModeActivity.ThemeMode.fromCode(SdwanPrefs.getSkinType());
        binding.tvSkin.setText(currentMode.getLabelRes());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must come before userInfo is read, and the connection is created here so
        // it exists before any logout can bind.
        userViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        vpnServiceConnection = new VpnServiceConnection(this);
        userInfo = userViewModel.getUserInfo();

        binding.tvAccount.setText(userInfo.getSubtitle());
        binding.tvCompany.setText(userInfo.getTitle());

        String languageCode = LocaleHelper.getLanguageCode(SDWanVPNApplication.getAppContext());
        binding.tvLanguage.setText(localizeLanguageName(languageCode));

        binding.tvVersion.setText(DeviceInfo.getVersionName(SDWanVPNApplication.getAppContext()));

        // The badge starts from isLoggedIn and is then driven by ToggleLiveData updates.
        updateUpdateBadge(userViewModel.isLoggedIn());
        observeUpdateStatus();

        binding.constraintAccountManage.setOnClickListener(this);
        binding.constraintPower.setOnClickListener(this);
        binding.constraintLanguage.setOnClickListener(this);
        binding.constraintAbout.setOnClickListener(this);
        binding.tvLogout.setOnClickListener(this);
        binding.constraintFeedback.setOnClickListener(this);
        binding.constraintDarkMode.setOnClickListener(this);
        binding.constraintCollectedPersonalInfo.setOnClickListener(this);
        binding.constraintInfoSharedThirdParties.setOnClickListener(this);
        binding.constraintSystemPermissions.setOnClickListener(this);
    }
}
