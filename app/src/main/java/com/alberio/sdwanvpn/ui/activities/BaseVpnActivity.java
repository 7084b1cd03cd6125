/*
 * Runs the VPN start that follows a passed login. startVpn picks a node and builds, fills and
 * saves the profile on a worker thread, then returns to the main thread to check the profile and
 * ask for VPN permission. If permission is already held, the engine starts at once; otherwise the
 * profile and login wait in two fields until onActivityResult gets the answer. Every failure path
 * goes through onVpnStartFailed, which clears loading and shows an error through the subclass
 * hooks, so subclasses own all of the UI while this class owns the order of steps.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.detect.HostCandidate;
import com.alberio.sdwanvpn.detect.NodeSelector;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.prefs.ConfigImporter;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ThreadUtils;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ServiceStarter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Common base of the login screens (password, SSO, SMS and TOTP). Once a login has passed, startVpn
 * picks a node, turns the server's client config into a VPN profile, starts the VPN engine and opens
 * MainActivity. The subclasses supply the hooks below.
 */
public abstract class BaseVpnActivity<T extends ViewBinding> extends BaseActivity<T> {

    /**
     * Used only for the log when the permission dialog cannot be opened; the log for a refused
     * permission uses the subclass's getLogTag() instead.
     */
    private static final String TAG = BaseVpnActivity.class.getSimpleName();
    // Same request code as MainActivity's VPN permission prompt.
    private static final int VPN_PERMISSION_REQUEST = 70;

    /**
     * Set only just before the permission prompt is shown and read in onActivityResult; they are
     * never cleared, so a later prompt overwrites them.
     */
    private VpnProfile pendingProfile;
    private LoginInfo2 pendingLoginInfo;

    /**
     * The client config with its remote lines replaced by one remote per reachable port of the
     * chosen node.
     */
    public static String buildVpnConfig(String clientConf, HostCandidate node) {
        // Every line whose trimmed text starts with "remote " is dropped and each kept line gets
        // '\n' back. For example, "client\n  remote old 1\nproto udp" with host "h" and ports
        // [443, 1194] gives "client\nproto udp\nremote h 443\nremote h 1194\n"; a "remote-random"
        // line is kept.
        StringBuilder config = new StringBuilder();
        for (String line : clientConf.split("\n")) {
            if (!line.trim().startsWith("remote ")) {
                config.append(line).append('\n');
            }
        }
        // With an empty port list the result has no remote line at all.
        for (int port : node.getPorts()) {
            config.append("remote ").append(node.getHost()).append(' ').append(port).append('\n');
        }
        return config.toString();
    }

    /**
     * Returns null when the config cannot be parsed.
     */
    public static VpnProfile parseProfile(String config, ConfigImporter importer) {
        // The importer reads a stream, so the text goes in as UTF-8 bytes; startVpn treats a null
        // result as "profile not found".
        return importer.importProfile(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Node probing blocks, so the profile is built on a worker thread; the engine is started back
     * on the main thread once the user has allowed the VPN.
     */
    public void startVpn(LoginInfo2 loginInfo) {
        setLoadingState(true);
        ThreadUtils.executeCommonTask(() -> {
            // A null node stops the start with error 6118, before anything is stored.
            HostCandidate node = NodeSelector.select(loginInfo.getRoutes(), loginInfo.getRecentItems(), loginInfo.getRegion());
            if (node == null) {
                onVpnStartFailed(R.string.mobile_code_6118);
                return;
            }
            // The node's port is stored before the profile is parsed, so it stays set even if
            // parsing then fails.
            SDWanVPNApplication.getInstance().getAppComponent().setNodePort(node.getPort());
            ConfigImporter importer = new ConfigImporter(getApplicationContext());
            VpnProfile profile = parseProfile(buildVpnConfig(loginInfo.getUserName(), node), importer);
            if (profile == null) {
                onVpnStartFailed(R.string.shortcut_profile_notfound);
                return;
            }
            // User info and access token are put on the profile before importer.saveProfile() runs
            // and before its UUID goes into SdwanPrefs.
            profile.setUserAndToken(currentUserInfo(), loginInfo.getAccessToken());
            importer.saveProfile();
            SdwanPrefs.setUuid(profile.getUuid());
            // The permission prompt and startActivityForResult belong on the main thread, so the
            // worker hands over here.
            runOnUiThread(() -> requestVpnPermission(profile, loginInfo));
        });
    }

    public void startMainActivity(Intent intent) {
        startActivity(intent);
    }

    abstract DisplayText currentUserInfo();

    abstract void saveLoginType(LoginType loginType);

    abstract void setLoadingState(boolean loading);

    abstract void showError(ErrorMsg error);

    abstract void showPermissionDenied();

    /**
     * Only the VPN permission code is handled here; other codes pass through super, and subclasses
     * add their own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VPN_PERMISSION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                launchVpn(pendingProfile, pendingLoginInfo);
            } else {
                LogUtil.errorChunked(getLogTag(), "user has not granted vpn permissions");
                setLoadingState(false);
                showPermissionDenied();
            }
        }
    }

    /**
     * Callable from any thread because the UI work is posted to the main thread; the worker-thread
     * failures in startVpn depend on this.
     */
    private void onVpnStartFailed(int messageRes) {
        runOnUiThread(() -> {
            setLoadingState(false);
            showError(ErrorMsg.ofMsgId(messageRes));
        });
    }

    private void requestVpnPermission(VpnProfile profile, LoginInfo2 loginInfo) {
        // Any result other than no_error_found ends with error 6114, and the engine is not
        // started.
        if (profile.checkProfile(this) != R.string.no_error_found) {
            onVpnStartFailed(R.string.mobile_code_6114);
            return;
        }
        // A null intent means permission is already held, so the engine starts without a prompt
        // and the pending fields are left untouched.
        Intent intent = VpnService.prepare(this);
        if (intent == null) {
            launchVpn(profile, loginInfo);
            return;
        }
        pendingProfile = profile;
        pendingLoginInfo = loginInfo;
        try {
            startActivityForResult(intent, VPN_PERMISSION_REQUEST);
        } catch (ActivityNotFoundException e) {
            // If no activity can show the prompt, the start ends with error 6304 and loading is
            // cleared.
            LogUtil.errorWithThrowable(TAG, "start vpn permission dialog", e);
            onVpnStartFailed(R.string.mobile_code_6304);
        }
    }

    /**
     * The engine is started first, then the login mode is saved, loading is cleared and
     * MainActivity opens with the user info; this activity is not finished here.
     */
    private void launchVpn(VpnProfile profile, LoginInfo2 loginInfo) {
        ServiceStarter.startService(profile, this);
        saveLoginType(loginInfo.getLoginMode());
        setLoadingState(false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", currentUserInfo());
        startMainActivity(intent);
    }
}
