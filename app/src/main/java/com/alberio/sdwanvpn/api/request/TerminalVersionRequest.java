/*
 * Asks the server for version info for a project label and architecture type 2, and turns the
 * reply into a VersionInfo for the listener. A reply without "content" or without "version" is
 * reported as retcode_0 through the same onError callback used for failures passed to onResult.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.VersionInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TerminalVersionRequest extends BaseSheetaTask {
    /**
     * Sent as the string "2" in every request.
     */
    private static final int ARCH_TYPE = 2;

    private final String projectLabel;
    private TerminalVersionListener listener;

    public TerminalVersionRequest(String projectLabel) {
        super(TerminalVersionRequest.class.getSimpleName());
        this.projectLabel = projectLabel;
    }

    private void dispatchError(ErrorMsg error) {
        TerminalVersionListener listeners = listener;
        if (listeners != null) {
            listeners.onError(error);
        }
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(2);
        params.put("projectLabel", projectLabel);
        params.put("archType", String.valueOf(ARCH_TYPE));
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/getTerminalVersionInfo";
    }

    @Override
    protected void onResult(ErrorMsg error) {
        dispatchError(error);
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        if (response.has("content")) {
            JSONObject content = response.getJSONObject("content");
            // "version" is the only required field: content holding just a version yields an empty
            // download URL, update type 1 and an empty versionMark.
            if (!content.has("version")) {
                dispatchError(ErrorMsg.ofMsgId(R.string.retcode_0));
                return;
            }
            String version = content.getString("version");
            String downloadUrl = content.optString("pkgDownloadUrl", "");
            int updateType = content.optInt("updateType", 1);
            String deprecatedVersion = content.optString("versionMark", "");

            // Constructor order is download URL, update type, versionMark, then version.
            VersionInfo versionInfo = new VersionInfo(downloadUrl, updateType, deprecatedVersion, version);

            // A single read into a local keeps a concurrent setListener(null) from causing a
            // NullPointerException between the check and the call.
            TerminalVersionListener listeners = listener;
            if (listeners != null) {
                listeners.onSuccess(versionInfo);
            }
        } else {
            dispatchError(ErrorMsg.ofMsgId(R.string.retcode_0));
        }
    }

    public void setListener(TerminalVersionListener listener) {
        this.listener = listener;
    }

    public interface TerminalVersionListener {
        void onSuccess(VersionInfo versionInfo);

        void onError(ErrorMsg error);
    }
}
