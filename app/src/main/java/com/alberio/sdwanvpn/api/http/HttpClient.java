package com.alberio.sdwanvpn.api.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
     * The callback runs on the main thread (its callers set LiveData values there). The body is
     * read on OkHttp's thread and handed on in memory, so reading it there does no network I/O.
     */
    public void enqueue(Request request, HttpCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    Response read = response.newBuilder()
                            .body(ResponseBody.create(body.contentType(), body.bytes())).build();
                    mainHandler.post(() -> callback.onResponse(read));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onFailure(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
