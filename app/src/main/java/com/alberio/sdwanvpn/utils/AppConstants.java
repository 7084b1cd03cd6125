/*
 * Shared constants: timings, request and result codes, input length limits, string keys, drawable
 * and string resource tables, and runtime permission sets. The only mutable state is environment.
 * It starts as the release configuration and can be replaced through setEnvironment. Other classes
 * read its fields, such as the public key and the index used when keys and signatures are built,
 * so a switch must happen before those values are computed.
 */
package com.alberio.sdwanvpn.utils;

import android.Manifest;
import android.os.Build;

import com.alberio.sdwanvpn.R;

/**
 * App Constants
 */
public class AppConstants {

    public static final int SPLASH_DELAY = 300;
    public static final String VERSION_NAME = "3.16.0.0";
    public static final String PLATFORM_ID = "2";
    public static final int REQUEST_CODE_A = 5000;
    public static final int REQUEST_CODE_B = 5001;
    public static final String HELP_URL_CN = "https://www.vendor.example/document/totp-auth";
    public static final String HELP_URL_EN = "https://en.vendor.example/document/totp-auth";
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    /**
     * Holds the same value as CODE_108, so the two cannot both appear as case labels in one
     * switch, and a check against one also matches the other.
     */
    public static final int CODE_108_ALIAS = 108;
    public static final int CODE_109 = 109;

    public static final String USER_INFO_PREFS = "com.alberio.sdwanvpn.userInfo";

    public static final int MAX_CODE_LENGTH = 20;
    public static final int MAX_NAME_LENGTH = 76;
    public static final int MIN_INPUT_LENGTH = 1;
    public static final int MAX_PASSWORD_LENGTH = 12;

    public static final int CODE_TYPE_ONE = 1;
    public static final int CODE_TYPE_TWO = 2;
    public static final String CORP_KEY = "corp";
    public static final String PHONE_NUM_KEY = "phoneNum";
    public static final String AREA_CODE_KEY = "areaCode";
    public static final String EMAIL_NUM_KEY = "emailNum";
    public static final String INPUT_SMS_TYPE_KEY = "inputSmsType";
    public static final String USER_NAME_KEY = "userName";
    public static final String SECRET_KEY_KEY = "secretKey";
    public static final String CHANGE_LANG_KEY = "changeLang";
    public static final String INPUT_MOBILE_TYPE_KEY = "inputMobileType";
    public static final String ERROR_MSG_KEY = "errorMsg";
    public static final String LOGIN_COUNT_KEY = "loginCount";
    public static final String SHOW_IMG_POSITION_KEY = "showImgPosition";
    public static final String VERIFICATION_CODE_TYPE_KEY = "verificationCodeType";
    public static final String BIND_TOTP_TYPE_KEY = "bindTotpType";
    public static final String RESET_PASS_TYPE_KEY = "resetPassType";
    public static final String CAN_MODIFY_EMAIL_KEY = "canModifyEmail";
    public static final String MODIFY_PHONE_OR_EMAIL_KEY = "modifyPhoneOrEmail";
    public static final String ADD_CREDIT_STATUS_KEY = "addCreditStatus";
    public static final String AUTH_TOKEN_KEY = "authToken";
    public static final String IS_SSO_LOGIN_KEY = "isSsoLogin";

    public static final int DEFAULT_SIZE = 70;
    public static final String VALUE_ONE = "1";
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    public static final int TIMEOUT_VALUE = 600;

    /**
     * Eight drawables, so any index into this table must stay in 0..7.
     */
    public static final int[] URL_COLOR_ICONS = {
            R.drawable.ic_url_color_type_1,
            R.drawable.ic_url_color_type_2,
            R.drawable.ic_url_color_type_3,
            R.drawable.ic_url_color_type_4,
            R.drawable.ic_url_color_type_5,
            R.drawable.ic_url_color_type_6,
            R.drawable.ic_url_color_type_7,
            R.drawable.ic_url_color_type_8
    };

    /**
     * Built once at class load from the "release" key; environment points at this same object
     * until setEnvironment is called.
     */
    public static final EnvironmentConfig DEFAULT_ENV = EnvironmentConfig.fromKey("release");

    /**
     * Public and non-final, so any class may reassign it. SecureKeyHolder reads
     * environment.publicKey during init and SignUtil reads environment.index on every sign call,
     * so an encrypted key made before a switch still uses the old public key.
     */
    public static EnvironmentConfig environment = DEFAULT_ENV;

    /**
     * Public arrays are shared: a caller that edits one changes it for every other user.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Returns a new one-element array with only coarse location on API levels above R, and the
     * shared two-element LOCATION_PERMISSIONS array otherwise.
     */
    public static String[] getLocationPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {// above android 11
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};// only approximate location
            return permissions;
        }
        return LOCATION_PERMISSIONS;
    }

    public static void setEnvironment(EnvironmentConfig config) {
        AppConstants.environment = config;
    }

    /**
     * Holds string resource IDs, not the numbers in their names, so a match has to compare
     * resource IDs or their resolved text. The order is not numeric (6201 sits between 6117 and
     * 6118, and retcode_0 and 6003 come later), so look-ups must scan the whole array.
     */
    public static final int[] RETRY_ERROR_CODES = {
            R.string.mobile_code_6101,
            R.string.mobile_code_6102,
            R.string.mobile_code_6103,
            R.string.mobile_code_6104,
            R.string.mobile_code_6105,
            R.string.mobile_code_6106,
            R.string.mobile_code_6107,
            R.string.mobile_code_6108,
            R.string.mobile_code_6109,
            R.string.mobile_code_6110,
            R.string.mobile_code_6111,
            R.string.mobile_code_6112,
            R.string.mobile_code_6113,
            R.string.mobile_code_6114,
            R.string.mobile_code_6115,
            R.string.mobile_code_6116,
            R.string.mobile_code_6117,
            R.string.mobile_code_6201,
            R.string.mobile_code_6118,
            R.string.retcode_0,
            R.string.mobile_code_6003,
            R.string.mobile_code_6119,
            R.string.mobile_code_6121,
            R.string.mobile_code_6122,
            R.string.mobile_code_6123
    };

    /**
     * Unlike the two resource tables around it, these are raw integer codes; they are also
     * unsorted, so membership needs a linear scan.
     */
    public static final int[] FORCE_LOGOUT_CODES = {
            2005,
            2007,
            2022,
            2032,
            2033,
            2031,
            2041,
            2028,
            2060,
    };

    /**
     * These are also resource IDs rather than numbers.
     */
    public static final int[] ABNORMAL_LOGOUT_CODES = {
            R.string.retcode_2022,
            R.string.mobile_code_6302,
            R.string.mobile_code_6310

    };
}
