/*
 * Submits a mobile number, area code and SMS code to reset the TOTP setup for an org on this
 * device, and returns the new TOTP code and its QR code. It follows the email reset path. The
 * parameters and path configure the base task, content.totpCode and content.totpQrCode become an
 * OperationResult for the listener, and onResult forwards server errors.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.OperationResult;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetTotpSmsRequest extends BaseSheetaTask {
    private static final String TAG = ResetTotpSmsRequest.class.getSimpleName();

    private final String org;
    private final String mobileNumber;
    private final String areaCode;
    private final String smsCode;
    private ResetTotpSmsCallback listener;

    /**
     * The constructor takes smsCode before areaCode, although the fields list areaCode first.
     * Callers must pass values in constructor order, or each is sent under the other's key.
     */
    public ResetTotpSmsRequest(String org, String mobileNumber, String smsCode, String areaCode) {
        super(TAG);

        this.org = org;
        this.mobileNumber = mobileNumber;
        this.smsCode = smsCode;
        this.areaCode = areaCode;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Sends the number and its area code as separate keys, along with the SMS code and the
        // device identifier.
        Map<String, String> map = new HashMap<>();

        map.put("org", org);
        map.put("mobileNumber", mobileNumber);
        map.put("smsCode", smsCode);
        map.put("areaCode", areaCode);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/validateSmsCode4ResetTotp";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        // 解析响应内容
        if (result.has("content")) {
            // When content is absent, no callback runs at all.
            JSONObject content = result.getJSONObject("content");

            // A missing totpQrCode or totpCode throws JSONException, and the listener hears
            // nothing.
            String totpQrCode = content.getString("totpQrCode");
            String totpCode = content.getString("totpCode");

            if (listener != null) {
                // The code goes first and the QR code second in OperationResult.
                listener.onSuccess(new OperationResult(totpCode, totpQrCode));
            }
        }
    }

    public void setListener(ResetTotpSmsCallback listener) {
        this.listener = listener;
    }

    public interface ResetTotpSmsCallback {

        void onSuccess(OperationResult response);

        void onFailure(ErrorMsg errorMsg);
    }
}
