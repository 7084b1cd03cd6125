/*
 * Submits an email address and its emailed code to reset the TOTP setup for an org on this device,
 * and returns the new TOTP code and its QR code. The parameters and path configure the base task.
 * onSuccess reads content.totpCode and content.totpQrCode into an OperationResult for the
 * listener, and onResult forwards server errors.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.OperationResult;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetTotpEmailRequest extends BaseSheetaTask {
    /**
     * Serves both as the name passed to the base task and as this class's tag.
     */
    private static final String TAG = ResetTotpEmailRequest.class.getSimpleName();

    private final String org;
    private final String emailAddr;
    private final String emailCode;

    private ResetTotpEmailCallback listener;

    public ResetTotpEmailRequest(String org, String emailAddr, String emailCode) {
        super(TAG);

        this.org = org;
        this.emailAddr = emailAddr;
        this.emailCode = emailCode;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // A default-capacity map holding org, emailAddr, emailCode and the device identifier.
        Map<String, String> map = new HashMap<>();

        map.put("org", org);
        map.put("emailAddr", emailAddr);
        map.put("emailCode", emailCode);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/validateEmailCode4ResetTotp";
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
            // Only a response with a content key reaches the listener; without it, neither
            // callback runs.
            JSONObject content = result.getJSONObject("content");

            // Both fields are required. A missing one throws JSONException before any callback
            // runs.
            String totpQrCode = content.getString("totpQrCode");
            String totpCode = content.getString("totpCode");

            if (listener != null) {
                // OperationResult takes the code first and the QR code second, the reverse of the
                // order in which they are read.
                listener.onSuccess(new OperationResult(totpCode, totpQrCode));
            }
        }
    }

    public void setListener(ResetTotpEmailCallback listener) {
        this.listener = listener;
    }

    public interface ResetTotpEmailCallback {

        void onSuccess(OperationResult response);

        void onFailure(ErrorMsg errorMsg);
    }
}
