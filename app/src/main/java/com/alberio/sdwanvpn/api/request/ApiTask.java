/*
 * Defines the steps an HTTP task gives its executor: a method code, a URL, a body and headers,
 * plus handlers for a response string or an error.
 */
package com.alberio.sdwanvpn.api.request;

public abstract class ApiTask {

    protected abstract int getMethod();

    protected abstract String getUrl();

    protected abstract okhttp3.RequestBody buildBody();

    protected abstract void prepareHeaders(okhttp3.Request.Builder builder);

    protected abstract void onResponse(String response);

    protected abstract void onError(String errorMsg, Exception exception);
}
