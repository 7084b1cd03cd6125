/*
 * Resets a user's password with a signed POST carrying org, username, secret key, device
 * identifier and the new password, which is encrypted with AesUtil's default key. A returnCode of
 * 1 reaches callback.onSuccess; any other outcome, transport errors included, reaches
 * callback.onFailure through onResult.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.AesUtil;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过 secretKey 重置用户密码
 */
public class ResetPasswordBySecretKeyTask extends BaseSheetaTask {

    private final String org;
    private final String username;
    private final String newPassword;
    private final String secretKey;
    /**
     * May stay null, in which case notifyFailure and notifySuccess do nothing.
     */
    private ResetPasswordBySecretKeyCallback callback;

    public ResetPasswordBySecretKeyTask(String org, String username, String newPassword, String secretKey) {
        super(ResetPasswordBySecretKeyTask.class.getSimpleName());
        this.org = org;
        this.username = username;
        this.newPassword = newPassword;
        this.secretKey = secretKey;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // Every failure path in BaseSheetaTask ends here: a server code, a parse error or a
        // network error.
        notifyFailure(errorMsg);
    }

    @Override
    protected void onSuccess(JSONObject json) {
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
        // Five own entries; BaseSheetaTask adds its common fields to this map afterwards.
        Map<String, String> map = new HashMap<>(5);
        map.put("org", org);
        map.put("username", username);
        // Only the new password is encrypted; secretKey is sent as given.
        map.put("newPassword", AesUtil.encryptWithDefaultKey(newPassword));
        map.put("secretKey", secretKey);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/resetPasswordBySecretKey";
    }

    public interface ResetPasswordBySecretKeyCallback {
        void onFailure(ErrorMsg errorMsg);
        void onSuccess();
    }

    public void setCallback(ResetPasswordBySecretKeyCallback callback) {
        this.callback = callback;
    }
}
