package com.alberio.sdwanvpn.hookcheck;

import com.alberio.sdwanvpn.utils.SLNativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks as libsl_utils calls them back through SLNativeUtil; its own native checks answer nothing here. */
@RunWith(RobolectricTestRunner.class)
public class HookDetectorTest {

    @Test
    public void noHookDebuggerOrRootHere() {
        // the process id is 0 here, so /proc/0/maps cannot be read: that is only logged
        assertFalse(SLNativeUtil.kbkk());
        assertFalse(new HookDetector().isNativeHooked());
        assertFalse(SLNativeUtil.tbkt());
        assertFalse(SLNativeUtil.ibki());
    }

    @Test
    public void emulatorBuildIsRecognised() {
        assertFalse(SLNativeUtil.rbkr());
        ShadowBuild.setFingerprint("generic_x86/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        assertTrue(SLNativeUtil.rbkr());
    }
}
