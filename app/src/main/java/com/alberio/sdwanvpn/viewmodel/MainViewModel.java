/*
 * Keeps the main screen's VPN session state: it listens to the OpenVPN status and byte-count
 * callbacks, turns them into LiveData for the UI, and drives connecting through a version check
 * and then pre-authentication. A connect request goes from startConnect to checkVersion, then
 * fetchVersionInfo, then preAuthenticate, which builds and saves a VpnProfile and posts
 * PageState.OPEN. Disconnects flow back through updateState into onVpnDisconnected, which resets
 * traffic data, reports the reason and may schedule or trigger a reconnect. Several periodic tasks
 * (hourly chart refresh and token refresh) plus a one-shot reconnect timer run until onCleared
 * cancels them and unregisters from the static VpnStatus listener lists.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.AddCreditDeviceTask;
import com.alberio.sdwanvpn.api.request.LoadActionRequest;
import com.alberio.sdwanvpn.api.request.PreAuthRequest;
import com.alberio.sdwanvpn.api.request.RefreshTokenRequest;
import com.alberio.sdwanvpn.api.request.TerminalVersionRequest;
import com.alberio.sdwanvpn.api.request.UrlsRequest;
import com.alberio.sdwanvpn.collectsource.FlowDataDao;
import com.alberio.sdwanvpn.detect.HostCandidate;
import com.alberio.sdwanvpn.detect.NodeSelector;
import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.CreditFlag;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.FlowData;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.model.OptionsConfig;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.model.PermissionResult;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.prefs.ConfigImporter;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.report.action.ServiceRegistry;
import com.alberio.sdwanvpn.schedule.PeriodicTask;
import com.alberio.sdwanvpn.schedule.ScheduleLogTasks;
import com.alberio.sdwanvpn.schedule.ScheduledTaskHandle;
import com.alberio.sdwanvpn.schedule.TaskScheduler;
import com.alberio.sdwanvpn.ui.activities.BaseVpnActivity;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.fragment.TrafficFragment;
import com.alberio.sdwanvpn.livedata.ConfigLiveData;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;
import com.alberio.sdwanvpn.livedata.ServiceStateLiveData;
import com.alberio.sdwanvpn.livedata.ToggleLiveData;
import com.alberio.sdwanvpn.livedata.TokenLiveData;
import com.alberio.sdwanvpn.livedata.UrlSelectLiveData;
import com.alberio.sdwanvpn.livedata.VisitSourceLiveData;
import com.alberio.sdwanvpn.livedata.WanStateLiveData;

import de.blinkt.openvpn.VpnProfile;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.StatusInfo;
import de.blinkt.openvpn.core.DisconnectedReason;
import de.blinkt.openvpn.core.ProfileManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class MainViewModel extends ViewModel implements VpnStatus.StateListener, VpnStatus.ByteCountListener {
    /**
     * Delay before a network-error disconnect re-runs checkVersion: 10 s.
     */
    private static final long RETRY_DELAY_MS = 10 * 1000L;
    /**
     * Initial delay and period of the token-refresh task: 20 minutes.
     */
    private static final long REFRESH_INTERVAL_MS = 20 * 60 * 1000L;
    /**
     * A token older than this (30 minutes) is refreshed at once when the app returns to the
     * foreground.
     */
    private static final long TOKEN_EXPIRY_MS = 30 * 60 * 1000L;
    private static final int CHECK_INTERVAL_MS = 60 * 1000;
    /**
     * Number of hourly buckets shown on the traffic chart, and how many hours back getRecentFlows
     * reaches.
     */
    private static final int HOUR_WINDOW = 12;
    /**
     * Traffic stats are posted only when the elapsed connection seconds are a multiple of this
     * value.
     */
    private static final int REPORT_INTERVAL = 5;
    /**
     * Doubles as the reconnect count that triggers the one-time reconnect report and as the
     * history size the byte counter must exceed before a duration is shown.
     */
    private static final int MIN_COUNT = 1;
    private static final String LOG_TAG = "r";
    private final DisplayText userInfo;
    /**
     * Fixed at construction from autoLogin; decides whether tokens live in the app component (with
     * periodic refresh) or in userInfo's summary.
     */
    private final boolean refreshEnabled;
    /**
     * Counts RECONNECTING events since the last successful connect or non-network disconnect; a
     * non-zero value on connect makes logReconnectHint report an automatic reconnect.
     */
    private int reconnectCount = 0;
    /**
     * True while a connect started by startConnect has not yet reported its login action;
     * onVpnConnected clears it so later reconnects of the same session don't report again.
     */
    private boolean connectPending = true;
    private boolean inBackground;
    private boolean autoConnect;
    private boolean showNotice;
    private int selectedIndex = 0;
    private VpnProfile vpnProfile;
    private PermissionRequest userProfile;
    private final MutableLiveData<ConnectionState> connectionState = new MutableLiveData<>(ConnectionState.Disconnected);
    private final MutableLiveData<PageState> navState = new MutableLiveData<>(PageState.INIT);
    private final MutableLiveData<String> accessToken = new MutableLiveData<>();
    private final MutableLiveData<Long> startTime = new MutableLiveData<>(SdwanPrefs.getLoginTime());
    private final MutableLiveData<TrafficStats> trafficStats = new MutableLiveData<>();
    private final MutableLiveData<String> flowText = new MutableLiveData<>();
    private final MutableLiveData<DisconnectedReason> vpnStatus = new MutableLiveData<>();
    private final PendingValueLiveData<ErrorMsg> errorEvent = new PendingValueLiveData<>();
    private final PendingValueLiveData<Integer> messageEvent = new PendingValueLiveData<>();
    private final MutableLiveData<TrafficFragment.TrafficData> loginInfo = new MutableLiveData<>(new TrafficFragment.TrafficData());
    /**
     * Last known disconnect reason; setBackground reads it to decide on a wake-up reconnect, and
     * onVpnConnected resets it to NONE.
     */
    private DisconnectedReason lastDisconnectReason = DisconnectedReason.forReason(DisconnectedReason.Reason.NONE);
    private final MutableLiveData<Boolean> creditStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> fetchingUrlSource = new MutableLiveData<>();
    private final MutableLiveData<ErrorMsg> urlError = new MutableLiveData<>();
    /**
     * Atomic because the URL-source callbacks may run off the main thread; limits fetchUrlSource
     * to one retry per refresh.
     */
    private final AtomicInteger urlRetryCount = new AtomicInteger(0);
    private final MutableLiveData<PermissionResult> shortcutResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> sessionId = new MutableLiveData<>(-1);
    private final PendingValueLiveData<Boolean> autoLoginEvent = new PendingValueLiveData<>();
    private final PendingValueLiveData<Boolean> notifyEvent = new PendingValueLiveData<>();
    private final MutableLiveData<List<String>> serverList = new MutableLiveData<>();
    private ScheduledTaskHandle refreshTask;
    private ScheduledTaskHandle checkTask;
    private ScheduledFuture<?> reconnectTask;
    /**
     * Only changes the text reported for a login; switchLoginMode sets it before connecting or
     * disconnecting.
     */
    private LoginMode loginMode = LoginMode.LOGIN_IN_NORMAL;

    /**
     * Registers with VpnStatus before starting any work so no state change is missed. With
     * rememberLogin the saved options are restored locally; otherwise they are fetched from the
     * server. autoLogin becomes refreshEnabled, which also decides whether the token-refresh task
     * is scheduled.
     */
    public MainViewModel(DisplayText userInfo, boolean autoLogin, boolean rememberLogin) {
        this.refreshEnabled = autoLogin;
        this.userInfo = userInfo;
        this.vpnProfile = ProfileManager.getLastProfile();
        ScheduleLogTasks.startCheckLog(userInfo);
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);
        startUpdateTimer();
        if (!rememberLogin) {
            fetchSettings();
        } else {
            restoreCachedSettings();
        }
        initSession(rememberLogin);
        refreshUrlSource();
        loadSettings();
        startRefreshWork();
        LogUtil.infoChunked(LOG_TAG, "MainViewModel create end");
    }

    /**
     * Requests a new token and posts the outcome as a PermissionResult: success carries the new
     * value, failure carries the error and an empty string.
     */
    private void refreshToken() {
        RefreshTokenRequest request = new RefreshTokenRequest();
        request.setListener(new RefreshTokenRequest.RefreshTokenListener() {
            @Override
            public void onError(ErrorMsg error) {
                shortcutResult.postValue(new PermissionResult(false, "", error));
            }

            @Override
            public void onSuccess(String model) {
                shortcutResult.postValue(new PermissionResult(true, model, null));
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    /**
     * Safe to call when no task was ever scheduled, as happens when refreshEnabled is false.
     */
    private void cancelRefreshTask() {
        if (refreshTask != null && !refreshTask.isCancelled()) {
            refreshTask.cancel();
        }
    }

    private void showConnectionTimeout() {
        String message = StringUtils.getStringById(R.string.mobile_code_6116);
        ActionLauncher.create(userInfo, 3, 0, message).launch();
    }

    /**
     * Keeps the handle so onCleared can cancel a pending retry.
     */
    private void scheduleReconnect() {
        reconnectTask = TaskScheduler.getInstance().scheduleOnce(this::checkVersion, RETRY_DELAY_MS);
    }

    /**
     * Network errors keep the count so that a successful reconnect after them still reports the
     * automatic-reconnect hint.
     */
    private void resetReconnectCount(DisconnectedReason.Reason reason) {
        if (reason != DisconnectedReason.Reason.NETWORK_ERROR) {
            reconnectCount = 0;
        }
    }

    /**
     * Builds the chart's x axis oldest to newest. Example: at 03:xx server time the loop adds
     * 3,2,1,0,23,…,16 and the reverse gives 16,…,23,0,…,3, so the last entry is always the current
     * hour, which isHourChanged compares against.
     */
    private void fillHourlyList(List<Integer> xAxisList) {
        xAxisList.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTime());
        for (int i = 0; i < HOUR_WINDOW; i++) {
            xAxisList.add(i, calendar.get(Calendar.HOUR_OF_DAY));
            calendar.add(Calendar.HOUR_OF_DAY, -1);
        }
        Collections.reverse(xAxisList);
    }

    /**
     * On success stores the token, picks a node from routes, recent items and region, writes the
     * node port, builds and parses an OpenVPN config, attaches the user and token, saves the
     * profile and posts OPEN. A missing node or an unparsable profile both end in onPreAuthError
     * with different messages.
     */
    private void preAuthenticate(DisplayText userInfo) {
        PreAuthRequest request = new PreAuthRequest(userInfo);
        request.setListener(new PreAuthRequest.PreAuthListener() {
            @Override
            public void onError(ErrorMsg error) {
                String msg = error.getMessage();
                LogUtil.infoFormat(LOG_TAG, "PreAuthenticationTask execution failed, msg[%s]", msg);
                onPreAuthError(error);
            }

            @Override
            public void onSuccess(LoginInfo2 loginInfo) {
                saveToken(loginInfo.getAccessToken());
                HostCandidate node = NodeSelector.select(loginInfo.getRoutes(), loginInfo.getRecentItems(), loginInfo.getRegion());
                if (node == null) {
                    onPreAuthError(ErrorMsg.ofMsgId(R.string.mobile_code_6118));
                    return;
                }
                SDWanVPNApplication.getInstance().getAppComponent().setNodePort(node.getPort());
                String config = BaseVpnActivity.buildVpnConfig(loginInfo.getUserName(), node);
                ConfigImporter importer = new ConfigImporter(SDWanVPNApplication.getAppContext());
                VpnProfile profile = BaseVpnActivity.parseProfile(config, importer);
                if (profile != null) {
                    profile.setUserAndToken(getUserInfo(), loginInfo.getAccessToken());
                    vpnProfile = profile;
                    // The profile is saved and its UUID stored before OPEN is posted, so observers
                    // that react to OPEN can find it.
                    importer.saveProfile();
                    SdwanPrefs.setUuid(profile.getUuid());
                    navState.postValue(PageState.OPEN);
                } else {
                    onPreAuthError(ErrorMsg.ofMsgId(R.string.shortcut_profile_notfound));
                }
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    /**
     * Only the first connect after resetFlowData stores a time; a 0 login time means no session is
     * running. onVpnDisconnected resets it on any disconnect, so the duration restarts after each
     * drop.
     */
    private void recordStartTime(long timeMillis) {
        if (SdwanPrefs.getLoginTime() == 0L) {
            SdwanPrefs.setLoginTime(timeMillis);
            startTime.postValue(timeMillis);
        }
    }

    /**
     * Ignored unless fully Disconnected, which keeps repeated taps or wake-ups from starting a
     * second version check. getValue returns the last delivered value, not one still queued by
     * postValue.
     */
    private void startConnect() {
        if (connectionState.getValue() == ConnectionState.Disconnected) {
            connectionState.postValue(ConnectionState.Connecting);
            checkVersion();
            connectPending = true;
        }
    }

    /**
     * Only acts from Connected; OPEN/CLOSE on navState are the signal observers use to start or
     * stop the VPN.
     */
    private void startDisconnect() {
        if (connectionState.getValue() == ConnectionState.Connected) {
            connectionState.postValue(ConnectionState.Disconnecting);
            navState.postValue(PageState.CLOSE);
        }
    }

    /**
     * The first refresh runs one full interval after start, not immediately; checkTokenExpired
     * calls this again after a forced refresh to restart the 20-minute cycle.
     */
    private void startRefreshWork() {
        if (refreshEnabled) {
            LogUtil.infoChunked(LOG_TAG, "start refresh token work");
            refreshTask = TaskScheduler.getInstance().schedule(new PeriodicTask() {
                @Override
                protected long getInitialDelay() {
                    return REFRESH_INTERVAL_MS;
                }

                @Override
                protected long getPeriod() {
                    return REFRESH_INTERVAL_MS;
                }

                @Override
                protected void execute() {
                    refreshToken();
                }
            });
        }
    }

    /**
     * Server-adjusted epoch milliseconds; all chart hours and getUptimeHours are based on it
     * instead of the device clock.
     */
    private long getCurrentTime() {
        return DeviceInfo.getServerTimeMillis();
    }

    private void setConnectingState() {
        connectionState.postValue(ConnectionState.Connecting);
    }

    /**
     * Unlike saveAccessToken, nothing is stored when refreshEnabled is false.
     */
    private void saveToken(String accessToken) {
        if (refreshEnabled) {
            SDWanVPNApplication.getInstance().getAppComponent().setAccessToken(accessToken);
        }
    }

    /**
     * Runs every minute from startUpdateTimer. The short-circuit means the hour check is skipped
     * when the records changed, but the axis is rebuilt in either case. The same TrafficData
     * object is mutated and posted again so observers redraw.
     */
    private void updateLoginInfo() {
        TrafficFragment.TrafficData data = loginInfo.getValue();
        if (data == null) return;
        boolean changed = updateListIfChanged(data.records, getRecentFlows()) || isHourChanged(data.xAxisList);
        if (!changed) return;
        fillHourlyList(data.xAxisList);
        loginInfo.postValue(data);
    }

    /**
     * Clears the login time so recordStartTime records a fresh one on the next connect, and puts
     * the default flow text back.
     */
    private void resetFlowData() {
        SdwanPrefs.setLoginTime(0L);
        startTime.postValue(0L);
        trafficStats.postValue(new TrafficStats(0L, 0L));
        flowText.postValue(StringUtils.getStringById(R.string.default_flow_data));
    }

    /**
     * Picks the message for an idle disconnect: a configured idle timeout above 0 selects one
     * message, 0 or below the other.
     */
    private ErrorMsg buildIdleDisconnectError() {
        boolean hasTimeout = SdwanPrefs.getIdleTimeout() > 0;
        return ErrorMsg.ofMsgId(hasTimeout ? R.string.mobile_code_6302 : R.string.mobile_code_6301);
    }

    /**
     * Combines the login type with the login mode for the login report. Example: SMS login with
     * LOGIN_IN_AUTOMATIC yields "<automatic text>(<sms text>)"; LOGIN_IN_NORMAL yields just the
     * type text, and an unmatched type gives an empty type text.
     */
    private String getLoginModeText() {
        int loginType = SdwanPrefs.getCurrentLoginType();
        String modeText = "";

        if (loginType == LoginType.LOGIN_NONE.ordinal()) {
            modeText = StringUtils.getStringById(R.string.non_auth_user);
        } else if (loginType == LoginType.LOGIN_SMS_AUTH.ordinal()) {
            modeText = StringUtils.getStringById(R.string.sms_auth_user);
        } else if (loginType == LoginType.LOGIN_TOTP_AUTH.ordinal()) {
            modeText = StringUtils.getStringById(R.string.totp_auth_user);
        } else if (loginType == LoginType.LOGIN_CREDIT.ordinal()) {
            modeText = StringUtils.getStringById(R.string.credit_user);
        }

        switch (loginMode) {
            case LOGIN_IN_MANUALLY:
                return StringUtils.format("%s(%s)",
                        StringUtils.getStringById(R.string.login_in_manually), modeText);
            case LOGIN_IN_AUTOMATIC:
                return StringUtils.format("%s(%s)",
                        StringUtils.getStringById(R.string.login_in_automatic), modeText);
            default:
                return modeText;
        }
    }

    /**
     * Logs the reconnect hint before resetting the count, since the hint depends on it. It clears
     * the service error by posting message id 0.
     */
    private void onVpnConnected() {
        String accessToken = ServiceRegistry.getInstance().getAccessToken();
        logReconnectHint();
        resetReconnectCount(DisconnectedReason.Reason.NONE);
        recordStartTime(System.currentTimeMillis());
        connectionState.postValue(ConnectionState.Connected);
        this.accessToken.postValue(accessToken);
        postError(ErrorMsg.ofMsgId(0));
        lastDisconnectReason = DisconnectedReason.forReason(DisconnectedReason.Reason.NONE);
        if (connectPending) {
            LogUtil.infoChunked(LOG_TAG, "Vpn start success, report ACTION_LOGIN");
            connectPending = false;
            ActionLauncher.create(
                    userInfo,
                    1,
                    1,
                    getLoginModeText()
            ).launch();
        }
    }

    /**
     * Resets flow data first for every reason. NETWORK_ERROR only schedules a retry and leaves the
     * state untouched; AUTH_FAIL marks disconnected and restarts the version check at once;
     * ACCOUNT_EXPIRED reports only if the UI was not already Disconnected. The remaining reasons
     * fall through to setDisconnected and a possible foreground reconnect.
     */
    private void onVpnDisconnected(DisconnectedReason reason) {
        LogUtil.infoFormat(LOG_TAG, "Vpn disconnected reason: %s", reason.toString());
        lastDisconnectReason = reason;
        resetFlowData();
        DisconnectedReason.Reason reasonCode = reason.reason;
        resetReconnectCount(reasonCode);
        ErrorMsg errorMsg;
        switch (reasonCode) {
            case NETWORK_ERROR:
                scheduleReconnect();
                return;
            case AUTH_FAIL:
                setDisconnected(reason.errorMsg);
                checkVersion();
                return;
            case ACCOUNT_EXPIRED:
                if (connectionState.getValue() != ConnectionState.Disconnected) {
                    ActionLauncher.create(userInfo,
                            2,
                            1,
                            StringUtils.getStringById(R.string.retcode_2022)
                    ).launch();
                    setDisconnected(ErrorMsg.ofMsgId(R.string.retcode_2022));
                }
                return;
            case IDLE_DISCONNECT:
                LogUtil.infoChunked(LOG_TAG, "Idle Disconnect");
                errorMsg = buildIdleDisconnectError();
                ActionLauncher.create(userInfo,
                        2,
                        1,
                        errorMsg.getMessage()
                ).launch();
                // Stores the idle message on the reason itself so later readers of this reason see
                // it too.
                reason.setErrorMsg(errorMsg);
                break;
            // There is no break here, so after reporting, execution continues into default and
            // takes errorMsg from the reason.
            case CLOSE_VPN_BY_USER:
                ActionLauncher.create(userInfo,
                        2,
                        1,
                        "success"
                ).launch();
            default:
                errorMsg = reason.errorMsg;
                break;
        }
        setDisconnected(errorMsg);
        // Passes the current background flag alongside the reason's own flag; see
        // tryForegroundReconnect.
        tryForegroundReconnect(SdwanPrefs.isWakeUpReconnect(), inBackground, reason);
    }

    /**
     * The report fires only on the first reconnect of a run (count reaching 1), not on every
     * retry.
     */
    private void onReconnecting() {
        reconnectCount++;
        connectionState.postValue(ConnectionState.Connecting);
        if (reconnectCount == MIN_COUNT) {
            ActionLauncher.create(userInfo,
                    3,
                    2,
                    "-"
            ).launch();
        }
    }

    /**
     * Called when the app returns to the foreground: if wake-up reconnect is enabled and the last
     * disconnect happened in background, it reconnects automatically. startConnect ignores it
     * unless the state is Disconnected.
     */
    private void tryWakeUpReconnect(boolean wakeupReconnect, DisconnectedReason disconnectedReason) {
        LogUtil.infoFormat(LOG_TAG,
                "Wake Up Reconnect wakeUpChecked: %b, vpnDisconnectedReason: %s, vpnDisconnectedInBackground: %b",
                wakeupReconnect, disconnectedReason.reason.name(), disconnectedReason.inBackground
        );
        if (wakeupReconnect && disconnectedReason.isInBackground()) {
            switchLoginMode(true, LoginMode.LOGIN_IN_AUTOMATIC);
        }
    }

    /**
     * Covers the opposite ordering: the disconnect is handled while the model is already in
     * foreground, but the reason says it occurred in background, so setBackground would already
     * have missed it.
     */
    private void tryForegroundReconnect(boolean wakeUpReconnectChecked, boolean vpnDisconnectedInBackground, DisconnectedReason disconnectReason) {
        if (wakeUpReconnectChecked && !vpnDisconnectedInBackground && disconnectReason.isInBackground()) {
            LogUtil.infoFormat(LOG_TAG, "Enter the foreground first, then receive disconnect reason(%s), try to wake up reconnect", disconnectReason.reason.name());
            switchLoginMode(true, LoginMode.LOGIN_IN_AUTOMATIC);
        }
    }

    /**
     * Keys each URL as "groupId-urlId", e.g. group 3 url 7 gives "3-7". A repeated key keeps the
     * last URL seen.
     */
    private Map<String, BlUrlResponse.BlUrlGroup.BlUrlMessage> buildServerMap(List<BlUrlResponse.BlUrlGroup> groups) {
        Map<String, BlUrlResponse.BlUrlGroup.BlUrlMessage> map = new HashMap<>();
        for (BlUrlResponse.BlUrlGroup group : groups) {
            for (BlUrlResponse.BlUrlGroup.BlUrlMessage url : group.getUrls()) {
                map.put(StringUtils.format("%d-%d", group.getId(), url.getId()), url);
            }
        }
        return map;
    }

    /**
     * An empty axis counts as changed so the first timer run fills it.
     */
    private boolean isHourChanged(List<Integer> xAxisList) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurrentTime());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return xAxisList.isEmpty() || hour != xAxisList.get(xAxisList.size() - 1);
    }

    /**
     * Copies newList into oldList in place only when FlowData.isSameFlow reports a difference;
     * returns whether a copy happened.
     */
    private boolean updateListIfChanged(List<FlowData> oldList, List<FlowData> newList) {
        if (!FlowData.isSameFlow(oldList, newList)) {
            oldList.clear();
            oldList.addAll(newList);
            return true;
        }
        return false;
    }

    /**
     * On failure the error is posted and, if no retry has happened yet, the request runs once
     * more. Example: first failure sees count 0, sets 1 and retries; a second failure sees 1 and
     * ends fetching. Success clears the flag, pushes the grouped URLs into the two shared LiveData
     * singletons and resets the count.
     */
    private void fetchUrlSource() {
        UrlsRequest request = new UrlsRequest(userInfo.getTitle(), userInfo.getSubtitle());
        request.setListener(new UrlsRequest.UrlsCallback() {
            @Override
            public void onFailure(ErrorMsg errorMessage) {
                LogUtil.errorFormat(LOG_TAG, "getUrlSource onResponseFailure: %s", errorMessage.getMessage());
                int count = urlRetryCount.get();
                urlError.postValue(errorMessage);
                // Retry once before giving up
                if (count < 1) {
                    urlRetryCount.set(count + 1);
                    fetchUrlSource();
                } else {
                    fetchingUrlSource.postValue(false);
                }
            }

            @Override
            public void onSuccess(List<BlUrlResponse.BlUrlGroup> groups) {
                fetchingUrlSource.postValue(false);
                Map<String, BlUrlResponse.BlUrlGroup.BlUrlMessage> map = buildServerMap(groups);
                VisitSourceLiveData.getInstance().refreshColorType(map, userInfo);
                UrlSelectLiveData.getInstance().mergeItems(map, userInfo);
                urlRetryCount.set(0);
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    /**
     * Reports the failure, marks disconnected and records a PRE_AUTH_ERROR reason so observers and
     * the wake-up check see it.
     */
    private void onPreAuthError(ErrorMsg error) {
        ActionLauncher.create(userInfo,
                3,
                0,
                error.getMessage()
        ).launch();
        setDisconnected(error);
        setVpnReason(DisconnectedReason.create(DisconnectedReason.Reason.PRE_AUTH_ERROR, error, inBackground));
    }

    private void loadSettings() {
        VisitSourceLiveData.getInstance().init(userInfo);
    }

    /**
     * Example: the last refresh was 35 minutes ago; 35 > 30 triggers a refresh now and restarts
     * the periodic task so the next one comes 20 minutes later instead of on the old schedule.
     */
    private void checkTokenExpired() {
        if (!refreshEnabled) return;
        long now = System.currentTimeMillis();
        long tokenTime = SDWanVPNApplication.getInstance().getAppComponent().getTokenRefreshTime();
        long diff = now - tokenTime;
        if (diff > TOKEN_EXPIRY_MS) {
            LogUtil.infoChunked(LOG_TAG, "token has not been refreshed for more than 30 minutes");
            refreshToken();
            cancelRefreshTask();
            startRefreshWork();
        }
    }

    /**
     * Callback for fetchSettings. It saves the config to the app component so
     * restoreCachedSettings can read the same two flags on a later remembered login.
     */
    private void applySettings(OptionsConfig optionsConfig) {
        autoConnect = optionsConfig.selected;
        showNotice = optionsConfig.enabled;
        TokenLiveData.getInstance().postValue(optionsConfig.name);
        autoLoginEvent.postValue(optionsConfig.enabled);
        sessionId.postValue(optionsConfig.index);
        SDWanVPNApplication.getInstance().getAppComponent().saveOptionsConfig(optionsConfig);
    }

    private void fetchSettings() {
        LoadActionRequest request = new LoadActionRequest(userInfo.getTitle(), userInfo.getSubtitle());
        request.setListener(this::applySettings);
        SDWanVPNApplication.getApiClient().execute(request);
    }

    /**
     * With nothing cached, autoConnect and showNotice keep their false defaults.
     */
    private void restoreCachedSettings() {
        OptionsConfig config = SDWanVPNApplication.getInstance().getAppComponent().getOptionsConfig();
        if (config == null) return;
        autoConnect = config.selected;
        showNotice = config.enabled;
    }

    /**
     * Posts to a shared singleton, so every screen observing service state sees it;
     * ErrorMsg.ofMsgId(0) is used elsewhere to clear it.
     */
    private void postError(ErrorMsg error) {
        ServiceStateLiveData.getInstance().postValue(error);
    }

    /**
     * Runs updateLoginInfo immediately and then every minute until onCleared cancels it.
     */
    private void startUpdateTimer() {
        checkTask = TaskScheduler.getInstance().schedule(new PeriodicTask() {
            @Override
            protected long getInitialDelay() {
                return 0;
            }

            @Override
            protected long getPeriod() {
                return CHECK_INTERVAL_MS;
            }

            @Override
            protected void execute() {
                updateLoginInfo();
            }
        });
    }

    /**
     * Example: a server time of 1000 whole hours queries with 988, the hour count 12 below now.
     * The subtitle is passed before the title.
     */
    private List<FlowData> getRecentFlows() {
        DisplayText user = getUserInfo();
        long hours = getUptimeHours() - HOUR_WINDOW;
        return FlowDataDao.query(user.getSubtitle(), user.getTitle(), hours);
    }

    private void checkVersion() {
        fetchVersionInfo();
    }

    /**
     * Reported only when at least one RECONNECTING event preceded this connect.
     */
    private void logReconnectHint() {
        if (reconnectCount > 0) {
            ActionLauncher.create(userInfo,
                    3,
                    1,
                    StringUtils.getStringById(R.string.reconnect_in_automatic)
            ).launch();
        }
    }

    /**
     * The flag tells the URL-selection singleton whether this is a remembered login.
     */
    private void initSession(boolean restoredStyle) {
        UrlSelectLiveData.getInstance().reload(userInfo, restoredStyle);
    }

    public void setUserProfile(PermissionRequest permissionRequest) {
        userProfile = permissionRequest;
    }

    public boolean getAutoConnect() {
        return autoConnect;
    }

    /**
     * Failure goes to the one-shot errorEvent; success posts a message id and marks the device as
     * credited in the shared ConfigLiveData.
     */
    public void addCreditDevice() {
        AddCreditDeviceTask task = new AddCreditDeviceTask(userInfo);
        task.setCallback(new AddCreditDeviceTask.AddCreditDeviceCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                errorEvent.postValue(errorMsg);
            }

            @Override
            public void onSuccess() {
                messageEvent.postValue(R.string.add_credit_device_success);
                ConfigLiveData.getInstance().postValue(CreditFlag.DEVICE_HAS_CREDITED);
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public void resetNavState() {
        navState.postValue(PageState.INIT);
    }

    /**
     * A failed version check does not block connecting: onError goes straight to preAuthenticate.
     * A newer forced update with a download URL stops here: it shows the update, switches to
     * disconnect and, if a connect was in progress, marks it disconnected. A newer optional
     * version still connects and then shows the update unless it matches the ignored or
     * not-updated version.
     */
    public void fetchVersionInfo() {
        TerminalVersionRequest request = new TerminalVersionRequest(userInfo.getTitle());
        request.setListener(new TerminalVersionRequest.TerminalVersionListener() {
            @Override
            public void onError(ErrorMsg error) {
                LogUtil.infoFormat(LOG_TAG, "GetVersionInfoTask error: %s", error.getMessage());
                preAuthenticate(userInfo);
            }

            @Override
            public void onSuccess(VersionInfo versionInfo) {
                String version = versionInfo.getVersion();
                if (DeviceInfo.isVersionNewer(SDWanVPNApplication.getAppContext(), version)) {
                    SdwanPrefs.setCheckUpdateFlag(true);
                    ToggleLiveData.getInstance().postValue(true);
                    if (versionInfo.isForceUpdate() && !TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
                        WanStateLiveData.getInstance().postValue(versionInfo);
                        switchLoginMode(false, LoginMode.LOGIN_IN_AUTOMATIC);
                        if (connectionState.getValue() == ConnectionState.Connecting) {
                            setDisconnected(ErrorMsg.ofMsgId(0));
                            navState.postValue(PageState.CLOSE);
                        }
                        return;
                    }
                    preAuthenticate(userInfo);
                    boolean isIgnored = DeviceInfo.equalsAny(version, SdwanPrefs.getIgnoredVersion(), SDWanVPNApplication.getInstance().getAppComponent().getNotUpdatedVersion());
                    if (!isIgnored) {
                        WanStateLiveData.getInstance().postValue(versionInfo);
                    }
                } else {
                    SdwanPrefs.setCheckUpdateFlag(false);
                    ToggleLiveData.getInstance().postValue(false);
                    preAuthenticate(userInfo);
                }
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    public LiveData<TrafficFragment.TrafficData> getLoginInfo() {
        return loginInfo;
    }

    /**
     * Stores where isAddressEmpty later reads from, chosen by refreshEnabled.
     */
    public void saveAccessToken(String accessToken) {
        if (refreshEnabled) {
            SDWanVPNApplication.getInstance().getAppComponent().setAccessToken(accessToken);
        } else {
            userInfo.setSummary(accessToken);
        }
    }

    /**
     * Only the return to foreground triggers work: the token age check and the wake-up reconnect
     * against the last disconnect reason.
     */
    public void setBackground(boolean isInBackground) {
        inBackground = isInBackground;
        if (!isInBackground) {
            checkTokenExpired();
            tryWakeUpReconnect(SdwanPrefs.isWakeUpReconnect(), lastDisconnectReason);
        }
    }

    public MutableLiveData<Boolean> getNotifyEvent() {
        return notifyEvent;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public LiveData<Boolean> getAutoLoginEvent() {
        return autoLoginEvent;
    }

    /**
     * Whole hours in the server epoch time, integer-divided; used as the time bound for flow
     * queries.
     */
    public long getUptimeHours() {
        return (getCurrentTime() / 1000L / 60L / 60L);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public LiveData<DisconnectedReason> getVpnStatus() {
        return vpnStatus;
    }

    public PendingValueLiveData<ErrorMsg> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<TrafficStats> getTrafficStats() {
        return trafficStats;
    }

    public LiveData<ErrorMsg> getUrlError() {
        return urlError;
    }

    /**
     * Also updates lastDisconnectReason, so the wake-up check on return to foreground uses this
     * reason.
     */
    public void setVpnReason(DisconnectedReason reason) {
        this.lastDisconnectReason = reason;
        vpnStatus.postValue(reason);
    }

    public void saveServerSelection(BlUrlResponse.BlUrlGroup.BlUrlMessage server) {
        UrlSelectLiveData.getInstance().toggleItem(server, userInfo);
    }

    public LiveData<String> getAccessToken() {
        return accessToken;
    }

    /**
     * Resets the shared byte counter so the next session's history starts empty, then posts
     * Disconnected and the error.
     */
    public void setDisconnected(ErrorMsg errorMsg) {
        VpnStatus.byteCounter.reset();
        connectionState.postValue(ConnectionState.Disconnected);
        postError(errorMsg);
    }

    /**
     * Disconnecting records a CLOSE_VPN_BY_USER reason with an empty error before startDisconnect,
     * so the later DISCONNECTED callback and wake-up logic treat it as user-initiated.
     */
    public void switchLoginMode(boolean autoConnect, LoginMode loginMode) {
        this.loginMode = loginMode;
        if (autoConnect) {
            startConnect();
        } else {
            DisconnectedReason reason = DisconnectedReason.create(DisconnectedReason.Reason.CLOSE_VPN_BY_USER, ErrorMsg.ofMsgId(0), inBackground);
            setVpnReason(reason);
            startDisconnect();
        }
    }

    public LiveData<Integer> getSessionId() {
        return sessionId;
    }

    public PermissionRequest getUserProfile() {
        return userProfile;
    }

    public MutableLiveData<Boolean> getCreditStatus() {
        return creditStatus;
    }

    public VpnProfile getVpnProfile() {
        return vpnProfile;
    }

    public MutableLiveData<List<String>> getServerList() {
        return serverList;
    }

    public MutableLiveData<Boolean> getFetchingUrlSource() {
        return fetchingUrlSource;
    }

    public LiveData<PageState> getNavState() {
        return navState;
    }

    public LiveData<Integer> getMessageEvent() {
        return messageEvent;
    }

    public LiveData<PermissionResult> getShortcutResult() {
        return shortcutResult;
    }

    /**
     * Skips the call while a fetch is marked in progress; otherwise resets the retry budget before
     * fetching.
     */
    public void refreshUrlSource() {
        Boolean fetching = fetchingUrlSource.getValue();
        if (fetching != null && fetching) {
            return;
        }
        urlRetryCount.set(0);
        fetchingUrlSource.postValue(true);
        fetchUrlSource();
    }

    public DisplayText getUserInfo() {
        return userInfo;
    }

    public LiveData<String> getFlowText() {
        return flowText;
    }

    public LiveData<Long> getStartTime() {
        return startTime;
    }

    public LiveData<ConnectionState> getConnectionState() {
        return connectionState;
    }

    /**
     * Returns the update flag that fetchVersionInfo sets to true when a newer version exists.
     */
    public boolean isLoggedIn() {
        return SdwanPrefs.isCheckUpdateFlag();
    }

    public boolean getRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Checks the same store that saveAccessToken writes to, chosen by refreshEnabled.
     */
    public boolean isAddressEmpty() {
        String summary = refreshEnabled
                ? SDWanVPNApplication.getInstance().getAppComponent().getAccessToken()
                : userInfo.getSummary();
        return TextUtils.isEmpty(summary);
    }

    public boolean getShowNotice() {
        return showNotice;
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        ConnectionState state = connectionState.getValue();
        if (state == ConnectionState.Disconnected) return;

        if (SdwanPrefs.isAccountExpired()) {
            DisconnectedReason reason = DisconnectedReason.create(
                    DisconnectedReason.Reason.ACCOUNT_EXPIRED,
                    ErrorMsg.ofMsgId(R.string.retcode_2022),
                    inBackground
            );
            setVpnReason(reason);
            navState.postValue(PageState.CLOSE);
            return;
        }

        String duration = StringUtils.getStringById(R.string.default_flow_data);
        LinkedList<de.blinkt.openvpn.core.ConnectionInfo.ByteCount> pool = VpnStatus.byteCounter.getHistory();
        // Connection start time, corrected by the stored interval (in seconds)
        long localTimestamp = SdwanPrefs.getLoginTime() - SdwanPrefs.getIntervalTimeStamp() * 1000L;
        long lastTimestamp = pool.get(pool.size() - 1).timestamp;
        long diff;
        // Needs more than one history entry and a recorded login time earlier than the newest
        // sample; otherwise the default text is shown.
        if (pool.size() > MIN_COUNT && localTimestamp != 0 && localTimestamp < lastTimestamp) {
            diff = (lastTimestamp - localTimestamp) / 1000L;
            duration = DeviceInfo.formatDuration(diff);
        } else {
            diff = 0L;
        }
        if (diff % REPORT_INTERVAL == 0) {
            trafficStats.postValue(new TrafficStats(diffOut, diffIn));
        }
        flowText.postValue(duration);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        LogUtil.infoChunked(LOG_TAG, "main viewModel onCleared");
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
        if (reconnectTask != null) {
            reconnectTask.cancel(true);
        }
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel();
        }
        cancelRefreshTask();
    }

    @Override
    public void updateState(StatusInfo status) {
        StatusInfo.ConnectionState state = status.getState();

        LogUtil.infoChunked(LOG_TAG, "updateState " + state.name() + "(" + StringUtils.getStringById(state.getResId()) + ")");
        switch (state) {
            case CONNECTING:
                connectionState.postValue(ConnectionState.Connecting);
                break;
            case TRANSPORT_ERROR:
                setConnectingState();
                break;
            case DISCONNECTED:
                onVpnDisconnected(status.getLevel());
                break;
            case CONNECTED:
                onVpnConnected();
                break;
            case RECONNECTING:
                onReconnecting();
                break;
            case CONNECTION_TIMEOUT:
                showConnectionTimeout();
                postError(ErrorMsg.ofMsgId(R.string.mobile_code_6116));
                break;
            case AUTH_FAILED:
                postError(ErrorMsg.ofMsgId(R.string.mobile_code_6115));
                break;
            case GET_CONFIG_ERROR:
                postError(ErrorMsg.ofMsgId(R.string.mobile_code_6117));
                break;
            case PUSH_CLIENT_INFO:
                ScheduleLogTasks.startReportLog(userInfo);
                break;
            case RELOADED:
                ActionLauncher.create(userInfo,
                        4,
                        1,
                        "-"
                ).launch();
                break;
        }
    }

    /**
     * The UI's view of the tunnel: startConnect moves Disconnected to Connecting and
     * startDisconnect moves Connected to Disconnecting; updateState moves between the rest.
     */
    public enum ConnectionState {
        Connected,
        Connecting,
        Disconnecting,
        Disconnected
    }

    public enum LoginMode {
        LOGIN_IN_NORMAL,
        LOGIN_IN_MANUALLY,
        LOGIN_IN_AUTOMATIC
    }

    public enum PageState {
        INIT,
        OPEN,
        CLOSE
    }

    /**
     * Immutable pair of byte counts posted by updateByteCount and reset to zeros by resetFlowData.
     */
    public static class TrafficStats {
        private final long inBytes;
        private final long outBytes;

        public TrafficStats(long inBytes, long outBytes) {
            this.inBytes = inBytes;
            this.outBytes = outBytes;
        }

        public long getOutBytes() {
            return outBytes;
        }

        public long getInBytes() {
            return inBytes;
        }
    }

    /**
     * Lets the ViewModelProvider create the model with its three constructor arguments.
     */
    public static class MainViewModelFactory extends androidx.lifecycle.ViewModelProvider.NewInstanceFactory {
        private final DisplayText userInfo;
        private final boolean autoLogin;
        private final boolean rememberLogin;

        public MainViewModelFactory(DisplayText userInfo, boolean autoLogin, boolean rememberLogin) {
            this.userInfo = userInfo;
            this.autoLogin = autoLogin;
            this.rememberLogin = rememberLogin;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Returns a MainViewModel whatever class is requested; the unchecked cast assumes
            // callers ask for MainViewModel.
            return (T) new MainViewModel(userInfo, autoLogin, rememberLogin);
        }
    }
}
