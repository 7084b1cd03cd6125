/*
 * Hosts the four-tab main screen and links a MainViewModel to the OpenVPN service process.
 * initViews reads intent extras, builds the view model, creates the tabs and registers observers.
 * Selecting a tab swaps cached fragments inside one container. When the observed navigation state
 * changes, the VPN is started or stopped: starting checks the profile, asks for system VPN consent
 * with request code 70 and then starts the service. Other service calls bind to OpenVPNService or
 * OpenVPNStatusService through one-shot ServiceConnections that make one call and then unbind.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.MainActivityBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.model.PermissionResult;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.AppStateEvent;
import com.alberio.sdwanvpn.utils.EventBus;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.dialog.AuthDeviceDialogFragment;
import com.alberio.sdwanvpn.fragment.SettingsFragment;
import com.alberio.sdwanvpn.fragment.SourceListFragment;
import com.alberio.sdwanvpn.fragment.TrafficFragment;
import com.alberio.sdwanvpn.fragment.VpnHomeFragment;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;
import com.alberio.sdwanvpn.livedata.ServiceStateLiveData;
import com.alberio.sdwanvpn.livedata.ToggleLiveData;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNStatusService;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.DisconnectedReason;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.IServiceStatus;
import de.blinkt.openvpn.core.ServiceStarter;
import de.blinkt.openvpn.core.StatusInfo;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainActivityBinding> {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Declaration order fixes each tab's position, so ordinal 0..3 must stay in line with
     * TAB_HOME..TAB_SETTING used by createFragment and updateNewBadge. Each constant's name also
     * serves as its fragment tag in showFragment.
     */
    enum TabPage {
        HOME(R.string.tab_home, R.mipmap.ic_home, R.mipmap.ic_home_select),
        SOURCE(R.string.tab_source, R.mipmap.ic_source, R.mipmap.ic_source_select),
        DOSAGE(R.string.tab_dosage, R.mipmap.ic_dosage, R.mipmap.ic_dosage_select),
        SETTING(R.string.tab_setting, R.mipmap.ic_setting, R.mipmap.ic_setting_select);

        int titleRes;
        int iconRes;
        int selectedIconRes;

        TabPage(int titleRes, int iconRes, int selectedIconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
        }
    }

    /**
     * Tab positions that match TabPage ordinals: SETTING is ordinal 3, the same as TAB_SETTING.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_SOURCE = 1;
    private static final int TAB_DOSAGE = 2;
    private static final int TAB_SETTING = 3;

    /**
     * True only when a fresh (not restored) launch carried the changeLang extra; it is passed to
     * the view model factory and forces the settings tab to be selected.
     */
    private boolean changeLanguage = false;
    /**
     * Set from whether a saved state bundle exists, so the language-change extra is read only on a
     * first creation and not after recreation.
     */
    private boolean recreated = false;
    private MainViewModel viewModel;
    /**
     * Shared by stopVpnConnection and idleTimeoutConnection, so it holds whichever binder
     * connected most recently; fetchAuthString and pushAuthToken use their own local variable
     * instead.
     */
    private IOpenVPNServiceInternal vpnService;

    /**
     * These four observers are registered with observeForever, which does not follow the activity
     * lifecycle, so they are kept in fields for onDestroy to remove.
     */
    private Observer<MainViewModel.PageState> vpnStateObserver;
    private Observer<MainViewModel.ConnectionState> connectionStateObserver;
    private Observer<DisconnectedReason> vpnErrorObserver;
    private Observer<PermissionResult> authObserver;

    // Services
    private final ServiceConnection stopVpnConnection = new ServiceConnection() {
        // Calls a(false) on the bound interface and then unbinds right away, so each stopVpn
        // produces exactly one call; unbindService's RuntimeException is caught and logged.
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
            if (vpnService != null) {
                try {
                    vpnService.a(false);
                } catch (RemoteException e) {
                    LogUtil.errorWithThrowable(TAG, "stopVpn error", e);
                }
            } else {
                LogUtil.infoChunked(TAG, "onServiceConnected: service is null");
            }

            try {
                MainActivity.this.unbindService(stopVpnConnection);
            } catch (RuntimeException e) {
                LogUtil.errorWithThrowable(TAG, "unbindService error", e);
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            vpnService = null;
        }
    };

    /**
     * Reads the idle interval from getIdleTimeout and falls back to getIdleDisconnectTime when it
     * is zero or negative. For example, 0 and 30 give 30. The interval is passed to d, then
     * applyVpnSettings runs, and the connection unbinds whether or not the calls succeeded.
     */
    private final ServiceConnection idleTimeoutConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
            if (vpnService != null) {
                try {
                    int interval = SdwanPrefs.getIdleTimeout();
                    if (interval <= 0) interval = SdwanPrefs.getIdleDisconnectTime();
                    vpnService.d(interval);
                    applyVpnSettings(vpnService);
                } catch (RemoteException e) {
                }
            }

            try {
                MainActivity.this.unbindService(idleTimeoutConnection);
            } catch (RuntimeException e) {
                LogUtil.errorChunked(TAG, e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };


    /**
     * ViewBinding
     */
    @Override
    protected MainActivityBinding createViewBinding() {
        return MainActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onLoadingDismissed() {
        // The server-list LiveData carries missing permissions here, and a null value makes
        // onSourceListChanged skip the rationale dialog.
        viewModel.getServerList().setValue(null);
    }

    @Override
    protected void onMissingPermissions(List<String> permissions) {
        // Posting the list causes onSourceListChanged to show the permission rationale dialog for
        // these permissions.
        viewModel.getServerList().setValue(permissions);
    }

    @Override
    protected void onPermissionEntitySet(PermissionRequest entity) {
        // Stored in the view model so that getPermissionEntity2 and onSourceListChanged can later
        // return the same request.
        viewModel.setUserProfile(entity);
    }

    @Override
    public void j(j.a.n.a_2 action, Object res) {
        // Neither argument is read; the status bar style is reapplied with the navigation-bar
        // background color.
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    /**
     * Support: entity of main activity permission request
     *
     * @return PermissionRequest entity
     */
    @Override
    protected PermissionRequest getPermissionEntity2() {
        return viewModel.getUserProfile();
    }

    /**
     * Supoort: log tag
     *
     * @return log tag
     */
    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMessage(AppStateEvent appStateEvent) {
        // With ThreadMode.POSTING the handler runs on the thread that posted the event, so
        // setBackground is called on that thread.
        viewModel.setBackground(appStateEvent.getValue());
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        // Request code 70 is the VPN consent request from startVpnProfile. startVpnProfile also
        // calls this method directly with RESULT_OK when consent already exists, and data is null
        // in that case.
        if (request == 70) {
            if (result == Activity.RESULT_OK) {
                ServiceStarter.startService(viewModel.getVpnProfile(), getBaseContext());
            } else {
                LogUtil.errorChunked(this.getLogTag(), "user has not granted vpn permissions");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the value is already in place if initViews runs
        // from inside the base class's creation.
        recreated = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model may outlive this activity, so the forever-observers must be removed here
        // or they would keep calling into a destroyed activity.
        viewModel.getNavState().removeObserver(vpnStateObserver);
        EventBus.unregister(this);
        viewModel.getConnectionState().removeObserver(connectionStateObserver);
        viewModel.getVpnStatus().removeObserver(vpnErrorObserver);
        viewModel.getShortcutResult().removeObserver(authObserver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the activity, its
        // observers and the tab state survive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shared toggle is synced with the login state only after it already holds a value;
        // while it is null nothing is set here.
        Boolean shown = ToggleLiveData.getInstance().getValue();
        if (shown != null) {
            boolean isLogin = viewModel.isLoggedIn();
            if (shown != isLogin) {
                ToggleLiveData.getInstance().setValue(isLogin);
            }
        }
    }

    /**
     * 初始化首屏UI
     */
    @Override
    protected void initViews() {
        // Must run before the view model is built, because it sets changeLanguage, which the
        // factory receives.
        handleLanguageChange(recreated);

        applyStatusBarStyle(R.color.navibar_1_background);

        DisplayText userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        // if it is SSO login, or keep it 'false'
        boolean isSsoLogin = getIntent().getBooleanExtra("isSsoLogin", false);
        SdwanPrefs.setLastSsoLogin(isSsoLogin);
        LogUtil.infoFormat(TAG, "isSsoLogin: %b, isChangeLange: %b", isSsoLogin, changeLanguage);

        // Built before setupTabs and observeViewModel, which both read from it (selected index,
        // login state and LiveData).
        viewModel = new ViewModelProvider(this,
                new MainViewModel.MainViewModelFactory(userInfo, isSsoLogin, changeLanguage)).get(MainViewModel.class);

        // Tabs are created before the observers, so the badge observer can find the settings tab's
        // custom view.
        setupTabs();
        observeViewModel();
        loadSession();

        // disable the click event of loading, which contains a loading view
        binding.connecting.progressBar.setOnClickListener(null);

        // An auth string is requested from the service only when the view model reports an empty
        // address.
        if (viewModel.isAddressEmpty()) {
            fetchAuthString(isSsoLogin);
        }
    }

    private void handleLanguageChange(boolean recreated) {
        // The extra is removed after reading so that the same intent does not report a language
        // change again.
        if (!recreated) {
            changeLanguage = getIntent().getBooleanExtra("changeLang", false);
            if (changeLanguage) {
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
            }
            getIntent().removeExtra("changeLang");
        }
    }

    private void setupTabs() {
        // The listener is added before the tabs. Adding the initially selected tab fires
        // onTabSelected, and that first fragment is shown through the same path as a user tap.
        binding.tabMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabIcon(false, tab.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewModel.setSelectedIndex(position);
                showFragment(position);

                updateTabIcon(true, position);
                // Runs after the fragment is shown and the icon is updated. Reselecting a tab does
                // nothing, so the source refresh happens only when the tab actually changes.
                MainActivity.this.onTabSelected(position);
            }
        });

        for (int i = 0; i < TabPage.values().length; i++) {
            TabLayout.Tab tab = binding.tabMenu.newTab().setCustomView(createTabView(i));
            // Only the tab whose index equals the view model's saved selection is added as
            // selected; for example, a saved index 0 shows VpnHomeFragment under the tag "HOME".
            binding.tabMenu.addTab(tab, i == viewModel.getSelectedIndex());
        }

        // default tab is SettingFragment if language changed
        if (changeLanguage) {
            binding.tabMenu.selectTab(binding.tabMenu.getTabAt(TabPage.SETTING.ordinal()));
        }
    }

    private View createTabView(int position) {
        // Inflated without a parent because TabLayout attaches it; every tab starts with its
        // unselected icon until updateTabIcon switches it.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_view, null);
        ImageView ivNewBadge = view.findViewById(R.id.iv_new_badge);
        // The "new" badge is visible only on the settings tab and only while logged in;
        // updateNewBadge changes it later.
        ivNewBadge.setVisibility((position == TAB_SETTING && viewModel.isLoggedIn()) ? View.VISIBLE : View.INVISIBLE);

        ImageView iv = view.findViewById(R.id.iv_tab);
        TabPage tabPage = TabPage.values()[position];
        iv.setImageResource(tabPage.iconRes);

        TextView textView = view.findViewById(R.id.tv_tab);
        textView.setText(getString(tabPage.titleRes));
        return view;
    }

    private void showDeviceCreditDialog(boolean shown) {
        // The AutoLoginEvent value decides this: false is ignored and true opens the dialog under
        // the tag "DeviceCreditDialog".
        if (!shown) {
            return;
        }
        AuthDeviceDialogFragment.newInstance().show(getSupportFragmentManager(), "DeviceCreditDialog");
    }

    private void fetchAuthString(final boolean isSSOLogin) {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.GET_AUTH_STRING");
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IOpenVPNServiceInternal vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
                if (vpnService != null) {
                    try {
                        // The string returned from l is handed straight to saveAccessToken; a
                        // RemoteException is logged and nothing is saved.
                        String authString = vpnService.l(isSSOLogin);
                        viewModel.saveAccessToken(authString);
                    } catch (RemoteException e) {
                        LogUtil.errorFormatWithThrowable(TAG, e, "getAuthString");
                    }
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // do nothing
            }
        }, 1);
    }

    private Fragment createFragment(int position) {
        switch (position) {
            // Any position outside 1..3 falls through to the home fragment.
            default:
            case TAB_HOME:
                return new VpnHomeFragment();

            case TAB_SOURCE:
                return new SourceListFragment();

            case TAB_DOSAGE:
                return new TrafficFragment();

            case TAB_SETTING:
                return new SettingsFragment();
        }
    }

    private String getTabName(int position) {
        // Returns the enum name used as the fragment tag; a position outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        return TabPage.values()[position].name();
    }

    private void updateAuthToken(String authToken) {
        // An empty token, or one equal to the current token, is only logged. A new token is
        // stored, and also pushed to the service when VpnStatus.isActive() returns true.
        if (TextUtils.isEmpty(authToken)) {
            LogUtil.infoChunked(TAG, "update auth token error, token is null");
        } else {
            String currentAuthToken = SDWanVPNApplication.getInstance().getAppComponent().getAuthToken();
            if (authToken.equals(currentAuthToken)) {
                LogUtil.infoChunked(TAG, "update auth token error, token is the same");
            } else {
                SDWanVPNApplication.getInstance().getAppComponent().setAuthToken(authToken);
                if (VpnStatus.isActive()) {
                    pushAuthToken(authToken);
                }
            }
        }
    }

    /**
     * Called only from updateAuthToken for a changed, non-empty token while the VPN is active; it
     * passes the token to y and unbinds after the single call.
     */
    private void pushAuthToken(String authToken) {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.UPDATE_AUTH_TOKEN");
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IOpenVPNServiceInternal vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
                if (vpnService != null) {
                    try {
                        LogUtil.infoChunked(TAG, "update Vpn process authToken");
                        vpnService.y(authToken);
                    } catch (RemoteException e) {
                        LogUtil.errorWithThrowable(TAG, "updateAuthToken", e);
                    }
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * Binds to the status service instead of the VPN service and passes the reason through p.
     */
    private void reportDisconnectedReason(DisconnectedReason disconnectedReason) {
        Intent intent = new Intent(this, OpenVPNStatusService.class);
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IServiceStatus serviceStatus = IServiceStatus.Stub.asInterface(service);
                if (serviceStatus != null) {
                    try {
                        LogUtil.infoFormat(TAG, "update Vpn process disconnectedReason: %s", disconnectedReason.toString());
                        serviceStatus.p(disconnectedReason);
                        unbindService(this);
                    } catch (RemoteException e) {
                        LogUtil.errorWithThrowable(TAG, "setDisconnectedReason", e);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // do nothing
            }
        }, BIND_AUTO_CREATE);
    }

    private void onTabSelected(int position) {
        if (position == TabPage.SOURCE.ordinal()) {
            // The URL source is refreshed every time the source tab becomes selected.
            viewModel.refreshUrlSource();
        }
    }

    private void showFragment(int position) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        String tabName = getTabName(position);
        // A fragment restored by the FragmentManager after recreation is found here by tag and
        // reused, so no second copy is added.
        Fragment fragment = fragmentManager.findFragmentByTag(tabName);
        if (fragment == null) {
            fragment = createFragment(position);
            transaction.add(R.id.fl_container, fragment, tabName);
        }

        // A fragment added in this same transaction is not in getFragments yet, so it is not
        // hidden before it is shown.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null) {
                transaction.hide(f);
            }
        }
        transaction
                .show(fragment)
                .commit();
    }

    private void saveVpnState(DisconnectedReason state) {
        // Sets the reason in this process's VpnStatus; reportDisconnectedReason sends the same
        // value to the status service.
        VpnStatus.setLevel(state);
    }

    private void loadSession() {
        // The returned value is not used.
        SDWanVPNApplication.getInstance().getAppComponent().isAutoLoginAllowed();
    }

    private void updateTabIcon(boolean selected, int position) {
        TabLayout.Tab tab = binding.tabMenu.getTabAt(position);
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        // The tab may be missing, or may have no custom view yet; both cases return without
        // changes.
        if (view == null) {
            return;
        }
        ImageView iv = view.findViewById(R.id.iv_tab);
        TabPage tabPage = TabPage.values()[position];
        iv.setImageResource(selected ? tabPage.selectedIconRes : tabPage.iconRes);
    }

    private void notifyVpnState(DisconnectedReason reason) {
        // Local state is updated first and the remote status service second, so both sides get the
        // same reason.
        saveVpnState(reason);
        reportDisconnectedReason(reason);
    }

    private void setIdleTimeout() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.SET_IDLE_TIMEOUT");
        bindService(intent, idleTimeoutConnection, BIND_AUTO_CREATE);
    }

    private void applyVpnSettings(IOpenVPNServiceInternal s) throws RemoteException {
        // set refresh interval
        s.h(SdwanPrefs.getRefreshInterval());
    }

    private void startVpnProfile() {
        LogUtil.infoChunked(TAG, "start vpn profile");

        // Any earlier reason is cleared by reporting NONE before the profile check, so a later
        // failure here reports a fresh config error.
        notifyVpnState(DisconnectedReason.forReason(DisconnectedReason.Reason.NONE));

        VpnProfile vpnProfile = viewModel.getVpnProfile();
        // checkProfile returns a string resource id, and only no_error_found counts as valid; a
        // null profile takes the same error path.
        if (vpnProfile == null || vpnProfile.checkProfile(this) != R.string.no_error_found) {
            showToast(getString(R.string.mobile_code_6114));
            showConfigVerifyError(R.string.mobile_code_6114);

            return;
        }

        // prepare returns null when consent is already granted. Otherwise it returns the system
        // consent intent, and the state is set to USER_VPN_PERMISSION before that intent is
        // launched.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            VpnStatus.updateStateEnum(StatusInfo.ConnectionState.USER_VPN_PERMISSION);

            try {
                this.startActivityForResult(intent, 70);
            } catch (ActivityNotFoundException activityException) {
                LogUtil.errorFormat(TAG, "start Vpn Server error %s",  getString(R.string.mobile_code_6304));
                showToast(getString(R.string.mobile_code_6304));

                int code = R.string.mobile_code_6304;
                showConfigVerifyError(code);

                return;
            }

        } else {
            // Consent already exists, so this goes through the same path as a granted request and
            // starts the service with the view model's profile.
            onActivityResult(70, Activity.RESULT_OK, null);
        }
    }

    private void showConfigVerifyError(int errorCodeRes) {
        // The error is stored in the view model as the disconnect cause and reported with the
        // current background flag.
        ErrorMsg error = ErrorMsg.ofMsgId(errorCodeRes);
        viewModel.setDisconnected(error);

        notifyVpnState(DisconnectedReason.create(DisconnectedReason.Reason.VPN_CONFIG_VERIFY_ERROR, error, isInBackground()));
    }

    private void stopVpn() {
        LogUtil.infoFormat(TAG, "stopVpn vpnActive: %b", VpnStatus.isActive());
        // Binds only when VpnStatus.isActive() returns true, the same value logged as vpnActive; otherwise this
        // does nothing.
        if (VpnStatus.isActive()) {
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            // Binds with stopVpnConnection, which makes one call and unbinds itself.
            bindService(intent, stopVpnConnection, BIND_AUTO_CREATE);
        }
    }

    private void observeViewModel() {
        // observe state of starting VPN
        vpnStateObserver = pageState -> onStartVpnChanged(pageState);
        // Navigation state is observed forever, so VPN start and stop requests are handled even
        // while the activity is stopped.
        viewModel.getNavState().observeForever(vpnStateObserver);

        // observe VPN connection state
        connectionStateObserver = connectionState -> onConnectionStateChanged(connectionState);
        viewModel.getConnectionState().observeForever(connectionStateObserver);

        // observe VPN status
        vpnErrorObserver = disconnectedReason -> notifyVpnState(disconnectedReason);
        viewModel.getVpnStatus().observeForever(vpnErrorObserver);

        // observe error to show it
        viewModel.getErrorEvent().observe(this, this::showError);

        // observe message to show it
        viewModel.getMessageEvent().observe(this, this::showMessageRes);

        // observe credit dialog display
        viewModel.getAutoLoginEvent().observe(this, this::showDeviceCreditDialog);

        // observe loading state
        viewModel.getCreditStatus().observe(this, this::setLoadingVisible);

        // observe authentication token
        authObserver = broadcast -> onAuthEvent(broadcast);
        // Observed forever so that token updates and expiry handling still run while the activity
        // is in the background.
        viewModel.getShortcutResult().observeForever(authObserver);

        // observe display of New badge
        ToggleLiveData.getInstance().observe(this, this::updateNewBadge);

        // observe request of device credit
        viewModel.getNotifyEvent().observe(this, this::onCreditRequested);

        // observe missing permissions
        viewModel.getServerList().observe(this, this::onSourceListChanged);
    }

    private void onStartVpnChanged(MainViewModel.PageState pageState) {
        LogUtil.infoFormat(TAG, "startVpnObserver: %s", pageState.name());

        // Only OPEN and CLOSE are acted on, and only they reset the state afterwards, so the same
        // request is not handled twice; any other state returns without resetting.
        switch (pageState) {
            case OPEN: {
                startVpnProfile();
                break;
            }
            case CLOSE: {
                stopVpn();
                break;
            }
            default:
                return;
        }
        viewModel.resetNavState();
    }

    private void onConnectionStateChanged(MainViewModel.ConnectionState state) {
        // Only the Connected state triggers anything; setIdleTimeout then binds and pushes the
        // idle and refresh intervals.
        if (state == MainViewModel.ConnectionState.Connected) {
            // set the idle timeout in the VPN process
            enableVpnIdleTimeout();
            setIdleTimeout();
        }
    }

    private void showError(ErrorMsg msg) {
        // The message is resolved with this activity as context and shown in a dialog, while
        // showMessageRes uses a toast.
        showMessageDialog(msg.getMessage(this));
    }

    private void showMessageRes(Integer messageRes) {
        showToast(getString(messageRes));
    }

    private void setLoadingVisible(Boolean visible) {
        // INVISIBLE keeps the overlay's layout space.
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void onAuthEvent(PermissionResult broadcast) {
        // A null result is ignored. A granted result carries the new token in its message, and a
        // denied one goes to expiry handling.
        if (broadcast != null) {
            // update authentication token if ok
            if (broadcast.isGranted()) {
                updateAuthToken(broadcast.getMessage());
            } else {
                // check authentication's expired state
                handleAuthTokenExpired(broadcast);
            }
        }
    }

    private void handleAuthTokenExpired(PermissionResult broadcast) {
        // Only return code 2028 is handled; any other denial is ignored.
        if (broadcast.getStatus().getRetCode() == 2028) {
            LogUtil.infoChunked(TAG, "token expired");
            viewModel.setVpnReason(DisconnectedReason.create(
                    DisconnectedReason.Reason.AUTH_TOKEN_EXPIRED,
                    broadcast.getStatus(),
                    isInBackground()));

            // notify vpn service to disconnect, and reporting the status
            if (VpnStatus.isActive()) {
                stopVpn();
            } else {
                ServiceStateLiveData.getInstance().postValue(broadcast.getStatus());
            }
        }
    }

    private void updateNewBadge(Boolean show) {
        // The tab or its custom view may not exist yet when the shared toggle first emits, so each
        // lookup is guarded.
        TabLayout.Tab settingTab = binding.tabMenu.getTabAt(TAB_SETTING);
        if (settingTab == null) {
            return;
        }

        View tabView = settingTab.getCustomView();
        if (tabView == null) {
            return;
        }

        ImageView ivNewBadge = tabView.findViewById(R.id.iv_new_badge);
        ivNewBadge.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void onCreditRequested(Boolean shown) {
        // Only true starts the storage permission flow; addCreditDevice runs after the permission
        // result.
        if (shown) {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Request code 100 identifies this storage request; the callback receives the final status
        // of the whole permission flow.
        checkPermissions(new PermissionRequest.RequestBuilder(
                100, AppConstants.STORAGE_PERMISSIONS)
                .setConfig(PermissionRequest.DialogPresets.storageForCreditDialog())
                .setCallback((status) -> {
                    onStoragePermissionResult(status);
                })
                .setStyle(R.string.storage_permission_forbidden)
                .build()
        );
    }

    private void onStoragePermissionResult(PermissionRequest.PermissionStatus status) {
        LogUtil.infoFormat(TAG, "request storage permission for credit device, result: %s", status.name());

        // SUCCESS adds the device. The three permanent-denial cases also turn off future storage
        // requests in prefs, then fall through so they show the same toast as every other failure.
        switch (status) {
            case SUCCESS:
                viewModel.addCreditDevice();
                break;

            case FAILED_USER_CHECK_NOT_ASK:
            case FAILED_CANCEL_SETTING_DIALOG:
            case FAILED_USER_DENIED_PERMISSION_IN_SETTING:
                SdwanPrefs.setEnableRequestStorage(false);
            default:
                showToast(getString(R.string.credit_error_by_permission));
        }
    }

    private void onSourceListChanged(List<String> permission) {
        // The server-list LiveData carries missing permissions; null, as posted by
        // onLoadingDismissed, means nothing is shown.
        if (permission != null) {
            showPermissionRationaleDialog(permission, viewModel.getUserProfile());
        }
    }
}
