/*
 * Submits a TOTP code for a user in an org from this device, together with a time value from
 * DeviceInfo.getServerTimeMillis, and reports a plain success or an ErrorMsg. The response body is
 * not read, so the listener only learns whether onSuccess or onResult was called.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交TOTP认证
 */
public class TotpLoginRequest extends BaseSheetaTask {

    private final String org;
    private final String username;
    private final String totpCode;

    private TotpLoginCallback listener;

    public TotpLoginRequest(String org, String username, String totpCode) {
        super(TotpLoginRequest.class.getSimpleName());

        this.org = org;
        this.username = username;
        this.totpCode = totpCode;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(4);

        params.put("org", org);
        params.put("username", username);
        // The code is sent exactly as given; nothing here trims it or checks its length.
        params.put("totpCode", totpCode);
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        // time is the decimal string of the long that DeviceInfo.getServerTimeMillis returns when
        // the parameters are built.
        params.put("time", String.valueOf(DeviceInfo.getServerTimeMillis()));
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/validateTotpCodeLogin";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        // result is not inspected, so any call here counts as success.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setListener(TotpLoginCallback listener) {
        this.listener = listener;
    }

    public interface TotpLoginCallback {
        void onSuccess();

        void onFailure(ErrorMsg errorMsg);
    }
}
