/*
 * Sends an SMS code before a password change, adding the username and the current password to the
 * request through addParams.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.utils.AesUtil;

import java.util.Map;

/**
 * 修改密码时，发送验证码到指定的手机
 */
public class SendModifyPasswordSmsCodeTask extends SmsCodeTask {

    private final String username;
    private final String password;

    public SendModifyPasswordSmsCodeTask(String org, String mobileNumber, String areaCode, String username,
                                         String password) {
        super(org, mobileNumber, areaCode);
        this.username = username;
        this.password = password;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/sms/modify/sendSmsCode";
    }

    @Override
    protected Map<String, String> addParams(Map<String, String> params) {
        params.put("username", username);
        // The password is encrypted with AesUtil's default key before it enters the map, while the
        // username is sent as given.
        params.put("password", AesUtil.encryptWithDefaultKey(password));
        return params;
    }
}
