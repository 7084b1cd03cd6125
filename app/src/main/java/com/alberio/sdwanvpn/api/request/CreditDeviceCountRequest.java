/*
 * Asks the server how many credited devices one user has in one org and hands that count to a
 * callback. The request is described to the base task through getMethod, buildParams and getPath.
 * Results come back through onResult with an ErrorMsg or onSuccess with the parsed JSON, and both
 * are passed on to the listener set with setListener.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询已认证设备总数
 */
public class CreditDeviceCountRequest extends BaseSheetaTask {

    public static final String CREDIT_DEVICE_COUNT_PATH = "/vpnApi/is/vpn/getCreditDeviceCount";

    private final String org;
    private final String username;

    private CreditDeviceCountCallback listener;

    public CreditDeviceCountRequest(String org, String username) {
        super(CreditDeviceCountRequest.class.getSimpleName());

        this.org = org;
        this.username = username;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Sends exactly two keys, org and username, taken from the constructor arguments as they
        // were given.
        Map<String, String> params = new HashMap<>(2);
        params.put("org", org);
        params.put("username", username);
        return params;
    }

    @Override
    protected String getPath() {
        return CREDIT_DEVICE_COUNT_PATH;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // With no listener set the error is dropped, so setListener has to run before a result
        // arrives.
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        // Expects content to be an object holding an int count, so {"content":{"count":3}} gives
        // onSuccess(3). A missing key throws JSONException and the listener is not called.
        JSONObject content = result.getJSONObject("content");
        int count = content.getInt("count");

        if (listener != null) {
            listener.onSuccess(count);
        }
    }

    public void setListener(CreditDeviceCountCallback listener) {
        this.listener = listener;
    }

    public interface CreditDeviceCountCallback {
        void onSuccess(int total);

        void onFailure(ErrorMsg errorMsg);
    }
}
