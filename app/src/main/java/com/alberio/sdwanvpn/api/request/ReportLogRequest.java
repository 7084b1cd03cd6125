/*
 * Uploads the app's log directories as one zip file, together with org, username and device id, to
 * REPORT_LOG_PATH and reports the result through a listener. It overrides header preparation to
 * add signed timestamp headers and body building to send a multipart form. buildParams supplies
 * the form fields, and two log directories are zipped into a single "file" part.
 */
package com.alberio.sdwanvpn.api.request;

import android.text.TextUtils;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.body.MultipartRequest;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.FileUtils;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportLogRequest extends BaseSheetaTask {
    public static final String REPORT_LOG_PATH = "/vpnApi/is/vpn/reportLog";
    private final DisplayText credentials;
    private ReportLogListener listener;

    public ReportLogRequest(DisplayText credentials) {
        super(ReportLogRequest.class.getSimpleName());
        this.credentials = credentials;
    }

    private void dispatchError(ErrorMsg msg) {
        ReportLogListener listener = this.listener;
        if (listener != null) {
            listener.onError(msg);
        }
    }

    private void dispatchSuccess() {
        ReportLogListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    protected void prepareHeaders(okhttp3.Request.Builder builder) {
        // The same timestamp string is signed and sent as "reqTimestamp"; if sign returns an empty
        // value none of the five headers are added.
        String timestamp = String.valueOf(DeviceInfo.getServerTimeMillis());
        String sign = sign(timestamp);
        if (!TextUtils.isEmpty(sign)) {
            builder.addHeader("certId", "secureLinkAndroid")
                    .addHeader("reqTimestamp", timestamp)
                    .addHeader("sheetaSign", sign)
                    .addHeader("Connection", "close")
                    .addHeader("apiVersion", "3.16.0.0");
        }
    }

    @Override
    protected okhttp3.RequestBody buildBody() {
        MultipartRequest.MultipartRequestBuilder bodyBuilder = new MultipartRequest.MultipartRequestBuilder();
        bodyBuilder.setType(okhttp3.MultipartBody.FORM);
        try {
            // The loop reads the inherited params field, so setParams must run first with this
            // request's map.
            setParams(buildParams());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                bodyBuilder.addFormField(key, value);
            }
            String fileName = "file.zip";
            String typeName = guessContentType(fileName);
            List<File> files = new ArrayList<>();
            // The true and false variants give two log directories that zipFiles packs into one
            // archive, sent as file.zip with a content type guessed from that name.
            files.add(new File(LogUtil.getExternalLogDir(SDWanVPNApplication.getAppContext(), true)));
            files.add(new File(LogUtil.getExternalLogDir(SDWanVPNApplication.getAppContext(), false)));
            bodyBuilder.addFilePart("file", fileName, okhttp3.RequestBody.create(okhttp3.MediaType.parse(typeName), FileUtils.zipFiles(files)));
        } catch (Exception e) {
            LogUtil.errorFormat(getTag(), "report log error: %s", e.getMessage());
        }
        return bodyBuilder.build();
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(4);
        params.put("org", credentials.getTitle());
        params.put("username", credentials.getSubtitle());
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        // Fixed to "zip" to match the zipped file part added in buildBody.
        params.put("format", "zip");
        return params;
    }

    @Override
    protected String getPath() {
        return REPORT_LOG_PATH;
    }

    @Override
    protected void onResult(ErrorMsg error) {
        dispatchError(error);
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        dispatchSuccess();
    }

    public void setListener(ReportLogListener listener) {
        this.listener = listener;
    }

    public interface ReportLogListener {
        void onSuccess();

        void onError(ErrorMsg errorMsg);
    }
}
