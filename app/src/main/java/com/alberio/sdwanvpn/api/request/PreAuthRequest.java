/*
 * Runs pre-authentication: it posts org, username, password and device details, plus an optional
 * verification code, and turns the server's "content" into a LoginInfo2. onSuccess resets the
 * account-expired and pending-verification flags, then the append helpers save idle timeout, user
 * type, phone number and area code to SdwanPrefs while building a log line, syncServerTime saves
 * the clock offset, and parseAuthResult reads the client config, probe settings and server lists.
 * The LoginInfo2 is posted to ConfigLiveData, stored on the app component and passed to the
 * listener. onRawResponse records a verification-code requirement, and onRetCode flags expiry on
 * code 2022.
 */
package com.alberio.sdwanvpn.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.detect.HostCandidate;
import com.alberio.sdwanvpn.detect.ProbeTask;
import com.alberio.sdwanvpn.livedata.ConfigLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocationHelper;
import com.alberio.sdwanvpn.utils.LogUtil;

import de.blinkt.openvpn.core.ConfigParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreAuthRequest extends BaseSheetaTask {
    /**
     * buildParams sends the title as "org", the subtitle as "username" and the summary as
     * "password".
     */
    private final DisplayText credentials;
    /**
     * Stays null with the one-argument constructor, in which case no "verificationCode" parameter
     * is sent.
     */
    private String verificationCode;

    private PreAuthListener listener;

    public PreAuthRequest(DisplayText credentials) {
        super(PreAuthRequest.class.getSimpleName());
        this.credentials = credentials;
    }

    public PreAuthRequest(DisplayText credentials, String verificationCode) {
        super(PreAuthRequest.class.getSimpleName());
        this.credentials = credentials;
        this.verificationCode = verificationCode;
    }

    private void appendUserType(JSONObject body, StringBuilder builder) throws JSONException {
        // A missing "userType" throws JSONException out of onSuccess, so none of the later steps
        // run.
        int userType = body.getInt("userType");
        SdwanPrefs.setUserType(userType);
        builder.append("userType:")
                .append(userType)
                .append(",");
    }

    private boolean parseProtoFlag(String authResult) throws IOException, ConfigParser.ConfigParseError {
        // The decoded client config is parsed as a config file and the single argument of its
        // "proto" option decides UDP; with no proto option UDP is assumed.
        ByteArrayInputStream bais = new ByteArrayInputStream(authResult.getBytes());
        ConfigParser config = new ConfigParser();
        config.parseConfig(new InputStreamReader(bais));
        Vector<String> val = config.getOption("proto", 1, 1);
        if (val != null) {
            return config.isUdpProto(val.get(1));
        }
        return true;
    }

    private ProbeTask.ProbeConfig buildConnectConfig(JSONObject body, boolean udpEnable) throws JSONException {
        int portHideEnable = body.optInt("portHideEnable", 0);
        char[] spaKey = body.optString("spaKey", "").toCharArray();
        char[] spaHmacKey = body.optString("spaHmacKey", "").toCharArray();
        // The keys are copied into char arrays and then blanked in the JSON object, so later reads
        // of this object see empty strings.
        body.put("spaKey", "");
        body.put("spaHmacKey", "");
        // The stored offset is in seconds and the probe config gets milliseconds: an offset of 5
        // becomes 5000.
        return new ProbeTask.ProbeConfig(spaKey, spaHmacKey, udpEnable, SdwanPrefs.getIntervalTimeStamp() * 1000L, portHideEnable);
    }

    private void clearPendingVerification() {
        // Runs on each success, so a verification requirement raised by an earlier failed attempt
        // does not carry into the next login.
        SDWanVPNApplication.getInstance().getAppComponent().setRequireVerificationCode(false);
    }

    private void dispatchError(ErrorMsg error) {
        PreAuthListener listeners = listener;
        if (listeners != null) {
            listeners.onError(error);
        }
    }

    private void dispatchResult(LoginInfo2 loginInfo2) {
        PreAuthListener listeners = listener;
        if (listeners != null) {
            listeners.onSuccess(loginInfo2);
        }
    }

    private List<HostCandidate> parseServerList(JSONObject response, String name) throws JSONException {
        List<HostCandidate> servers = new ArrayList<>();
        // getJSONArray throws when the list is absent, so both "priorServers" and
        // "alternateServers" are required, and each entry needs "ip", "flystoneId" and a "ports"
        // array; entry and port order is kept.
        JSONArray array = response.getJSONArray(name);
        LogUtil.infoFormat(getTag(), "%s: %s", name, array.toString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject server = array.getJSONObject(i);
            String ip = server.getString("ip");
            int flystoneId = server.getInt("flystoneId");
            JSONArray portArray = server.getJSONArray("ports");
            List<Integer> ports = new ArrayList<>();
            for (int j = 0; j < portArray.length(); j++) {
                ports.add(portArray.getInt(j));
            }
            HostCandidate mainServer = new HostCandidate(ip, flystoneId, ports);
            servers.add(mainServer);
        }
        return servers;
    }

    private void appendAreaCode(JSONObject body, StringBuilder builder) throws JSONException, UnsupportedEncodingException {
        if (body.has("areaCode")) {
            // The value arrives URL-encoded and is decoded as UTF-8; when the key is absent the
            // stored area code is reset to empty so an earlier value does not remain.
            String areaCode = URLDecoder.decode(body.getString("areaCode"), "utf-8");
            SdwanPrefs.setAreaCode(areaCode);
            builder.append("areaCode:")
                    .append(areaCode)
                    .append(",");
        } else {
            SdwanPrefs.setAreaCode("");
        }
    }

    private void appendIdleTimeout(JSONObject body, StringBuilder builder) throws JSONException {
        // Required field: a server value of 15 is stored and logged as 900.
        int idleTimeout = body.getInt("idleTimeout");
        // minutes to seconds; -1 is kept as is
        if (-1 != idleTimeout) {
            idleTimeout *= 60;
        }
        SdwanPrefs.setIdleTimeout(idleTimeout);
        builder.append("idleTimeout:")
                .append(idleTimeout)
                .append(",");
    }

    private void appendMobileNumber(JSONObject body, StringBuilder builder) throws JSONException, UnsupportedEncodingException {
        if (body.has("mobileNumber")) {
            String mobileNumber = URLDecoder.decode(body.getString("mobileNumber"), "utf-8");
            SdwanPrefs.setPhoneNum(mobileNumber);
            // The log line gets the masked number while prefs keep the full decoded one.
            builder.append("mobileNumber:")
                    .append(DeviceInfo.maskPhone(mobileNumber))
                    .append(",");
        } else {
            SdwanPrefs.setPhoneNum("");
        }
    }

    private void parseAuthResult(JSONObject body, StringBuilder builder) throws Exception {
        // When "clientConf" decodes to an empty string the listener gets retcode_2002 and nothing
        // further is parsed, but the prefs written by the earlier steps of onSuccess stay.
        String authResult = URLDecoder.decode(body.getString("clientConf"), "utf-8");
        if (TextUtils.isEmpty(authResult)) {
            dispatchError(ErrorMsg.ofMsgId(R.string.retcode_2002));
            return;
        }
        boolean udpEnable = parseProtoFlag(authResult);
        ProbeTask.ProbeConfig connectConfig = buildConnectConfig(body, udpEnable);
        List<HostCandidate> priorServers = parseServerList(body, "priorServers");
        List<HostCandidate> alternateServers = parseServerList(body, "alternateServers");
        // smsAuth, smsCodeAvailable and canModifyMobile are required through getInt, while the
        // fields after them fall back to 0 or an empty string.
        int smsAuth = body.getInt("smsAuth");
        builder.append("smsAuth:")
                .append(smsAuth)
                .append(",");
        int smsCodeAvailable = body.getInt("smsCodeAvailable");
        builder.append("smsCodeAvailable:")
                .append(smsCodeAvailable)
                .append(",");
        int canModifyMobile = body.getInt("canModifyMobile");
        SdwanPrefs.setCanModifyMobile(canModifyMobile);
        int authType = body.optInt("totpAuth");
        String otpCode = body.optString("totpCode");
        String otpQr = body.optString("totpQrCode");
        int bound = body.optInt("smsBindStatus");
        int creditFlag = body.optInt("creditFlag");
        String orgId = body.optString("authToken");
        int authAttempts = body.optInt("authIgnore", 0);
        String sessionKey = body.optString("username");
        int retryCount = body.optInt("forceUpdatePwd", 0);
        // Remember-me is true only when "authIgnore" equals 1, the decoded client config goes to
        // withUserName, the probe config to withRegion, and the server is left null.
        LoginInfo2 loginInfo2 = new LoginInfo2.LoginInfoBuilder()
                .withSmsVerified(smsAuth)
                .withTotpBound(smsCodeAvailable)
                .withSmsStatusCode(bound)
                .withAuthRequired(authType)
                .withAccessToken(otpCode)
                .withRefreshToken(otpQr)
                .withUserName(authResult)
                .withLoginType(creditFlag)
                .withPushEnabled(canModifyMobile)
                .withRegion(connectConfig)
                .withRoutes(priorServers)
                .withRecentItems(alternateServers)
                .withOrgId(orgId)
                .withRememberMe(authAttempts == 1)
                .withSessionKey(sessionKey)
                .withRetryCount(retryCount)
                .withServer(null)
                .build();

        // Publishing and storing happen before the listener call, so listener code can already
        // read the stored login info.
        ConfigLiveData.getInstance().postValue(loginInfo2.getLoginType());
        SDWanVPNApplication.getInstance().getAppComponent().setLoginInfo(loginInfo2);
        dispatchResult(loginInfo2);
    }

    private void syncServerTime(JSONObject body) throws JSONException {
        if (body.has("serverTime")) {
            long serverTime = body.getLong("serverTime");
            // Offset in whole seconds, truncated: a server time of 1,000,000 ms against a local
            // 995,500 ms stores 4.
            SdwanPrefs.setIntervalTimeStamp((serverTime - System.currentTimeMillis()) / 1000);
        }
    }

    public void setListener(PreAuthListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Context context = SDWanVPNApplication.getAppContext();
        Map<String, String> params = new HashMap<>(11);
        params.put("org", credentials.getTitle());
        params.put("username", credentials.getSubtitle());
        params.put("password", credentials.getSummary());
        params.put("version", DeviceInfo.getVersionName(context));
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        params.put("deviceMac", DeviceInfo.getWlanMacAddress());
        params.put("deviceName", DeviceInfo.getBluetoothName(context));
        params.put("deviceLbs", LocationHelper.getInstance().getLocationText());
        if (verificationCode != null) {
            params.put("verificationCode", verificationCode);
        }
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/preAuthentication";
    }

    @Override
    protected void onRetCode(int code) {
        // Only 2022 sets the flag; other codes leave it unchanged, and onSuccess clears it.
        boolean accountExpired = code == 2022;
        if (accountExpired) {
            SdwanPrefs.setAccountExpired(true);
        }
    }

    @Override
    protected void onRawResponse(JSONObject response) {
        if (response.has("content")) {
            try {
                JSONObject content = response.getJSONObject("content");
                if (content.has("requireVerificationCode")) {
                    // The flag changes only when the key is present, and a non-numeric value
                    // counts as not required; parse errors are logged rather than thrown.
                    int required = content.optInt("requireVerificationCode", 0);
                    SDWanVPNApplication.getInstance().getAppComponent().setRequireVerificationCode(required == 1);
                }
            } catch (JSONException e) {
                LogUtil.errorWithThrowable(getTag(), "parse failure response error", e);
            }
        }
    }

    @Override
    protected void onResult(ErrorMsg error) {
        dispatchError(error);
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        // Both flags are reset before "content" is checked, so they are cleared even when the
        // response ends in an error.
        SdwanPrefs.setAccountExpired(false);
        clearPendingVerification();
        if (response.has("content")) {
            StringBuilder builder = new StringBuilder();
            builder.append("username:")
                    .append(credentials.getSubtitle())
                    .append(",");
            JSONObject body = response.getJSONObject("content");
            appendIdleTimeout(body, builder);
            appendUserType(body, builder);
            appendMobileNumber(body, builder);
            appendAreaCode(body, builder);
            // Must run before parseAuthResult, whose buildConnectConfig reads the stored offset;
            // in the other order the probe config would get the previous offset.
            syncServerTime(body);
            parseAuthResult(body, builder);
            // Written only if parseAuthResult does not throw, including when it returned early
            // with retcode_2002.
            LogUtil.infoFormat(getTag(), "config {%s}", builder.toString());
        } else {
            // A success response without "content" is reported to the listener as retcode_2002.
            dispatchError(ErrorMsg.ofMsgId(R.string.retcode_2002));
        }
    }

    public interface PreAuthListener {
        void onSuccess(LoginInfo2 loginInfo2);

        void onError(ErrorMsg errorMsg);
    }
}
