/*
 * Posts the org, username and device details (app version, device identifier, WLAN MAC, Bluetooth
 * name and location text) to the load-action endpoint and applies the settings returned under
 * "content". On success it stores the remember-password choice in SdwanPrefs and the
 * AccountManager, then packs the email address, email-modifiable flag, password expiry days and
 * credit-add switch into an OptionsConfig for the listener. Failures are only logged, because
 * LoadActionListener has no error callback.
 */
package com.alberio.sdwanvpn.api.request;

import android.content.Context;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.OptionsConfig;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocationHelper;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadActionRequest extends BaseSheetaTask {
    private static final String LOG_TAG = "r";

    private final String org;
    private final String username;
    private LoadActionListener listener;

    public LoadActionRequest(String org, String username) {
        super(LOG_TAG);
        this.org = org;
        this.username = username;
    }

    /**
     * Turning remembering off also clears auto-login, while turning it on leaves auto-login as it
     * was.
     */
    private void applyRememberPassword(boolean remember) {
        SdwanPrefs.setRememberPwd(org, remember);
        AccountManager.getInstance().disableRememberPassword(org, remember);
        if (!remember) {
            SdwanPrefs.setAutoLogin(false);
        }
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Context context = SDWanVPNApplication.getAppContext();
        Map<String, String> params = new HashMap<>(11);
        params.put("org", org);
        params.put("username", username);
        params.put("version", DeviceInfo.getVersionName(context));
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        params.put("deviceMac", DeviceInfo.getWlanMacAddress());
        params.put("deviceName", DeviceInfo.getBluetoothName(context));
        params.put("deviceLbs", LocationHelper.getInstance().getLocationText());
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/loadAction";
    }

    @Override
    protected void onResult(ErrorMsg error) {
        LogUtil.errorFormat(LOG_TAG, "load action error: %s", error.getMessage());
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        // Without "content" nothing is applied and the listener is never called.
        if (response.has("content")) {
            JSONObject content = response.getJSONObject("content");
            if (content.has("rememberPwd")) {
                // Applied only when the key is present; a present but non-numeric value falls back
                // to 1 and so counts as remembering.
                applyRememberPassword(content.optInt("rememberPwd", 1) == 1);
            }
            String emailAddr = content.optString("emailAddr");
            boolean canModifyEmail =  content.optInt("canModifyEmail", 0) == 1;
            // Missing keys give an empty email, not modifiable, expiry -1 and switch off; the four
            // values go into OptionsConfig's name, selected, index and enabled fields in that
            // order.
            int passwordExpireDay = content.optInt("passwordExpireDay", -1);
            boolean creditAddSwitch =  content.optInt("creditAddSwitch", 0) == 1;

            OptionsConfig optionsConfig = new OptionsConfig.OptionsBuilder()
                    .setName(emailAddr)
                    .setSelected(canModifyEmail)
                    .setIndex(passwordExpireDay)
                    .setEnabled(creditAddSwitch)
                    .build();
            if (listener != null) {
                listener.onSuccess((optionsConfig));
            }
        }
    }

    public void setListener(LoadActionListener listener) {
        this.listener = listener;
    }

    public interface LoadActionListener {
        void onSuccess(OptionsConfig optionsConfig);
    }
}
