package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;

import com.alberio.sdwanvpn.R;

import de.blinkt.openvpn.core.StatusInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alberio.sdwanvpn.ui.activities.GetbackPassFirstActivityTest.newPassword;
import static com.alberio.sdwanvpn.ui.activities.GetbackPassFirstActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The password recovery's last step, the new password: the code's password rule, a reset key the stand-in no longer knows, a running VPN. */
@RunWith(RobolectricTestRunner.class)
public class GetbackPassActivityTest {

    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void passwordRuleAndStaleKey() {
        GetbackPassActivity reset = steps.build(resetScreen("fred", "0123456789abcdef"));

        // one field filled: the button stays off
        type(reset, R.id.et_password, "password");
        assertFalse(reset.findViewById(R.id.bt_confirm).isEnabled());
        // letters only: the rule's message, nothing sent
        type(reset, R.id.et_new_password, "password");
        reset.findViewById(R.id.bt_confirm).performClick();
        assertEquals(reset.getString(R.string.secret_invalid), steps.awaitMessage(reset));
        steps.closeMessage(reset);

        // a good password with a key the stand-in never issued: its answer, still on this screen
        newPassword(reset, "Fred@4567", "Fred@4567");
        assertEquals("The reset key is wrong or has expired; verify again", steps.awaitMessage(reset));
        assertFalse(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void refusedResetWhileConnectedKeepsTheVpn() throws Exception {
        MainActivity main = steps.loggedIn("ALBERIO", "alice", true);
        // the code alice's phone gets, and the reset key it gives (as GetbackPassFirst and InputSms ask for them)
        steps.post("sms/reset/sendSmsCode", "org=ALBERIO&areaCode=86&mobileNumber=13800000001");
        String validated = steps.post("validateSmsCode", "type=1&org=ALBERIO&areaCode=86&mobileNumber=13800000001&smsCode="
                + steps.backend.lastCode("13800000001"));
        GetbackPassActivity reset = steps.build(resetScreen("alice", new JSONObject(validated).getJSONObject("content").getString("secretKey")));

        newPassword(reset, "Alice@4567", "Alice@4567");
        assertEquals("Parameter newPassword is missing", steps.awaitMessage(reset));
        assertEquals(StatusInfo.ConnectionState.CONNECTED, steps.host.engineState());
        assertFalse(main.isFinishing() || reset.isFinishing());
    }

    private static Intent resetScreen(String username, String secretKey) {
        return new Intent(RuntimeEnvironment.getApplication(), GetbackPassActivity.class)
                .putExtra("corp", "ALBERIO").putExtra("userName", username).putExtra("secretKey", secretKey)
                .putExtra("resetPassType", 0);
    }
}
