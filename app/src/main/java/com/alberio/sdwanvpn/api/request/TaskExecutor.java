/*
 * Runs BaseSheetaTask instances over HttpClient. execute hands the work to
 * ThreadUtils.executeCacheTask, where the task's URL and method are checked, the request is built,
 * and it is enqueued with a TaskHttpCallback. That callback passes the reply body to the task's
 * onResponse, or a failure to its onError, so the task itself reports each outcome.
 */
package com.alberio.sdwanvpn.api.request;

import android.text.TextUtils;

import com.alberio.sdwanvpn.api.http.HttpCallback;
import com.alberio.sdwanvpn.api.http.HttpClient;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ThreadUtils;

import java.io.IOException;

/**
 * 异步http请求类，使用HttpClient进行接口调用
 */
public class TaskExecutor {

    private static final String TAG = TaskExecutor.class.getSimpleName();

    private final HttpClient httpClient;

    public TaskExecutor() {
        // Default timeout value of 5000, passed to HttpClient.
        this(5000L);
    }

    public TaskExecutor(long timeout) {
        this.httpClient = new HttpClient(timeout);
    }

    private boolean validateTask(BaseSheetaTask task, String url) {
        // Validation failures are only logged; the task gets no onError or onResult, so its
        // callback is never called.
        if (TextUtils.isEmpty(url)) {
            LogUtil.errorChunked(TAG, "invalid task request url");
            return false;
        }
        if (task.getMethod() != BaseSheetaTask.METHOD_GET && task.getMethod() != BaseSheetaTask.METHOD_POST) {
            LogUtil.errorChunked(TAG, "invalid task method");
            return false;
        }
        return true;
    }

    private void executeTask(BaseSheetaTask task) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        String targetUrl = task.getUrl();
        if (!validateTask(task, targetUrl)) {
            LogUtil.errorChunked(TAG, "invalid job, can not execute");
            return;
        }
        // 构造http接口请求
        okhttp3.Request.Builder builder = HttpClient.newRequestBuilder();
        builder.url(targetUrl);
        // For POST, buildBody must come before prepareHeaders, because the signature is computed
        // from the params that buildBody stores.
        if (task.getMethod() == BaseSheetaTask.METHOD_POST) {
            okhttp3.RequestBody body = task.buildBody();
            if (body == null) {
                LogUtil.errorChunked(TAG, "request parameters is null");
                return;
            }
            task.prepareHeaders(builder);
            builder.post(body);
        } else if (task.getMethod() == BaseSheetaTask.METHOD_GET) {
            // GET requests get neither a body nor the signed headers.
            builder.get();
        }
        // 执行请求
        this.httpClient.enqueue(builder.build(), new TaskHttpCallback(task));
    }

    public void execute(BaseSheetaTask task) {
        // Returns at once, and the request is built and queued through
        // ThreadUtils.executeCacheTask.
        ThreadUtils.executeCacheTask(() -> executeTask(task));
    }

    private static class TaskHttpCallback extends HttpCallback {

        private final BaseSheetaTask task;

        public TaskHttpCallback(BaseSheetaTask task) {
            this.task = task;
        }

        @Override
        public void onFailure(okhttp3.Call call, Exception e) {
            // e may be null, and the message then becomes the literal text "null message".
            String errorMsg = e != null ? e.getMessage() : "null message";
            LogUtil.errorFormatWithThrowable(TAG, e, "onError %s, errorMsg: %s", task.getTag(), errorMsg);
            task.onError(errorMsg, e);
        }

        @Override
        public void onResponse(okhttp3.Response response) {
            try {
                // Reading the body can throw IOException, which is routed to onError like a
                // transport failure.
                String content = response.body().string();
                task.onResponse(content);
            } catch (IOException ex) {
                task.onError(ex.getMessage(), ex);
            }
        }
    }

}
