/*
 * Sends an SMS code for resetting the binding code, adding the username in addParams on top of the
 * org, mobile number and area code passed to SmsCodeTask.
 */
package com.alberio.sdwanvpn.api.request;

import java.util.Map;

/**
 * 重置绑定码，发送验证码到指定的手机
 */
public class SendResetTotpSmsCodeTask extends SmsCodeTask {

    private final String username;

    public SendResetTotpSmsCodeTask(String org, String mobileNumber, String areaCode, String username) {
        super(org, mobileNumber, areaCode);
        this.username = username;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sms/resetTotp/sendSmsCode";
    }

    @Override
    protected Map<String, String> addParams(Map<String, String> params) {
        params.put("username", username);
        return params;
    }
}
