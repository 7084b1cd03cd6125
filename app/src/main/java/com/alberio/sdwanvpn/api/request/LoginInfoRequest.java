/*
 * Fetches a user's login history for an org as a list of LoginInfo records. Unlike the count
 * requests, the content field here is itself the array of entries. Each entry's public IP, time,
 * result code and display name are copied in array order, and the finished list goes to the
 * listener.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询登录信息
 */
public class LoginInfoRequest extends BaseSheetaTask {

    public static final String LOGIN_INFO_PATH = "/vpnApi/is/vpn/queryLoginInfo";

    private final String org;
    private final String username;

    private LoginInfoCallback listener;

    public LoginInfoRequest(String org, String username) {
        super(LoginInfoRequest.class.getSimpleName());

        this.org = org;
        this.username = username;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(2);
        params.put("org", org);
        params.put("username", username);
        return params;
    }

    @Override
    protected String getPath() {
        return LOGIN_INFO_PATH;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        // getJSONArray throws JSONException if content is missing or is an object rather than an
        // array.
        JSONArray jsonArray = result.getJSONArray("content");
        List<LoginInfo> loginList = new ArrayList<>();
        // An empty array yields an empty list that is still passed to onSuccess.
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // publicIp, time and result are required, and the whole parse stops if any entry
                // lacks one of them. Only displayName has a default, an empty string.
                String loginIp = item.getString("publicIp");
                long loginTime = item.getLong("time");
                int success = item.getInt("result");
                String displayName = item.optString("displayName", "");
                // LoginInfo takes the result code second and the time third, the reverse of the
                // order in which they are read.
                loginList.add(new LoginInfo(loginIp, success, loginTime, displayName));
            }
        }

        // Skipped when there is no listener, after the whole list has already been built.
        if (listener != null) {
            listener.onSuccess(loginList);
        }
    }

    public void setListener(LoginInfoCallback listener) {
        this.listener = listener;
    }

    public interface LoginInfoCallback {
        void onSuccess(List<LoginInfo> loginList);

        void onFailure(ErrorMsg errorMsg);
    }
}
