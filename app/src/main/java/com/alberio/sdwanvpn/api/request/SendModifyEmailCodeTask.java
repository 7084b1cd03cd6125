/*
 * This is the first step of changing the bound email. It posts the org, username, new email
 * address, device id and encrypted current password to the sendEmailCode4ModifyEmail endpoint.
 * BaseSheetaTask adds the common fields, signs and parses. returnCode 1 reaches the callback's
 * onSuccess, and any other code, network error or parse error reaches onFailure.
 * ValidateModifyEmailCodeTask then checks the code that was sent.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.AesUtil;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 换绑邮箱第一步，发送换绑验证码。
 */
public class SendModifyEmailCodeTask extends BaseSheetaTask {

    private final String org;
    private final String emailAddr;
    private final String username;
    private final String password;

    /**
     * Set through setCallback after construction. While it is null, both outcomes are dropped.
     */
    private ModifyEmailCodeCallback callback;

    /**
     * The constructor takes username before email. Callers must match this order, because both are
     * Strings.
     */
    public SendModifyEmailCodeTask(String org, String username, String email, String password) {
        super(SendModifyEmailCodeTask.class.getSimpleName());
        this.org = org;
        // The parameter is named email, but it is stored and sent under the key emailAddr.
        this.emailAddr = email;
        this.username = username;
        this.password = password;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        notifyFailure(errorMsg);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        // The reply's content is ignored, so callers learn only that returnCode was 1.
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
        Map<String, String> map = new HashMap<>(6);
        map.put("org", org);
        map.put("emailAddr", emailAddr);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        map.put("username", username);
        // The current password is encrypted with AesUtil's default key. emailAddr and username are
        // sent as given.
        map.put("password", AesUtil.encryptWithDefaultKey(password));
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sendEmailCode4ModifyEmail";
    }

    public interface ModifyEmailCodeCallback {
        void onFailure(ErrorMsg errorMsg);
        void onSuccess();
    }

    public void setCallback(ModifyEmailCodeCallback callback) {
        this.callback = callback;
    }
}
