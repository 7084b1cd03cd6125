/*
 * Base for the app's form-encoded API calls. Subclasses give a path, parameters and result
 * handlers, and this class turns them into a URL, a form body and signed headers, then decodes the
 * JSON reply. buildBody must run before prepareHeaders, because it stores the params that sign
 * reads. A reply with returnCode 1 goes to onSuccess; any other code goes through onRawResponse,
 * onRetCode and then onResult. Transport errors reach onResult as a message chosen by network
 * state, and a clock-error reply can make the task resend itself once.
 */
package com.alberio.sdwanvpn.api.request;

import android.text.TextUtils;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.NetworkUtils;
import com.alberio.sdwanvpn.utils.SecureKeyHolder;
import com.alberio.sdwanvpn.utils.SignUtil;

import java.net.FileNameMap;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基础Sheeta任务类
 */
public abstract class BaseSheetaTask extends ApiTask {

    /**
     * Method codes read by TaskExecutor; any other value from getMethod makes it refuse the task.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    /**
     * Set by setParams during buildBody and read by sign, so it holds the last built parameters,
     * common fields included.
     */
    protected Map<String, String> params;
    private final String tag;
    /**
     * Marks that the single clock-correction resend has already happened; it is cleared by any
     * reply that does not trigger that resend.
     */
    private boolean clockRetried;


    public BaseSheetaTask(String tag) {
        this.tag = tag;
    }

    protected abstract Map<String, String> buildParams();

    protected abstract void onResult(ErrorMsg errorMsg);

    protected abstract void onSuccess(JSONObject json) throws Exception;

    protected abstract String getPath();

    @Override
    protected String getUrl() {
        return AppConstants.environment.baseUrl + getPath();
    }

    @Override
    protected okhttp3.RequestBody buildBody() {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        // An exception while building is only logged, and the form built so far is still returned,
        // so the request is sent anyway.
        try {
            // 构造参数
            setParams(buildParams());
            // 添加到form表单
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys or values are left out of the form, though they stay in params.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            LogUtil.errorFormat(getTag(),"BaseSheetaTask buildRequestBody error: %s", e.getMessage());
        }
        return builder.build();
    }

    @Override
    protected void prepareHeaders(okhttp3.Request.Builder builder) {
        // 生成sign
        String reqTimestamp = String.valueOf(DeviceInfo.getServerTimeMillis());
        // sign reads params, so it depends on buildBody having run first for this send.
        String sign = sign(reqTimestamp);
        // When the signature is empty, no headers at all are added, authToken included.
        if (!TextUtils.isEmpty(sign)) {
            builder.addHeader("certId", "secureLinkAndroid");
            builder.addHeader("reqTimestamp", reqTimestamp);
            builder.addHeader("sheetaSign", sign);
            builder.addHeader("Connection", "close");
            builder.addHeader("secret", SecureKeyHolder.getInstance().getEncryptedKey());
            builder.addHeader("apiVersion", "3.16.0.0");
            addAuthHeader(builder);
        }
    }

    private void addAuthHeader(okhttp3.Request.Builder builder) {
        String authToken = SDWanVPNApplication.getInstance().getAppComponent().getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            builder.addHeader("authToken", authToken);
        }
    }

    protected String sign(String timeStamp) {
        return SignUtil.sign(params, timeStamp);
    }

    @Override
    protected void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without returnCode counts as code 0.
            int retCode = jsonObject.has("returnCode") ? jsonObject.getInt("returnCode") : 0;
            // For -108 or -101 with a content field, the server time is used to correct the local
            // clock and the task is sent again once. Without content, or after that one resend,
            // these codes take the normal failure path.
            if (retCode == -108 || retCode == -101) {
                if (jsonObject.has("content") && !clockRetried) {
                    // 按服务端返回的时间校准本地时间差，然后重新执行任务
                    long content = jsonObject.getLong("content");
                    // The offset is server seconds minus local seconds. For example, content 1000
                    // and local 990 store 10. The first such reply triggers another send with
                    // params and signature rebuilt.
                    long currentSeconds = System.currentTimeMillis() / 1000;
                    long intervalTime = content - currentSeconds;

                    SdwanPrefs.setIntervalTimeStamp(intervalTime);
                    clockRetried = true;
                    SDWanVPNApplication.getApiClient().execute(this);
                    return;
                }
            }
            // Resetting here lets a later send of the same task get its own clock-correction
            // resend.
            clockRetried = false;
            if (retCode == 1) {
                onSuccess(jsonObject);
            } else {
                // returnMsg defaults to an empty string, and for code 0 that selects the generic
                // retcode_0 text instead of a server message.
                String retMsg = jsonObject.has("returnMsg") ? jsonObject.getString("returnMsg") : "";
                onRawResponse(jsonObject);
                ErrorMsg errorMsg;
                if (retCode == 0 && TextUtils.isEmpty(retMsg)) {
                    errorMsg = ErrorMsg.ofMsgId(R.string.retcode_0);
                } else {
                    errorMsg = ErrorMsg.ofMessage(retCode, retMsg);
                }
                // onRetCode runs before onResult, so a subclass can act on the code before its
                // callback sees the failure.
                onRetCode(retCode);
                onResult(errorMsg);
            }
        } catch (Exception ex) {
            // JSON parse errors and exceptions thrown from onSuccess both land here and are
            // reported as the generic retcode_0 failure.
            LogUtil.errorFormatWithThrowable(getTag(), ex, "parse response error");
            onResult(ErrorMsg.ofMsgId(R.string.retcode_0));
        }
    }

    /**
     * Empty hook for subclasses, called for each non-1 code after onRawResponse.
     */
    protected void onRetCode(int retCode) {

    }

    /**
     * Empty hook that receives the whole reply object for each code other than 1 that the clock
     * resend does not consume.
     */
    protected void onRawResponse(JSONObject response) {

    }

    @Override
    protected void onError(String errorMessage, Exception e) {
        int publicError;
        // Connectivity is checked first, so with no network every exception maps to the 6001 text,
        // whatever its type.
        if (NetworkUtils.isNetworkConnected(SDWanVPNApplication.getAppContext())) {
            // 连接超时等错误
            if (e instanceof SocketTimeoutException) {
                // 请求超时
                publicError = R.string.mobile_code_6002;
            } else {
                // 连接错误
                publicError = R.string.mobile_code_6003;
            }
        } else {
            // 无网络错误
            publicError = R.string.mobile_code_6001;
        }
        onResult(ErrorMsg.ofMsgId(publicError));
    }

    /**
     * Falls back to the generic octet-stream type when Java's file-name map has no type for the
     * path.
     */
    protected String guessContentType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(path);
        if (null == contentType) {
            // 设置未知类型
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    public String getTag() {
        return tag;
    }

    public void setParams(Map<String, String> params) {
        // Keeps the map the subclass built, so addCommonParams writes into it and that map must
        // accept put.
        this.params = params;
        addCommonParams(params);
    }

    private void addCommonParams(Map<String, String> params) {
        // These common fields overwrite any keys of the same name that a subclass put in
        // buildParams.
        String locale = LocaleHelper.isChineseLocale() ? "zh_CN" : "en_GB";
        params.put("locale", locale);
        params.put("deviceModel", DeviceInfo.getDeviceModel());
        params.put("systemModel", DeviceInfo.getOsVersion());
        params.put("system", "2");
        params.put("systemName", DeviceInfo.getSystemName());
    }

}
