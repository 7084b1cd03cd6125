/*
 * Sends an SMS code during binding. It passes org, mobile number and area code to SmsCodeTask and
 * adds the username in addParams for the bind endpoint.
 */
package com.alberio.sdwanvpn.api.request;

import java.util.Map;

/**
 * 绑定流程中，发送验证码到指定手机
 */
public class SendBindSmsCodeTask extends SmsCodeTask {

    private final String username;

    public SendBindSmsCodeTask(String org, String mobileNumber, String areaCode, String username) {
        super(org, mobileNumber, areaCode);
        this.username = username;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sms/bind/sendSmsCode";
    }

    @Override
    protected Map<String, String> addParams(Map<String, String> params) {
        params.put("username", username);
        return params;
    }
}
