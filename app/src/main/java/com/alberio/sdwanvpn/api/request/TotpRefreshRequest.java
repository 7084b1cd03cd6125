/*
 * Sends the org, username and device details to the TOTP refresh path, then turns the reply into
 * one listener call: the two codes on success, or the ErrorMsg handed to onResult on failure. The
 * listener is the only mutable state, and the callbacks read it only when they run, so one set
 * after the reply has been handled hears nothing.
 */
package com.alberio.sdwanvpn.api.request;

import android.content.Context;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests a new TOTP code and QR code for the account in credentials.
 */
public class TotpRefreshRequest extends BaseSheetaTask {
    private final DisplayText credentials;
    private TotpRefreshListener listener;

    public TotpRefreshRequest(DisplayText credentials) {
        super(TotpRefreshRequest.class.getSimpleName());
        this.credentials = credentials;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Context context = SDWanVPNApplication.getAppContext();
        // Seven entries are put, and a capacity of 11 holds them without the map resizing.
        Map<String, String> params = new HashMap<>(11);
        params.put("org", credentials.getTitle());
        params.put("username", credentials.getSubtitle());
        params.put("version", DeviceInfo.getVersionName(context));
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        params.put("deviceMac", DeviceInfo.getWlanMacAddress());
        params.put("deviceName", DeviceInfo.getBluetoothName(context));
        // The device fields match those sent by the pre-auth and load-action requests, so the
        // server sees the same device here.
        params.put("deviceLbs", LocationHelper.getInstance().getLocationText());
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/totp/refresh";
    }

    @Override
    protected void onResult(ErrorMsg error) {
        // The field is read once into a local, so a setListener(null) made during this call cannot
        // turn into a null dereference.
        TotpRefreshListener listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        // Without "content" no callback fires. A missing totpCode or totpQrCode arrives as "",
        // never null.
        if (response.has("content")) {
            JSONObject body = response.getJSONObject("content");
            String otpCode = body.optString("totpCode", "");
            String otpQr = body.optString("totpQrCode", "");
            TotpRefreshListener listener = this.listener;
            if (listener != null) {
                listener.onSuccess(otpCode, otpQr);
            }
        }
    }

    public void setListener(TotpRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * onSuccess always gets two non-null strings, which may be empty. onError gets the ErrorMsg
     * exactly as onResult received it.
     */
    public interface TotpRefreshListener {
        void onSuccess(String otpCode, String otpQrCode);

        void onError(ErrorMsg error);
    }
}
