/*
 * Holds fixed app-wide strings: a primary and a secondary Base64-encoded public key, the logo
 * name, the suffix for config files, and the app key id and app id. None of these is computed; all
 * are compile-time constants.
 */
package com.alberio.sdwanvpn.utils;

/**
 * 常用的常量
 */
public class Constants {

    /**
     * 公钥 主
     */
    public static final String PUBLIC_KEY_PRIMARY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSBCDJeCGCGqfhvcnTjbFmxj1Mc7fBWlI5ndx0MkehUwRbOsDoqQT4QF8Aj5ZoxYzS4RuwFdAtARWcVV8R6euF+Ot8xRwVvitunhr3wV24RshiyubfR+I08drjvaXpa46ObdqlI00ipXTDMpFEE/8GHDwznz0H0HybHeL7DlsUIQIDAQAB";

    /**
     * 公钥 备
     */
    public static final String PUBLIC_KEY_SECONDARY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrwtF21phJN0w6G9qAn3XZv8uqZw+LmV11gHc20ZqLMRj20QQTUeYufK8BpzaySM89QdOIRvGvBkjqlyf1Cw6DxWodx5pxS6e+KLsM0chmkLR6ZXCvZqSqVSKXz4xR3z+lXP/rjaYdKMXNydUp+8MZCwQIzqdnaIK0tIwOarxZQwIDAQAB";
    /**
     * logo name&cfg文件后缀
     */
    public static final String LOGO_NAME = "SecureLink_logo";
    public static final String CONFIG_FILE_SUFFIX = ".SecureLink.txt";

    /**
     * APP 信息
     */
    public static final String APP_KEY_ID = "YOUR_APP_KEY_ID";
    public static final String APP_ID = "YOUR_APP_ID";
}
