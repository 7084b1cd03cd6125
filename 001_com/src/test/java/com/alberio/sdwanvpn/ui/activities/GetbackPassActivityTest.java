package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;

import com.alberio.sdwanvpn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alberio.sdwanvpn.ui.activities.GetbackPassFirstActivityTest.dismissMessage;
import static com.alberio.sdwanvpn.ui.activities.GetbackPassFirstActivityTest.type;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J14's last step, the new password: the code's password rule, and a reset key the stand-in no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class GetbackPassActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void passwordRuleAndStaleKey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetbackPassActivity.class)
                .putExtra("corp", "ALBERIO").putExtra("userName", "fred").putExtra("secretKey", "0123456789abcdef")
                .putExtra("resetPassType", 0);
        GetbackPassActivity reset = screens.open(GetbackPassActivity.class, intent);

        // one field filled: the button stays off
        type(reset, R.id.et_password, "password");
        assertFalse(reset.findViewById(R.id.bt_confirm).isEnabled());
        // letters only: the rule's message, nothing sent
        type(reset, R.id.et_new_password, "password");
        reset.findViewById(R.id.bt_confirm).performClick();
        assertEquals(reset.getString(R.string.secret_invalid), waitForMessage(reset));
        dismissMessage(reset);

        // a good password with a key the stand-in never issued: its answer, still on this screen
        type(reset, R.id.et_password, "Fred@4567");
        type(reset, R.id.et_new_password, "Fred@4567");
        reset.findViewById(R.id.bt_confirm).performClick();
        assertEquals("The reset key is wrong or has expired; verify again", waitForMessage(reset));
        assertFalse(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
