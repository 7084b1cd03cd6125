/*
 * Asks the server to send a verification code to an email address for an org, tagged with a type
 * and this device's identifier. The response body is ignored. Any onSuccess call becomes a bare
 * success notification and any onResult call becomes a failure, both through null-checked private
 * helpers.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendEmailCodeRequest extends BaseSheetaTask {
    private final String org;
    private final String emailAddr;
    private final int type;

    private SendEmailCodeCallback listener;

    public SendEmailCodeRequest(int type, String org, String emailAddr) {
        super(SendEmailCodeRequest.class.getSimpleName());
        this.org = org;

        this.type = type;
        this.emailAddr = emailAddr;
    }

    /**
     * Used by onResult. Does nothing when no listener is set.
     */
    private void notifyFailure(ErrorMsg errorMsg) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Four keys are sent: org, emailAddr, deviceId, and type as a decimal string.
        Map<String, String> params = new HashMap<>(4);

        params.put("org", org);
        params.put("emailAddr", emailAddr);
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sendEmailCode";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        notifyFailure(errorMsg);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        // result is not inspected, and the success carries no data.
        notifySuccess();
    }

    public void setListener(SendEmailCodeCallback listener) {
        this.listener = listener;
    }

    public interface SendEmailCodeCallback {

        void onSuccess();

        void onFailure(ErrorMsg errorMsg);
    }
}
