/*
 * Checks an SMS verification code for a mobile number and org, and returns the username and secret
 * key the server sends back. The type, area code and this device's identifier are sent along with
 * the code. Errors from onResult and an empty reply both end in onFailure through the private
 * notify helpers, so the listener sees a single failure path.
 */
package com.alberio.sdwanvpn.api.request;

import android.text.TextUtils;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsCodeValidateRequest extends BaseSheetaTask {

    private final String org;
    private final String mobileNumber;
    private final String areaCode;
    private final String smsCode;
    private final int type;
    private SmsCodeValidateCallback listener;

    /**
     * Takes smsCode before areaCode. Swapping the two arguments would send each value under the
     * other's key.
     */
    public SmsCodeValidateRequest(int type,
        String org,
        String mobileNumber,
        String smsCode,
        String areaCode) {
        super(SmsCodeValidateRequest.class.getSimpleName());

        this.mobileNumber = mobileNumber;
        this.org = org;
        this.smsCode = smsCode;
        this.areaCode = areaCode;
        this.type = type;
    }

    /**
     * Does nothing when no listener is set.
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
        // Six keys are sent. type goes as its decimal string.
        Map<String, String> params = new HashMap<>(6);

        params.put("org", org);
        params.put("mobileNumber", mobileNumber);
        params.put("smsCode", smsCode);
        params.put("areaCode", areaCode);
        // The device identifier is read each time the parameters are built.
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/validateSmsCode";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        notifyFailure(errorMsg);
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        // A missing content object throws JSONException. A missing username or secretKey inside it
        // does not, because optString returns an empty string.
        JSONObject content = result.getJSONObject("content");
        String username = content.optString("username");
        String secretKey = content.optString("secretKey");

        // The request fails, with the retcode_0 message, only when both fields are empty. Content
        // holding only secretKey "k" succeeds with username as "".
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(secretKey)) {
            notifyFailure(ErrorMsg.ofMsgId(R.string.retcode_0));
        } else {
            notifySuccess(username, secretKey);
        }
    }

    public void setListener(SmsCodeValidateCallback listener) {
        this.listener = listener;
    }

    public interface SmsCodeValidateCallback {
        void onSuccess(String username, String secretKey);

        void onFailure(ErrorMsg errorMsg);
    }
}
