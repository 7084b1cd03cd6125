package com.alberio.sdwanvpn.report.action;

import com.alberio.sdwanvpn.api.request.UserActionReport;
import com.alberio.sdwanvpn.model.DisplayText;

/**
 * Reports one user action: create() fixes the values, launch() hands a UserActionReport with the
 * current tunnel value as its virtual address to the registered API client.
 */
public class ActionLauncher {

    private final UserActionReport report;

    private ActionLauncher(UserActionReport report) {
        this.report = report;
    }

    public static ActionLauncher create(DisplayText user, int action, int status, String content) {
        return new ActionLauncher(new UserActionReport(user, action, status, content,
                ServiceRegistry.getInstance().getTunInterface()));
    }

    public void launch() {
        ServiceRegistry.getInstance().getApiClient().execute(report);
    }
}
