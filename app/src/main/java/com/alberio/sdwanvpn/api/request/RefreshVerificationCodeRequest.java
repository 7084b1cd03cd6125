/*
 * Asks the server to refresh the verification code for a user in an org from this device, and
 * returns the response content as a string. The base task uses the path and three parameters.
 * onSuccess hands content to the listener when it is present and reports the retcode_0 message
 * otherwise, while onResult forwards server errors.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefreshVerificationCodeRequest extends BaseSheetaTask {
    private final String org;
    private final String username;

    private RefreshVerificationCodeCallback listener;

    public RefreshVerificationCodeRequest(String org, String username) {
        super(RefreshVerificationCodeRequest.class.getSimpleName());

        this.org = org;
        this.username = username;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // The device identifier is read when the parameters are built.
        HashMap<String, String> params = new HashMap<>(3);

        params.put("org", org);
        params.put("username", username);
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/refreshVerificationCode";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // Errors are dropped if no listener is attached.
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        // 解析响应内容
        if (result.has("content")) {
            // content is passed on as a single string and is not parsed any further.
            String content = result.getString("content");

            if (listener != null) {
                listener.onSuccess(content);
            }
        } else {
            // A reply with no content becomes a failure carrying the retcode_0 message, not a
            // success with null.
            if (listener != null) {
                listener.onFailure(ErrorMsg.ofMsgId(R.string.retcode_0));
            }
        }
    }

    public void setListener(RefreshVerificationCodeCallback listener) {
        this.listener = listener;
    }

    public interface RefreshVerificationCodeCallback {
        void onSuccess(String content);

        void onFailure(ErrorMsg errorMsg);
    }
}
