/*
 * Requests a new token with an empty parameter map and passes the string found under "content" to
 * the listener; errors are logged and then forwarded to onError.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefreshTokenRequest extends BaseSheetaTask {
    private static final String LOG_TAG = "u";

    private RefreshTokenListener listener;

    public RefreshTokenRequest() {
        super(LOG_TAG);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        return new HashMap<>();
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/refreshToken";
    }

    @Override
    protected void onResult(ErrorMsg error) {
        LogUtil.errorFormat(getTag(), "refresh token error: %s", error.getMessage());
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        if (response.has("content")) {
            // Here "content" is read as a string rather than an object; if the key is absent
            // neither listener callback runs.
            String token = response.getString("content");
            if (listener != null) {
                listener.onSuccess(token);
            }
        }
    }

    public void setListener(RefreshTokenListener listener) {
        this.listener = listener;
    }

    public interface RefreshTokenListener {
        void onSuccess(String token);

        void onError(ErrorMsg error);
    }
}
