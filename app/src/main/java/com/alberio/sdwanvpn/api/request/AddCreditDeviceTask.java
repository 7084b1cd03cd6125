/*
 * Registers the current device as a credit device for the account held in a DisplayText. It sends
 * a POST whose form carries the account's title as org and its subtitle as username, plus the
 * device identifier, app version, device name, MAC address and location text. On success it
 * launches an ActionLauncher report with the success string and then calls the callback. On return
 * code 2044 it first launches a report with the upper-limit string, and the failure then reaches
 * the callback.
 */
package com.alberio.sdwanvpn.api.request;

import android.content.Context;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocationHelper;
import com.alberio.sdwanvpn.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCreditDeviceTask extends BaseSheetaTask {
    private final DisplayText account;
    /**
     * Optional; set it through setCallback before the task runs, because a null callback just
     * drops the outcome.
     */
    private AddCreditDeviceCallback callback;

    public AddCreditDeviceTask(DisplayText account) {
        super(AddCreditDeviceTask.class.getSimpleName());
        this.account = account;
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected Map<String, String> buildParams() {
        // BaseSheetaTask.setParams adds its common fields to this same map afterwards, so the map
        // must stay mutable.
        Map<String, String> map = new HashMap<>(8);
        Context context = SDWanVPNApplication.getAppContext();
        map.put("org", account.getTitle());
        map.put("username", account.getSubtitle());
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        map.put("version", DeviceInfo.getVersionName(context));
        map.put("deviceName", DeviceInfo.getBluetoothName(context));
        map.put("deviceMac", DeviceInfo.getWlanMacAddress());
        map.put("deviceLbs", LocationHelper.getInstance().getLocationText());
        return map;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/addCreditDevice";
    }

    @Override
    protected void onRetCode(int returnCode) {
        // BaseSheetaTask calls onRetCode before onResult, so for 2044 the report is launched first
        // and callback.onFailure follows.
        if (returnCode == 2044) {
            ActionLauncher.create(account, 9, 0,
                            StringUtils.getStringById(R.string.credit_device_upper_limit))
                    .launch();
        }
    }

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        if (null != callback) {
            callback.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject json) throws Exception {
        // An exception from launch or from the callback is caught in BaseSheetaTask.onResponse and
        // reported through onResult, which reaches callback.onFailure.
        ActionLauncher.create(account, 9, 1,
                        StringUtils.getStringById(R.string.credit_device_success))
                .launch();
        if (null != callback) {
            callback.onSuccess();
        }
    }

    public interface AddCreditDeviceCallback {

        void onFailure(ErrorMsg errorMsg);

        void onSuccess();
    }

    public void setCallback(AddCreditDeviceCallback callback) {
        this.callback = callback;
    }
}
