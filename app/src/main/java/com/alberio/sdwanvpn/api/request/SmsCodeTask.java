/*
 * Base class for tasks that post an SMS code request for a mobile number. buildParams fills in the
 * org, mobile number, area code and device id, then passes the map to the subclass's addParams for
 * flow-specific fields. BaseSheetaTask then adds the common fields, signs, and maps the reply to
 * the one SmsCodeCallback. Each subclass must supply both getPath and addParams.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送短信验证码到指定手机的任务基类
 */
public abstract class SmsCodeTask extends BaseSheetaTask {

    private final String org;
    private final String mobileNumber;
    private final String areaCode;
    private SmsCodeCallback callback;

    public SmsCodeTask(String org, String mobileNumber, String areaCode) {
        // Every subclass uses the tag "SmsCodeTask", so log lines do not tell the SMS flows apart.
        super(SmsCodeTask.class.getSimpleName());
        this.mobileNumber = mobileNumber;
        this.org = org;
        this.areaCode = areaCode;
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>(6);
        map.put("org", org);
        map.put("mobileNumber", mobileNumber);
        map.put("areaCode", areaCode);
        map.put("deviceId", DeviceInfo.getDeviceIdentifier());
        // The map addParams returns becomes the request params. It must keep the shared fields put
        // in above.
        return addParams(map);
    }

    /**
     * It may add to the given map and return it, or return another map. If it returns null,
     * addCommonParams fails inside buildBody's try block, and the error is only logged.
     */
    protected abstract Map<String, String> addParams(Map<String, String> params);

    @Override
    protected void onResult(ErrorMsg errorMsg) {
        // All SMS flows share this failure path. Server codes, network errors and parse errors all
        // end here.
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
    }

    @Override
    protected void onSuccess(JSONObject json) {
        // The reply's content is not read.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public interface SmsCodeCallback {
        void onFailure(ErrorMsg errorMsg);
        void onSuccess();
    }

    public void setCallback(SmsCodeCallback callback) {
        this.callback = callback;
    }

}
