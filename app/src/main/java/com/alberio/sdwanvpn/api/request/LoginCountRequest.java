/*
 * Asks the server how many logins a user has in an org and gives that int to the listener. The
 * path, org and username configure the base task, and onSuccess or onResult delivers the count or
 * the ErrorMsg.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询登录次数
 */
public class LoginCountRequest extends BaseSheetaTask {

    public static final String LOGIN_COUNT_PATH = "/vpnApi/is/vpn/queryLoginCount";

    private final String org;
    private final String username;

    private LoginCountCallback listener;

    public LoginCountRequest(String org, String username) {
        super(LoginCountRequest.class.getSimpleName());

        this.org = org;
        this.username = username;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Only org and username are sent; unlike the verification requests, there is no device
        // identifier.
        Map<String, String> params = new HashMap<>(2);
        params.put("org", org);
        params.put("username", username);
        return params;
    }

    @Override
    protected String getPath() {
        return LOGIN_COUNT_PATH;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // With no listener the error is discarded.
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        JSONObject content = result.getJSONObject("content");
        // getInt throws JSONException when loginCount is missing or not numeric, so onSuccess(int)
        // only ever receives a parsed value.
        int loginCount = content.getInt("loginCount");

        if (listener != null) {
            listener.onSuccess(loginCount);
        }
    }

    public void setListener(LoginCountCallback listener) {
        this.listener = listener;
    }

    public interface LoginCountCallback {
        void onSuccess(int loginCount);

        void onFailure(ErrorMsg errorMsg);
    }
}
