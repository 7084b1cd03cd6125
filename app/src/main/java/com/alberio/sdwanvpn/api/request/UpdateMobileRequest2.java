/*
 * Posts the credentials, the new area code and number, the SMS code, the device id and the type to
 * the mobile-update path. The outcome reaches a listener, and success carries no data. Every field
 * but the listener is final and set in the constructor, so repeated sends from one instance carry
 * the same values. The type is not checked against the two constants and is sent as given.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the SMS code that binds or changes the account's mobile number. The type should be
 * TYPE_BIND_MOBILE or TYPE_CHANGE_MOBILE and is sent as a decimal string, e.g. "3".
 */
public class UpdateMobileRequest2 extends BaseSheetaTask {
    /**
     * These are the values expected for type. The server sees only the number, e.g. "3" for
     * binding.
     */
    public static final int TYPE_BIND_MOBILE = 3;
    public static final int TYPE_CHANGE_MOBILE = 4;

    private UpdateMobileListener listener;
    private final DisplayText credentials;
    private final String areaCode;
    private final String mobileNumber;
    private final int type;
    private final String smsCode;

    public UpdateMobileRequest2(DisplayText credentials, String areaCode, String mobileNumber, int type, String smsCode) {
        super(UpdateMobileRequest2.class.getSimpleName());
        this.credentials = credentials;
        this.areaCode = areaCode;
        this.mobileNumber = mobileNumber;
        this.type = type;
        this.smsCode = smsCode;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Every value is put as given. A null argument from the constructor becomes a null map
        // value, which HashMap accepts.
        Map<String, String> params = new HashMap<>(8);
        // DisplayText's title, subtitle and summary carry the org, username and password.
        params.put("org", credentials.getTitle());
        params.put("username", credentials.getSubtitle());
        params.put("password", credentials.getSummary());
        params.put("areaCode", areaCode);
        params.put("mobileNumber", mobileNumber);
        params.put("smsCode", smsCode);
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        // For example, TYPE_CHANGE_MOBILE becomes the string "4".
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/loginUpdateMobile";
    }

    @Override
    protected void onResult(ErrorMsg error) {
        // A single read of the field keeps the null check and the call on the same listener
        // object.
        UpdateMobileListener listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        // The response body is ignored. Any success only notifies the listener.
        UpdateMobileListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setListener(UpdateMobileListener listener) {
        this.listener = listener;
    }

    /**
     * The new number is not echoed back. A caller that needs it afterwards must keep the values it
     * passed to the constructor.
     */
    public interface UpdateMobileListener {
        void onSuccess();

        void onError(ErrorMsg error);
    }
}
