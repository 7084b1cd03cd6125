package com.alberio.sdwanvpn.api.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Thin wrapper over one OkHttpClient: the timeout (milliseconds) applies to connect, read and
 * write, and each request is queued asynchronously.
 */
public class HttpClient {

    private final OkHttpClient client;

    public HttpClient(long timeout) {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static Request.Builder newRequestBuilder() {
        return new Request.Builder();
    }

    /**
     * The response is closed after the callback has read it.
     */
    public void enqueue(Request request, HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.onResponse(response);
                } finally {
                    response.close();
                }
            }
        });
    }
}
