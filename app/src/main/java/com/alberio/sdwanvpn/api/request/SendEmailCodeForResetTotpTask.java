/*
 * Requests an email code for resetting the TOTP binding code, with a POST carrying org, email
 * address, username and device identifier. A returnCode of 1 calls the callback's onSuccess; other
 * codes and network errors arrive through onResult as onFailure.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送重置个人绑定码的邮箱验证码
 */
public class SendEmailCodeForResetTotpTask extends BaseSheetaTask {

    private final String emailAddr;
    private final String org;
    private final String username;
    private ResetTotpEmailCallback callback;

    /**
     * Passed to the base constructor as the tag used in its log lines.
     */
    private static final String TAG = SendEmailCodeForResetTotpTask.class.getSimpleName();

    public SendEmailCodeForResetTotpTask(String emailAddr, String org, String username) {
        super(TAG);
        this.emailAddr = emailAddr;
        this.org = org;
        this.username = username;
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Default-sized HashMap; the base class then adds its common fields to it, so it must stay
        // mutable.
        Map<String, String> map = new HashMap<>();
        map.put("org", org);
        map.put("emailAddr", emailAddr);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        map.put("username", username);
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sendEmailCode4ResetTotp";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // If no callback is set before the task runs, failures are dropped silently.
        if (null != callback) {
            callback.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject json) throws Exception {
        if (null != callback) {
            callback.onSuccess();
        }
    }

    public interface ResetTotpEmailCallback {
        void onFailure(ErrorMsg errorMsg);
        void onSuccess();
    }

    public void setCallback(ResetTotpEmailCallback callback) {
        this.callback = callback;
    }
}
