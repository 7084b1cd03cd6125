package com.alberio.sdwanvpn.model;

public enum LoginType {
    LOGIN_NONE,     // 没有收到登录结果
    LOGIN_SMS_AUTH, // SMS认证
    LOGIN_TOTP_AUTH,// TOTP认证
    LOGIN_BOTH_AUTH,// 短信认证 + TOTP认证
    LOGIN_CREDIT    // 信誉设备登录
}
