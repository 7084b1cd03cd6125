package com.alberio.sdwanvpn.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The environments looked up by key and by index, with their fallbacks. */
public class EnvironmentConfigTest {

    @Test
    public void lookupByKeyAndByIndex() {
        assertEquals(EnvironmentConfig.PRE_RELEASE, EnvironmentConfig.fromKey("pre_release"));
        assertEquals(EnvironmentConfig.RELEASE, EnvironmentConfig.fromKey("unknown"));
        assertEquals(EnvironmentConfig.TEST_B, EnvironmentConfig.fromIndex(3));
        assertEquals(EnvironmentConfig.DEBUG, EnvironmentConfig.fromIndex(9));
    }
}
