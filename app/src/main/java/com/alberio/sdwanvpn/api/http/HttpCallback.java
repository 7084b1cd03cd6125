package com.alberio.sdwanvpn.api.http;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of one request queued through HttpClient: onFailure for a network error,
 * onResponse for any HTTP reply (its body already read). Callbacks run on the main thread.
 */
public abstract class HttpCallback {

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(Response response);
}
