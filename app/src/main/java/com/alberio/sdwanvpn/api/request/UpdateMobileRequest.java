/*
 * Changes an account's mobile number to a new area code and number, confirmed by an SMS code and
 * sent from this device. The account is named by a DisplayText, whose title is sent as org and
 * whose subtitle is sent as username. The response body is ignored, so the listener only hears
 * success or the ErrorMsg from onResult.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改手机
 */
public class UpdateMobileRequest extends BaseSheetaTask {

    /**
     * Holds the org in its title and the username in its subtitle. Both are read only when
     * buildParams runs.
     */
    private final DisplayText displayText;
    private final String newAreaCode;
    private final String newMobileNumber;
    private final String smsCode;

    private UpdateMobileCallback listener;

    public UpdateMobileRequest(DisplayText displayText,
        String newAreaCode,
        String newMobileNumber,
        String smsCode) {
        super(UpdateMobileRequest.class.getSimpleName());
        this.displayText = displayText;
        this.newAreaCode = newAreaCode;
        this.newMobileNumber = newMobileNumber;
        this.smsCode = smsCode;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Six keys are sent: org, username, the new area code and number, the SMS code and the
        // device identifier.
        Map<String, String> map = new HashMap<>(8);

        map.put("org", displayText.getTitle());
        map.put("username", displayText.getSubtitle());
        map.put("newAreaCode", newAreaCode);
        map.put("newMobileNumber", newMobileNumber);
        map.put("smsCode", smsCode);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());

        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/updateMobile";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        if (listener != null) {
            // Dropped when no listener is set.
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        // Success carries no data from the response.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setListener(UpdateMobileCallback listener) {
        this.listener = listener;
    }

    public interface UpdateMobileCallback {
        void onSuccess();

        void onFailure(ErrorMsg errorMsg);
    }
}
