/*
 * Sends a user feedback report as a multipart form. buildParams turns the AlertInfo and device
 * details into text fields, and buildBody adds those fields first. buildBody then adds a zip of
 * the log files whose names contain the alert's hint id, then one part per attached image. Image
 * parts are added from pool threads while buildBody blocks on a latch, so the builder is written
 * by several threads during that step. prepareHeaders signs the request with a server-time
 * timestamp. The onSuccess and onResult hooks pass the outcome to the listener set through
 * setListener, if there is one.
 */
package com.alberio.sdwanvpn.api.request;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.body.MultipartRequest;
import com.alberio.sdwanvpn.model.AlertInfo;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.FileUtils;
import com.alberio.sdwanvpn.utils.ImageUtils;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class FeedbackReport extends BaseSheetaTask {
    /**
     * Holds the same text as the literal that getPath returns; getPath does not read this
     * constant.
     */
    public static final String feedbackPath = "/vpnApi/is/vpn/reportUserFeedback";
    private final AlertInfo feedback;
    /**
     * May stay null: both notify helpers check it, and a result that arrives before setListener is
     * called is dropped.
     */
    private FeedbackListener listener;

    public FeedbackReport(AlertInfo feedback) {
        super(FeedbackReport.class.getSimpleName());
        this.feedback = feedback;
    }

    /**
     * Submits one uploadImage call per image and then blocks until each has counted down, so
     * buildBody builds only after every image has been tried. A null or empty list adds nothing.
     * If the wait is interrupted, the InterruptedException reaches buildBody's catch, which logs
     * it and still builds with the parts added so far.
     */
    private void uploadImages(List<ImageEntity> images, MultipartRequest.MultipartRequestBuilder builder)
            throws InterruptedException {
        if (images == null || images.isEmpty()) {
            return;
        }

        final ContentResolver resolver = SDWanVPNApplication.getAppContext().getContentResolver();
        // The count equals the number of images, and uploadImage counts down in its finally block,
        // so a failed image still releases its share of the wait.
        final CountDownLatch latch = new CountDownLatch(images.size());
        for (ImageEntity image: images) {
            ThreadUtils.executeCommonTask(() -> uploadImage(image, resolver, builder, latch));
        }
        latch.await();
    }

    /**
     * The id is the alert hint with hyphens removed before file names are matched, so "ab-12"
     * picks up files whose names contain "ab12". An empty id, no matching file, or a zip error
     * (which is logged) leaves the report without a log part.
     */
    private void uploadLogs(String id, MultipartRequest.MultipartRequestBuilder builder) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        String noHyphenId = id.replace("-", "");
        List<File> files = collectLogFiles(noHyphenId);
        if (files.isEmpty()) {
            return;
        }

        try {
            String zipName = "log.zip";
            // The content type comes from the fixed name "log.zip", not from the files inside it.
            RequestBody logsBody = RequestBody.create(MediaType.parse(guessContentType(zipName)),
                    FileUtils.zipFiles(files));
            builder.addFilePart("log", zipName, logsBody);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(getTag(), "zip log failure", e);
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFailure(ErrorMsg msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

    /**
     * Returns null, not an empty array, when the directory is missing, listing fails or no name
     * matches, so callers test only for null. Matching is a plain substring test on the file name.
     */
    private File[] findFiles(File dir, String containText) {
        if (!dir.exists()) {
            return null;
        }

        File[] files = dir.listFiles((file, name) -> name.contains(containText));
        if (files == null || files.length == 0) {
            return null;
        }
        return files;
    }

    /**
     * Collects matches from both external log directories, the one from getExternalLogDir(...,
     * true) first, then the one from false. The result is an empty list, never null, when neither
     * directory matches.
     */
    private List<File> collectLogFiles(String errorId) {
        getTag();
        List<File> files = new ArrayList<>();

        final File vpnDir = new File(LogUtil.getExternalLogDir(SDWanVPNApplication.getAppContext(), true));
        final File[] vpnFiles = findFiles(vpnDir, errorId);
        if (vpnFiles != null) {
            files.addAll(Arrays.asList(vpnFiles));
        }

        final File gatewayDir = new File(LogUtil.getExternalLogDir(SDWanVPNApplication.getAppContext(), false));
        final File[] gatewayFiles = findFiles(gatewayDir, errorId);
        if (gatewayFiles != null) {
            files.addAll(Arrays.asList(gatewayFiles));
        }

        return files;
    }

    /**
     * Runs on a pool thread. It reads the image through the content resolver and adds it as an
     * "images" part named after image.name. Any Throwable skips only this image.
     */
    private void uploadImage(ImageEntity image, ContentResolver resolver,
                             MultipartRequest.MultipartRequestBuilder builder, CountDownLatch latch) {
        String contentType = guessContentType(image.name);
        try {
            RequestBody body = RequestBody.create(MediaType.parse(contentType),
                    ImageUtils.loadImage(resolver, image.uri).toByteArray());
            builder.addFilePart("images", image.name, body);
        } catch (Throwable e) {
            LogUtil.errorWithThrowable(getTag(), "get image error", e);
        } finally {
            latch.countDown();
        }
    }

    /**
     * Steps run in order: text fields, then logs, then images. An exception in any step is logged,
     * and builder.build() still returns a body with the parts added before the failure.
     */
    @Override
    protected RequestBody buildBody() {
        MultipartRequest.MultipartRequestBuilder builder = new MultipartRequest.MultipartRequestBuilder();
        builder.setType(MultipartBody.FORM);
        try {
            // buildParams runs here, before the loop below reads the inherited params map.
            setParams(buildParams());
            for (Map.Entry<String, String> entry: params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();

                getTag();
                builder.addFormField(key, val);
            }

            // log files
            uploadLogs(feedback.getHint(), builder);

            // images
            uploadImages(feedback.getItems(), builder);
        } catch (Exception e) {
            LogUtil.errorFormat(getTag(), "report log error: %s", e.getMessage());
        }

        return builder.build();
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(11);
        DisplayText user = feedback.getDisplayText();
        Context context = SDWanVPNApplication.getAppContext();
        params.put("org", user != null? user.getTitle(): "");
        params.put("username", user != null? user.getSubtitle(): "");
        params.put("deviceId", DeviceInfo.getDeviceIdentifier());
        params.put("version", DeviceInfo.getVersionName(context));
        params.put("feedbackType", String.valueOf(feedback.getType().code));
        params.put("errorMessage", feedback.getTitle());
        params.put("errorDescription", feedback.getDescription());
        params.put("deviceName", DeviceInfo.getBluetoothName(context));
        return params;
    }

    @Override
    protected void prepareHeaders(Request.Builder builder) {
        // The same timestamp goes into the reqTimestamp header and into sign, so the header and
        // the signature agree.
        final String timestamp = String.valueOf(DeviceInfo.getServerTimeMillis());
        String sheetaSign = sign(timestamp);

        // If sign returns an empty value, none of these headers are added and the request goes
        // without them.
        if (!TextUtils.isEmpty(sheetaSign)) {
            builder.addHeader("certId", "secureLinkAndroid")
                    .addHeader("reqTimestamp", timestamp)
                    .addHeader("sheetaSign", sheetaSign)
                    .addHeader("Connection", "close")
                    .addHeader("apiVersion", "3.16.0.0");
            getTag();
        }
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/reportUserFeedback";
    }

    @Override
    protected void onResult(ErrorMsg msg) {
        notifyFailure(msg);
    }

    @Override
    protected void onSuccess(JSONObject object) throws Exception {
        notifySuccess();
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * The code of each constant, from 0 to 2, is what buildParams sends as feedbackType.
     */
    public enum FeedbackType {
        LOGIN_ERROR(0),
        DYSFUNCTION(1),
        SUGGESTION(2);

        int code;

        FeedbackType(int code) {
            this.code = code;
        }
    }

    public interface FeedbackListener {
        void onSuccess();
        void onFailure(ErrorMsg errorMsg);
    }
}
