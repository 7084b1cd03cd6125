/*
 * Sends a password change for an org and username to the resetPassword endpoint. BaseSheetaTask
 * calls buildParams, adds its common locale and device fields, signs the form and routes the reply
 * to onSuccess or onResult. Both of those forward only to the optional callback.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 重置用户密码
 */
public class ResetPasswordTask extends BaseSheetaTask {

    private final String org;
    private final String username;
    private final String password;
    private final String newPassword;
    private ResetPasswordCallback callback;

    /**
     * Argument order is org, username, password, newPassword. Both passwords are Strings, so
     * swapping them at a call site still compiles.
     */
    public ResetPasswordTask(String org, String username, String password, String newPassword) {
        super(ResetPasswordTask.class.getSimpleName());
        this.org = org;
        this.username = username;
        this.newPassword = newPassword;
        // The assignment order differs from the parameter order, but each field still gets its
        // matching argument.
        this.password = password;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // Also reached for network errors and unparsable replies, through BaseSheetaTask.onError
        // and the catch in onResponse.
        notifyFailure(errorMsg);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        // The reply's content is not read. returnCode 1 alone counts as success.
        notifySuccess();
    }

    private void notifyFailure(ErrorMsg errorMsg) {
        if (null != callback) {
            callback.onFailure(errorMsg);
        }
    }

    private void notifySuccess() {
        if (null != callback) {
            callback.onSuccess();
        }
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>(5);
        map.put("org", org);
        map.put("username", username);
        // Both passwords go into the map exactly as passed. A null one is left out of the form by
        // BaseSheetaTask.buildBody.
        map.put("password", password);
        map.put("newPassword", newPassword);
        // buildParams runs on every send, so the single clock-correction resend in BaseSheetaTask
        // reads the device id again.
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/resetPassword";
    }

    public interface ResetPasswordCallback {
        void onFailure(ErrorMsg errorMsg);
        void onSuccess();
    }

    /**
     * With a null callback, neither success nor failure reaches anyone, since there is no other
     * notification path.
     */
    public void setCallback(ResetPasswordCallback callback) {
        this.callback = callback;
    }
}
