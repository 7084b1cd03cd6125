/*
 * Checks an emailed verification code with the server for an org and address, and yields a
 * username and secret key on success. The type value and this device's identifier are sent along
 * with the code. The private notify helpers route both server errors and an empty reply to
 * onFailure, so callers see a single failure path.
 */
package com.alberio.sdwanvpn.api.request;

import android.text.TextUtils;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailCodeValidateRequest extends BaseSheetaTask {

    private final String org;
    private final String emailAddr;
    private final String emailCode;
    private final int type;

    private EmailCodeValidateCallback listener;

    public EmailCodeValidateRequest(int type, String org, String emailCode, String emailAddr) {
        super(EmailCodeValidateRequest.class.getSimpleName());

        this.org = org;
        this.emailCode = emailCode;
        this.type = type;
        this.emailAddr = emailAddr;
    }

    /**
     * Does nothing when no listener is set, as notifySuccess does.
     */
    private void notifyFailure(ErrorMsg errorMsg) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    private void notifySuccess(String username, String secretKey) {
        if (listener != null) {
            listener.onSuccess(username, secretKey);
        }
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Five keys are sent. type goes as its decimal string, so 2 becomes "2".
        Map<String, String> params = new HashMap<>(5);

        params.put("org", org);
        params.put("emailAddr", emailAddr);
        params.put("emailCode", emailCode);
        // The device identifier is taken when buildParams runs, not in the constructor.
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/validateEmailCode";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        notifyFailure(errorMsg);
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        JSONObject content = result.getJSONObject("content");
        // optString gives an empty string for a missing key, so absent fields do not throw here.
        // Only a missing content object does.
        String username = content.optString("username");
        String secretKey = content.optString("secretKey");

        // Failure needs both fields to be empty. Content holding only username "a" still succeeds
        // with secretKey as "", while an empty content object becomes the retcode_0 message.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(secretKey)) {
            notifyFailure(ErrorMsg.ofMsgId(R.string.retcode_0));
        } else {
            notifySuccess(username, secretKey);
        }
    }

    public void setListener(EmailCodeValidateCallback listener) {
        this.listener = listener;
    }

    public interface EmailCodeValidateCallback {
        void onSuccess(String username, String secretKey);

        void onFailure(ErrorMsg errorMsg);
    }
}
