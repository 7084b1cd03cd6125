/*
 * Sends an SMS code for login-code sign-in; only the path is set here, and addParams returns the
 * map unchanged.
 */
package com.alberio.sdwanvpn.api.request;

import java.util.Map;

/**
 * 使用登录码功能，发送验证码到指定手机
 */
public class SendLoginSmsCodeTask extends SmsCodeTask {

    public SendLoginSmsCodeTask(String org, String mobileNumber, String areaCode) {
        super(org, mobileNumber, areaCode);
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sms/login/sendSmsCode";
    }

    @Override
    protected Map<String, String> addParams(Map<String, String> params) {
        // No extra fields are added for this flow.
        return params;
    }
}
