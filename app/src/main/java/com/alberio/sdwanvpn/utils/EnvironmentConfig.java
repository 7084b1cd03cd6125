/*
 * Lists the backend environments, each bundling a lookup key, a numeric index, an API base URL, a
 * public key, a display label and an SSO URL. fromIndex and fromKey turn a stored index or key
 * back into a constant. The constructor runs once per constant when the enum is first loaded, so
 * the system property overrides are read only at that moment.
 */
package com.alberio.sdwanvpn.utils;

public enum EnvironmentConfig {
    RELEASE("release", 0,
            "https://api.example",
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSBCDJeCGCGqfhvcnTjbFmxj1Mc7fBWlI5ndx0MkehUwRbOsDoqQT4QF8Aj5ZoxYzS4RuwFdAtARWcVV8R6euF+Ot8xRwVvitunhr3wV24RshiyubfR+I08drjvaXpa46ObdqlI00ipXTDMpFEE/8GHDwznz0H0HybHeL7DlsUIQIDAQAB",
            "线上环境", "https://sso.example"),
    PRE_RELEASE("pre_release", 1,
            "https://api-stage.example",
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrwtF21phJN0w6G9qAn3XZv8uqZw+LmV11gHc20ZqLMRj20QQTUeYufK8BpzaySM89QdOIRvGvBkjqlyf1Cw6DxWodx5pxS6e+KLsM0chmkLR6ZXCvZqSqVSKXz4xR3z+lXP/rjaYdKMXNydUp+8MZCwQIzqdnaIK0tIwOarxZQwIDAQAB",
            "预发布环境", "https://sso-stage.example"),
    DEBUG("debug", 2,
            "http://172.16.17.224:8002",
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrwtF21phJN0w6G9qAn3XZv8uqZw+LmV11gHc20ZqLMRj20QQTUeYufK8BpzaySM89QdOIRvGvBkjqlyf1Cw6DxWodx5pxS6e+KLsM0chmkLR6ZXCvZqSqVSKXz4xR3z+lXP/rjaYdKMXNydUp+8MZCwQIzqdnaIK0tIwOarxZQwIDAQAB",
            "TestA 环境", "https://sso-testa.example"),
    /**
     * TEST_B shares DEBUG's index 2, so passing TEST_B.index to fromIndex gives DEBUG; only index
     * 3 selects TEST_B.
     */
    TEST_B("test_b", DEBUG.index,
            "http://10.9.2.96:8001",
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrwtF21phJN0w6G9qAn3XZv8uqZw+LmV11gHc20ZqLMRj20QQTUeYufK8BpzaySM89QdOIRvGvBkjqlyf1Cw6DxWodx5pxS6e+KLsM0chmkLR6ZXCvZqSqVSKXz4xR3z+lXP/rjaYdKMXNydUp+8MZCwQIzqdnaIK0tIwOarxZQwIDAQAB",
            "TestB 环境", "https://sso-testb.example");

    public final String key;
    public final int index;
    public final String baseUrl;
    public final String publicKey;
    public final String displayName;
    public final String ssoUrl;

    EnvironmentConfig(String key, int index, String baseUrl, String publicKey, String displayName, String ssoUrl) {
        this.key = key;
        this.index = index;
        // The system properties sdwan.baseUrl / sdwan.ssoUrl, when set, point the API and SSO at another
        // host (a local backend stand-in); without them the built-in URLs apply.
        this.baseUrl = System.getProperty("sdwan.baseUrl", baseUrl);
        this.publicKey = publicKey;
        this.displayName = displayName;
        this.ssoUrl = System.getProperty("sdwan.ssoUrl", ssoUrl);
    }

    /**
     * Unknown indexes, negatives included, fall back to DEBUG.
     */
    public static EnvironmentConfig fromIndex(int index) {
        switch (index) {
            case 1:
                return PRE_RELEASE;
            case 0:
                return RELEASE;
            case 2:
                return DEBUG;
            case 3:
                return TEST_B;
            default:
                return DEBUG;
        }
    }

    /**
     * Keys compare exactly, so case matters. Null or unknown keys fall back to RELEASE, while
     * fromIndex falls back to DEBUG.
     */
    public static EnvironmentConfig fromKey(String key) {
        if (DEBUG.key.equals(key)) {
            return DEBUG;
        }
        if (PRE_RELEASE.key.equals(key)) {
            return PRE_RELEASE;
        }
        if (TEST_B.key.equals(key)) {
            return TEST_B;
        }

        return RELEASE;
    }
}
