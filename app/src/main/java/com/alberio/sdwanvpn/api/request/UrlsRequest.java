/*
 * Fetches the URL entries a user can open in an org from this device and rebuilds them as
 * BlUrlGroup objects, each holding a list of BlUrlMessage. onSuccess walks the content array of
 * groups and, inside each group, its blUrlMsgVoList array, copying fields and clamping colorType.
 * The whole list reaches the listener only after every group has parsed, and server errors go from
 * onResult to onFailure.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取URL列表
 */
public class UrlsRequest extends BaseSheetaTask {

    private final String org;
    private final String username;

    private UrlsCallback listener;

    public UrlsRequest(String org, String username) {
        super(UrlsRequest.class.getSimpleName());
        this.org = org;
        this.username = username;
    }

    /**
     * Null-checked and used only by onResult.
     */
    private void notifyFailure(ErrorMsg errorMsg) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }

    private void notifySuccess(List<BlUrlResponse.BlUrlGroup> urlGroups) {
        if (listener != null) {
            listener.onSuccess(urlGroups);
        }
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        // Sends org and username, plus the device identifier read when the parameters are built.
        Map<String, String> params = new HashMap<>(3);

        params.put("org", org);
        params.put("username", username);
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/getUrls";
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        notifyFailure(errorMsg);
    }

    @Override
    protected void onSuccess(JSONObject result) throws JSONException {
        // content must be an array of groups. A missing key or an object in its place throws
        // JSONException.
        JSONArray contentArray = result.getJSONArray("content");
        List<BlUrlResponse.BlUrlGroup> blUrlGroups = new ArrayList<>();

        for (int i = 0; i < contentArray.length(); i++) {
            JSONObject obj = contentArray.getJSONObject(i);

            BlUrlResponse.BlUrlGroup item = new BlUrlResponse.BlUrlGroup();
            // authId and authName default to 0 and an empty string when absent, so a group without
            // them still parses.
            item.setId(obj.optLong("authId"));
            item.setName(obj.optString("authName"));

            // Every group needs a blUrlMsgVoList array, even an empty one. Without it the parse
            // stops with JSONException and no groups are delivered.
            JSONArray urlArray = obj.getJSONArray("blUrlMsgVoList");

            List<BlUrlResponse.BlUrlGroup.BlUrlMessage> blUrls = new ArrayList<>();
            for (int j = 0; j < urlArray.length(); j++) {
                BlUrlResponse.BlUrlGroup.BlUrlMessage urlMessage =
                        new BlUrlResponse.BlUrlGroup.BlUrlMessage();
                JSONObject urlObject = urlArray.getJSONObject(j);
                // id, orgId, name and indexUrl are required. icon, authId, authName and urlUuid
                // fall back to an empty string or 0.
                urlMessage.setId(urlObject.getLong("id"));
                urlMessage.setOrgId(urlObject.getLong("orgId"));
                urlMessage.setName(urlObject.getString("name"));
                urlMessage.setIndexUrl(urlObject.getString("indexUrl"));
                urlMessage.setIcon(urlObject.optString("icon"));
                urlMessage.setAuthId(urlObject.optLong("authId"));
                urlMessage.setAuthName(urlObject.optString("authName"));
                urlMessage.setUrlUuid(urlObject.optString("urlUuid"));
                // 颜色类型超出范围时回退为0
                int colorType = urlObject.optInt("colorType", 0);
                // Valid values are 0 to URL_COLOR_ICONS.length - 1, so the value can index it; with 6
                // colors, 6 and -1 both become 0 while 5 is kept.
                if (colorType > AppConstants.URL_COLOR_ICONS.length - 1 ||
                        colorType < 0) {
                    colorType = 0;
                }
                urlMessage.setColorType(colorType);

                blUrls.add(urlMessage);
            }
            item.setUrls(blUrls);
            // Groups keep the order the server sent them in, and so do the URLs inside each group.
            blUrlGroups.add(item);
        }
        // Sent once, after all groups are built. An empty content array sends an empty list.
        notifySuccess(blUrlGroups);
    }

    public void setListener(UrlsCallback listener) {
        this.listener = listener;
    }

    public interface UrlsCallback {
        void onSuccess(List<BlUrlResponse.BlUrlGroup> urlGroups);

        void onFailure(ErrorMsg errorMsg);
    }
}
