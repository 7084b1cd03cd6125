/*
 * Covers the feedback report from start to end: a login error offers the feedback dialog,
 * FeedbackActivity gathers a trimmed description and a day, and the upload is checked field by
 * field along with the log zip it carries. Every test gets a fresh device state, and coarse
 * location is granted before any screen is built. One test stops the gateway to provoke the error,
 * and tearDown restarts it so later tests find it up. Other tests open FeedbackActivity directly
 * with the extras the dialog would pass, in order to check the length rule, the choice of day,
 * where SSO reports return to and a server refusal.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.StandInUploads;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.dialog.FeedbackDialogFragment;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.stub.backend.BackendStub;
import com.alberio.sdwanvpn.utils.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static com.alberio.sdwanvpn.StandInUploads.fields;
import static com.alberio.sdwanvpn.StandInUploads.zipEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a login error the user may retry from, FeedbackDialogFragment offers a report; FeedbackActivity sends the
 * error, the description and the logs of the chosen day (reportUserFeedback), and the stand-in keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * A field, so each test instance gets its own started backend handle.
     */
    private final BackendStub.Handle backend = TestBackend.start();
    /**
     * Tracks the uploads of the "feedback" kind, so tests can fetch the single new upload or check
     * that none was added.
     */
    private final StandInUploads feedbacks = new StandInUploads("feedback");

    @Before
    public void freshDevice() {
        LoginActivityTest.freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Restarts the gateway that the first test stops, so later tests are not left without
        // nodes.
        backend.startGateway();
        LoginActivityTest.endActivitiesOfEarlierTests();
    }

    @Test
    public void loginProblemIsReportedWithTheDaysLogs() throws Exception {
        LoginActivityTest.rememberAccount("ALBERIO", "alice", "Alice@123");
        // With the gateway stopped, no node answers, which gives the client error 6118 that the
        // user may retry.
        backend.stopGateway();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The privacy checkbox is ticked before login is pressed.
        login.findViewById(R.id.img_privacy_check).performClick();
        login.findViewById(R.id.btn_login).performClick();

        // no node answers: a client error the user may retry, so the feedback dialog is offered
        TestBackend.runUntil(() -> login.getSupportFragmentManager().findFragmentByTag(FeedbackDialogFragment.TAG) != null, 30000);
        AlertDialog offer = (AlertDialog) ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(FeedbackDialogFragment.TAG)).getDialog();
        String error = login.getString(R.string.mobile_code_6118);
        assertEquals(error, ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Accepting the offer starts FeedbackActivity once the main looper has run.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        assertEquals(error, text(feedback, R.id.tv_error_code));
        String today = LocalDate.now().toString();
        // The day defaults to today in LocalDate's ISO yyyy-MM-dd form.
        assertEquals(today, text(feedback, R.id.tv_time));
        ((EditText) feedback.findViewById(R.id.et_des)).setText("  Login stops at 'no node' since this morning.  ");
        feedback.findViewById(R.id.tv_confirm).performClick();

        TestBackend.runUntil(() -> feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue("back on the login screen", feedback.isFinishing() && !login.isFinishing());
        Path upload = feedbacks.only();
        Map<String, String> sent = fields(upload);
        // A report about a login problem carries feedbackType "0".
        assertEquals("0", sent.get("feedbackType"));
        assertEquals("ALBERIO", sent.get("org"));
        assertEquals("alice", sent.get("username"));
        assertEquals(error, sent.get("errorMessage"));
        // The description is sent with the spaces around it trimmed.
        assertEquals("Login stops at 'no node' since this morning.", sent.get("errorDescription"));
        // The zip holds just today's app log, named with the date in yyyyMMdd form.
        assertEquals(List.of("Sdwanlog_app_" + day(LocalDate.now()) + ".log"), zipEntries(upload.resolve("0_log_log.zip")));
    }

    @Test
    public void lengthRuleAndThePickedDayDecideWhatIsSent() throws Exception {
        // the day before, the app wrote a log file of its own (the device keeps several days)
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Yesterday's log is written into the app's external log directory, so the device holds
        // logs for two days.
        File old = new File(LogUtil.getExternalLogDir(RuntimeEnvironment.getApplication(), true),
                "Sdwanlog_app_" + day(yesterday) + ".log");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "yesterday's lines\n".getBytes(StandardCharsets.UTF_8));
        // Opened with SSO set to true, so the test can check where the screen goes after sending.
        FeedbackActivity feedback = open("NORTHWIND", "grace", ErrorMsg.ofMsgId(R.string.mobile_code_6116), true);
        EditText description = feedback.findViewById(R.id.et_des);
        TextView send = feedback.findViewById(R.id.tv_confirm);

        // a description of 401 characters (spaces around it not counted) can't be sent
        description.setText(" " + "x".repeat(401) + " ");
        // The counter counts the trimmed text, so 401 x's padded with spaces read 401/400 and the
        // send button turns off.
        assertEquals("401/400", text(feedback, R.id.tv_word_count));
        assertFalse(send.isEnabled());
        description.setText("x".repeat(400) + "   ");
        // Trailing spaces are not counted, so exactly 400 x's pass.
        assertEquals("400/400", text(feedback, R.id.tv_word_count));
        assertTrue(send.isEnabled());

        // the day the problem happened
        feedback.findViewById(R.id.constraint_select_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, while LocalDate's start at 1, hence the minus one.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(yesterday.toString(), text(feedback, R.id.tv_time));
        send.performClick();

        TestBackend.runUntil(() -> feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // only that day's log goes along; a report from the SSO login goes back there
        assertEquals(List.of(old.getName()), zipEntries(feedbacks.only().resolve("0_log_log.zip")));
        Intent next = shadowOf(feedback).getNextStartedActivity();
        // With the SSO flag set, the screen then starts the SSO login screen instead of just
        // finishing.
        assertEquals(SsoLoginFirstActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedReportIsShownAndTheScreenStays() {
        // An account the backend does not know, so the report is refused.
        FeedbackActivity feedback = open("ALBERIO", "nobody", ErrorMsg.ofMsgId(R.string.mobile_code_6118), false);
        ((EditText) feedback.findViewById(R.id.et_des)).setText("Cannot log in.");
        feedback.findViewById(R.id.tv_confirm).performClick();

        String message = LoginActivityTest.waitForMessage(feedback);
        // Some message other than the success text has to be shown.
        assertTrue(message, message.length() > 0 && !message.equals(feedback.getString(R.string.feedback_success)));
        assertFalse(feedback.isFinishing());
        // A refused report leaves no upload behind.
        assertEquals(List.of(), feedbacks.added());
    }

    /** FeedbackActivity as FeedbackDialogFragment starts it. */
    private static FeedbackActivity open(String org, String username, ErrorMsg error, boolean ssoLogin) {
        // Org and username reach the screen as the title and subtitle of a DisplayText extra.
        DisplayText user = new DisplayText();
        user.setTitle(org);
        user.setSubtitle(username);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("com.alberio.sdwanvpn.userInfo", user)
                .putExtra("errorMsg", error)
                .putExtra("isSsoLogin", ssoLogin);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static String text(FeedbackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String day(LocalDate date) {
        // BASIC_ISO_DATE gives eight digits, year then month then day, because a LocalDate has no
        // offset to print.
        return date.format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
