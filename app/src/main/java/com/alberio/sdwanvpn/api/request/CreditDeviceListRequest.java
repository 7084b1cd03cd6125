/*
 * Fetches a user's credited devices for an org and turns each entry into a Notice for the
 * listener. The constructor values and path feed the base task. onSuccess walks the
 * content.creditDevices array in order, and onResult passes an ErrorMsg straight to onFailure.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询已认证设备列表
 */
public class CreditDeviceListRequest extends BaseSheetaTask {

    public static final String CREDIT_DEVICE_LIST_PATH = "/vpnApi/is/vpn/getCreditDeviceList";

    private final String org;
    private final String username;

    private CreditDeviceListCallback listener;

    public CreditDeviceListRequest(String org, String username) {
        super(CreditDeviceListRequest.class.getSimpleName());

        this.org = org;
        this.username = username;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Sends the same org and username pair as the count request, to a different path.
        Map<String, String> params = new HashMap<>(2);
        params.put("org", org);
        params.put("username", username);
        return params;
    }

    @Override
    protected String getPath() {
        return CREDIT_DEVICE_LIST_PATH;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // Drops the error when no listener has been set.
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject result) throws Exception {
        JSONObject content = result.getJSONObject("content");
        JSONArray jsonArray = content.getJSONArray("creditDevices");

        List<Notice> noticeList = new ArrayList<>();
        // An empty array skips the loop and still reports an empty, non-null list.
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // deviceId and id are required, so an entry missing either throws JSONException
                // and no partial list reaches the listener. latestLoginTime falls back to the
                // string "0" and displayName to an empty string.
                String deviceId = item.getString("deviceId");
                String latestLoginTime = item.optString("latestLoginTime", "0");
                long credit = item.getLong("id");
                String displayName = item.optString("displayName", "");
                // Notice takes the login time first, then the device id, the id read into credit,
                // and the display name. Keep this order in step with the Notice constructor.
                noticeList.add(new Notice(latestLoginTime, deviceId, credit, displayName));
            }
        }

        if (listener != null) {
            listener.onSuccess(noticeList);
        }
    }

    public void setListener(CreditDeviceListCallback listener) {
        this.listener = listener;
    }

    public interface CreditDeviceListCallback {
        void onSuccess(List<Notice> noticeList);

        void onFailure(ErrorMsg errorMsg);
    }
}
