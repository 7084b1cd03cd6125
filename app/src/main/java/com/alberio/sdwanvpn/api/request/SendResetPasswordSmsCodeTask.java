/*
 * Sends an SMS code for a password reset; it only sets the reset endpoint path and adds no fields
 * of its own in addParams.
 */
package com.alberio.sdwanvpn.api.request;

import java.util.Map;

/**
 * 重置密码，发送验证码到指定的手机
 */
public class SendResetPasswordSmsCodeTask extends SmsCodeTask {


    public SendResetPasswordSmsCodeTask(String org, String mobileNumber, String areaCode) {
        super(org, mobileNumber, areaCode);
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sms/reset/sendSmsCode";
    }

    @Override
    protected Map<String, String> addParams(Map<String, String> params) {
        return params;
    }
}
