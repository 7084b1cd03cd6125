/*
 * This is the second step of changing the bound email. It posts the account's org and username,
 * the new address, the code the user received and the device id to validateEmailCode4ModifyEmail.
 * BaseSheetaTask signs and parses the request. returnCode 1 reaches the callback's onSuccess, and
 * server failure codes, network errors or unparsable replies reach onFailure.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 换绑邮箱第二步，校验邮箱的验证码
 */
public class ValidateModifyEmailCodeTask extends BaseSheetaTask {

    private final DisplayText account;
    private final String emailAddr;
    private final String emailCode;
    /**
     * Optional. If it is never set, the outcome of the check is dropped.
     */
    private ValidateEmailCodeCallback callback;

    /**
     * The account title is sent as org and the subtitle as username.
     */
    public ValidateModifyEmailCodeTask(DisplayText account, String email, String code) {
        super(ValidateModifyEmailCodeTask.class.getSimpleName());
        this.account = account;
        this.emailAddr = email;
        this.emailCode = code;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        if (null != callback) {
            callback.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject json) throws Exception {
        // Nothing from the reply is passed on. returnCode 1 alone tells the caller that the code
        // was accepted.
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
        Map<String, String> map = new HashMap<>(8);
        // The account is read each time params are built, so the same DisplayText fills org and
        // username on the clock-correction resend.
        map.put("org", account.getTitle());
        map.put("username", account.getSubtitle());
        // The address and code are sent exactly as given. A null one is left out of the form by
        // BaseSheetaTask.buildBody.
        map.put("emailAddr", emailAddr);
        map.put("emailCode", emailCode);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/validateEmailCode4ModifyEmail";
    }

    public interface ValidateEmailCodeCallback {
        void onFailure(ErrorMsg errorMsg);
        void onSuccess();
    }

    public void setCallback(ValidateEmailCodeCallback callback) {
        this.callback = callback;
    }
}
