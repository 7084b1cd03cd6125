/*
 * Drives the log upload flow through the app's API client. startCheckLog sends a status check and,
 * only when it succeeds, chains into startReportLog with the same DisplayText. startReportLog
 * posts a loading event on the EventBus before running the report request. Failures at either step
 * are only logged, so nothing is retried.
 */
package com.alberio.sdwanvpn.schedule;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.CheckLogTaskStatusTask;
import com.alberio.sdwanvpn.api.request.ReportLogRequest;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.EventBus;
import com.alberio.sdwanvpn.utils.LoadingEvent;
import com.alberio.sdwanvpn.utils.LogUtil;

public class ScheduleLogTasks {

    public static final String TAG = ScheduleLogTasks.class.getSimpleName();

    /**
     * A failed check ends the flow after logging error.getMessage(); startReportLog is reached
     * only from onSuccess.
     */
    public static void startCheckLog(final DisplayText displayText) {
        CheckLogTaskStatusTask checkLogTaskStatusTask = new CheckLogTaskStatusTask(displayText);
        checkLogTaskStatusTask.setCallback(new CheckLogTaskStatusTask.CheckLogTaskCallback() {
            @Override
            public void onFailure(ErrorMsg error) {
                LogUtil.infoFormat(TAG, "ChecklogTask execution failed, msg[%s]", error.getMessage());
            }

            @Override
            public void onSuccess() {
                startReportLog(displayText);
            }
        });
        SDWanVPNApplication.getApiClient().execute(checkLogTaskStatusTask);
    }

    public static void startReportLog(final DisplayText displayText) {
        // Posted before the request is even queued, so listeners switch to loading whether or not
        // the report later fails.
        EventBus.post(new LoadingEvent(true));

        ReportLogRequest reportLogTask = new ReportLogRequest(displayText);
        reportLogTask.setListener(new ReportLogRequest.ReportLogListener() {
            @Override
            public void onError(ErrorMsg error) {
                LogUtil.infoFormat(TAG, "ReportLogTask execution failed, msg[%s]", error.getMessage());
            }

            @Override
            public void onSuccess() {

            }
        });
        SDWanVPNApplication.getApiClient().execute(reportLogTask);
    }

}
