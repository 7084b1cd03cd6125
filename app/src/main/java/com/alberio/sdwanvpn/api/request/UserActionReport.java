/*
 * Reports one user action and its status to the server. buildParams flattens the constructor
 * values, the app version, the device id and name, the node port and a server-time stamp into
 * string fields. The onSuccess and onResult hooks pass the outcome to the optional listener. The
 * class defines no body or header hook of its own, so those come from BaseSheetaTask.
 */
package com.alberio.sdwanvpn.api.request;

import android.content.Context;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserActionReport extends BaseSheetaTask {
    private final DisplayText user;
    private final int action;
    private final int status;
    private final String content;
    private final String virtualAddr;
    private ActionListener listener;

    /**
     * user must not be null, because buildParams calls its getters without a check.
     */
    public UserActionReport(DisplayText user, int action, int status, String content, String virtualAddr) {
        super(UserActionReport.class.getSimpleName());
        this.user = user;
        this.action = action;
        this.status = status;
        this.content = content;
        this.virtualAddr = virtualAddr;
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFailure(ErrorMsg msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(15);
        Context context = SDWanVPNApplication.getAppContext();
        params.put("org", user.getTitle());
        params.put("username", user.getSubtitle());
        params.put("version", DeviceInfo.getVersionName(context));
        params.put("action", String.valueOf(action));
        params.put("status", String.valueOf(status));
        params.put("content", content);
        params.put("virtualAddr", virtualAddr);
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        // flystoneId carries the node port from the app component as a decimal string.
        params.put("flystoneId", String.valueOf(SDWanVPNApplication.getInstance().getAppComponent().getNodePort()));
        // t is server time in whole seconds; for example, 12345678 ms becomes "12345".
        params.put("t", String.valueOf(DeviceInfo.getServerTimeMillis() / 1000));
        params.put("deviceName", DeviceInfo.getBluetoothName(context));
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/reportUserAction";
    }

    @Override
    protected void onResult(ErrorMsg msg) {
        notifyFailure(msg);
    }

    @Override
    protected void onSuccess(JSONObject object) {
        notifySuccess();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onSuccess();
        void onFailure(ErrorMsg errorMsg);
    }
}
