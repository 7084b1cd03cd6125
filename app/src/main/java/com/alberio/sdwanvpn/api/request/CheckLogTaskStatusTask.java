/*
 * Posts the account's org, username, device id and app version to the check-log-task endpoint,
 * then reads two flags from the reply's content object. BaseSheetaTask builds, signs and parses
 * the request, and calls onSuccess only for returnCode 1. A hasLogTask of 1 calls the callback's
 * onSuccess, and an accountExpired of 1 sets the stored expired flag. When neither flag is 1, the
 * callback hears nothing at all.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志任务状态检查逻辑如下：
 * 调用检查日志任务接口，1、查询是否有日志任务在执行；2、查询账号是否以即将或者已经过期
 */
public class CheckLogTaskStatusTask extends BaseSheetaTask {

    private final DisplayText account;
    private CheckLogTaskCallback callback;

    public CheckLogTaskStatusTask(DisplayText account) {
        super(CheckLogTaskStatusTask.class.getSimpleName());
        this.account = account;
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        if (null != callback) {
            callback.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        // getJSONObject throws if content is missing or not an object. BaseSheetaTask catches that
        // and reports retcode_0 through onResult, so the callback gets onFailure.
        JSONObject content = json.getJSONObject("content");
        // 查询是否有日志任务在执行
        if (1 == (content.has("hasLogTask") ? content.getInt("hasLogTask") : 0)) {
            notifyHasLogTask();
        }
        // 查询账号是否以即将或者已经过期
        if (1 == (content.has("accountExpired") ? content.getInt("accountExpired") : 0)) {
            // Only true is ever written here. A later reply with accountExpired 0 does not clear a
            // flag set earlier.
            SdwanPrefs.setAccountExpired(true);
        }

    }

    /**
     * The callback's onSuccess means that a log task is running, not just that the request worked.
     * A successful reply with hasLogTask 0 leaves the callback silent.
     */
    private void notifyHasLogTask() {
        if (null != callback) {
            callback.onSuccess();
        }
    }


    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected Map<String, String> buildParams() {
        // version is read from the application context at build time.
        Map<String, String> map = new HashMap<>(5);
        map.put("org", account.getTitle());
        map.put("username", account.getSubtitle());
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        map.put("version", DeviceInfo.getVersionName(SDWanVPNApplication.getAppContext()));

        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/checkLogTask";
    }

    public interface CheckLogTaskCallback {
        void onFailure(ErrorMsg errorMsg);
        void onSuccess();
    }

    public void setCallback(CheckLogTaskCallback callback) {
        this.callback = callback;
    }
}
