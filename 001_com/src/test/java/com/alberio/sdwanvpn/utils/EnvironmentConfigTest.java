package com.alberio.sdwanvpn.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The environment the app starts in, and where its API and SSO requests go. */
public class EnvironmentConfigTest {

    @Test
    public void startsInReleaseUnlessTheSystemPropertiesPointElsewhere() {
        assertEquals(EnvironmentConfig.RELEASE, AppConstants.environment);
        assertEquals(System.getProperty("sdwan.baseUrl", "https://api.example"), AppConstants.environment.baseUrl);
        assertEquals(System.getProperty("sdwan.ssoUrl", "https://sso.example"), AppConstants.environment.ssoUrl);
    }

    @Test
    public void lookupByKeyAndByIndex() {
        assertEquals(EnvironmentConfig.PRE_RELEASE, EnvironmentConfig.fromKey("pre_release"));
        assertEquals(EnvironmentConfig.RELEASE, EnvironmentConfig.fromKey("unknown"));
        assertEquals(EnvironmentConfig.TEST_B, EnvironmentConfig.fromIndex(3));
        assertEquals(EnvironmentConfig.DEBUG, EnvironmentConfig.fromIndex(9));
    }
}
