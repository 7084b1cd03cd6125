/*
 * Keeps app settings and login data in one private SharedPreferences file and stores every value
 * as a CipherUtil-encrypted string. Typed getters read the raw string, decrypt it and parse it.
 * They fall back to a per-key default when the key is absent or cannot be decrypted. Typed setters
 * encrypt and then commit synchronously. init must run before any other method, because all access
 * goes through the static preferences and editor it creates. The get*Pref methods differ: they
 * read unencrypted typed values directly.
 */
package com.alberio.sdwanvpn.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.utils.CipherUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SdwanPrefs {

    private static final String TAG = SdwanPrefs.class.getSimpleName();

    /**
     * Set by init; reads use it directly without taking the lock.
     */
    private static SharedPreferences preferences;
    /**
     * One editor shared by every write; commitValue holds the lock while using it.
     */
    private static SharedPreferences.Editor editor;

    private static final String PREFS_NAME = "sdwan_vpn_preferences";

    private static final String USERNAME_KEY = "sdwan_username";
    private static final String PWD_KEY = "sdwan_pwd";
    private static final String CORPORATE_CODE_KEY = "sdwan_corporate_code";
    private static final String IS_SAVE_USERINFO_KEY = "sdwan_is_save_userinfo";
    private static final String UUID_KEY = "sdwan_uuid";
    private static final String LOGIN_TIME_KEY = "sdwan_login_time";
    private static final String AUTO_RECONNECT_FLAG_KEY = "sdwan_auto_reconnect_flag";
    private static final String CHECK_UPDATE_FLAG_KEY = "sdwan_check_update_flag";
    private static final String IDLE_TIMEOUT_KEY = "sdwan_idle_timeout";
    private static final String ACCOUNT_EXPIRED_KEY = "sdwan_account_expired";
    private static final String INTERVAL_TIME_STAMP_KEY = "sdwan_interval_time_stamp";
    private static final String USER_TYPE_KEY = "sdwan_user_type";
    private static final String PHONE_NUM_KEY = "sdwan_phone_num";
    private static final String AREA_CODE_KEY = "sdwan_area_code";
    private static final String IS_AUTO_LOGIN_KEY = "sdwan_is_auto_login";
    private static final String IDLE_DISCONNECT_TIME_KEY = "sdwan_idle_disconnect_time";
    private static final String WAKE_UP_RECONNECT_KEY = "sdwan_wake_up_reconnect";
    private static final String IGNORED_VERSION_KEY = "sdwan_ignored_version";
    private static final String DEVICE_ID_KEY = "sdwan_device_id";
    private static final String CAN_MODIFY_MOBILE_KEY = "sdwan_can_modify_mobile";
    private static final String LAST_LOGIN_TYPE_KEY = "sdwan_last_login_type";
    private static final String CURRENT_LOGIN_TYPE_KEY = "sdwan_current_login_type";

    /**
     * Prefix for per-username remember-password flags, e.g. user alice maps to
     * "sdwan_org_remember_pwd_alice".
     */
    private static final String REMEMBER_PWD_PREFIX = "sdwan_org_remember_pwd_";
    private static final String LAST_IS_PRIVACY_CHECK_KEY = "sdwan_last_is_privacy_check";
    private static final String SSO_CORP_KEY = "sdwan_sso_corp";
    private static final String SSO_USERNAME_KEY = "sdwan_sso_username";
    private static final String LAST_IS_SSO_LOGIN_KEY = "sdwan_last_is_sso_login";
    private static final String SKIN_TYPE_KEY = "sdwan_skin_type";
    private static final String ENABLE_REQUEST_LOCATION_KEY = "sdwan_enable_request_location";//是否开启过定位
    private static final String ENABLE_REQUEST_STORAGE_KEY = "sdwan_enable_request_storage";//是否开启过存储
    private static final String REFRESH_INTERVAL_KEY = "sdwan_refresh_interval";
    // seconds between the VPN engine's byte-count reports; MainViewModel.updateByteCount counts whole seconds
    private static final int DEFAULT_REFRESH_INTERVAL = 1;

    /**
     * Makes each put-then-commit pair on the shared editor atomic, so concurrent writers cannot
     * interleave changes on it.
     */
    private static final Lock lock = new ReentrantLock();

    /**
     * Treated as seconds: setLoginTime multiplies it by 1000 before adding it to a login time.
     */
    public static long getIntervalTimeStamp() {
        return getLongOrDefault(INTERVAL_TIME_STAMP_KEY, 0);
    }

    /**
     * Returns the value as stored, which setLoginTime has already shifted by the interval; 0 when
     * never set.
     */
    public static long getLoginTime() {
        return getLongOrDefault(LOGIN_TIME_KEY, 0);
    }

    /**
     * The refresh interval handed to the VPN service, in seconds.
     */
    public static int getRefreshInterval() {
        return getIntOrDefault(REFRESH_INTERVAL_KEY, DEFAULT_REFRESH_INTERVAL);
    }

    public static int getIdleTimeout() {
        return getIntOrDefault(IDLE_TIMEOUT_KEY, 0);
    }

    public static String getUuid() {
        return getOrDefault(UUID_KEY, "");
    }

    public static String getUsername() {
        return getOrDefault(USERNAME_KEY, "");
    }

    public static String getSsoCorp() {
        return getOrDefault(SSO_CORP_KEY, "");
    }

    public static String getSsoUsername() {
        return getOrDefault(SSO_USERNAME_KEY, "");
    }

    public static String getPhoneNum() {
        return getOrDefault(PHONE_NUM_KEY, "");
    }

    public static String getAreaCode() {
        return getOrDefault(AREA_CODE_KEY, "");
    }

    public static String getCorporateCode() {
        return getOrDefault(CORPORATE_CODE_KEY, "");
    }

    public static String getPwd() {
        return getOrDefault(PWD_KEY, "");
    }

    /**
     * Boolean.parseBoolean never throws: only "true", in any letter case, gives true, and any
     * other decrypted text gives false rather than the default.
     */
    private static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return Boolean.parseBoolean(value);
    }

    /**
     * Only a missing or undecryptable value falls back to the default; decrypted text that is not
     * a number makes Long.parseLong throw NumberFormatException.
     */
    private static long getLongOrDefault(String key, long defaultValue) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return Long.parseLong(value);
    }

    /**
     * Same fallback rule as getLongOrDefault; non-numeric text throws from Integer.parseInt.
     */
    private static int getIntOrDefault(String key, int defaultValue) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return Integer.parseInt(value);
    }

    /**
     * Same fallback rule; unparsable text throws from Float.parseFloat.
     */
    private static float getFloatOrDefault(String key, float defaultValue) {
        String value = getRawValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return Float.parseFloat(value);
    }

    private static String getOrDefault(String key, String defaultValue) {
        String value = getRawValue(key);
        // An empty decrypted string counts as missing, so a stored empty string also reads back as
        // the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return value;
    }

    /**
     * A missing key reads as "" and maps to null. A decryption failure is caught and also gives
     * null, so callers cannot tell a corrupted entry from an absent one.
     */
    private static String getRawValue(String key) {
        String rawValue = preferences.getString(key, "");
        if (TextUtils.isEmpty(rawValue)) {
            return null;
        }

        try {
            return CipherUtil.decrypt(rawValue);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断保持应用上次使用的账号登录信息
     *
     * @return true 保存登录信息 false 不保存登录信息
     */
    public static boolean isSaveUserInfo() {
        return getBooleanOrDefault(IS_SAVE_USERINFO_KEY, false);
    }

    /**
     * 自动登录设置
     *
     * @return true 自动登录， false 默认不自动登录
     */
    public static boolean isAutoLogin() {
        return getBooleanOrDefault(IS_AUTO_LOGIN_KEY, false);
    }

    /**
     * 利用账号记住密码
     *
     * @param username 账号
     * @return true 记住密码
     */
    public static boolean isRememberPwd(String username) {
        // Defaults to true, so a username with no stored flag counts as remembering the password;
        // a null username uses the key suffix "null".
        return getBooleanOrDefault(REMEMBER_PWD_PREFIX + username, true);
    }

    /**
     * 判断上次是否读取隐私协议
     *
     * @return false 标识未读
     */
    public static boolean isLastPrivacyCheck() {
        return getBooleanOrDefault(LAST_IS_PRIVACY_CHECK_KEY, false);
    }

    /**
     * 判断上次是否使用SSO登录
     *
     * @return false 标识非SSO登录
     */
    public static boolean isLastSsoLogin() {
        return getBooleanOrDefault(LAST_IS_SSO_LOGIN_KEY, false);
    }

    public static boolean isAccountExpired() {
        return getBooleanOrDefault(ACCOUNT_EXPIRED_KEY, false);
    }

    /**
     * 用户是否允许唤醒后重新连接SDWAN设置
     *
     * @return true 允许 false 不允许
     */
    public static boolean isWakeUpReconnect() {
        // Defaults to true, so reconnect after wake-up stays allowed until it is set to false.
        return getBooleanOrDefault(WAKE_UP_RECONNECT_KEY, true);
    }

    /**
     * 用户上次升级弹框是否忽略
     *
     * @return true 对比版本升级弹框 false 有更新版本则做升级弹框提示
     */
    public static boolean isCheckUpdateFlag() {
        return getBooleanOrDefault(CHECK_UPDATE_FLAG_KEY, false);
    }

    /**
     * Both request flags default to true until they are explicitly stored as false.
     */
    public static boolean isEnableRequestLocation() {
        return getBooleanOrDefault(ENABLE_REQUEST_LOCATION_KEY, true);
    }

    public static boolean isEnableRequestStorage() {
        return getBooleanOrDefault(ENABLE_REQUEST_STORAGE_KEY, true);
    }

    public static int getUserType() {
        return getIntOrDefault(USER_TYPE_KEY, 0);
    }

    public static int getIdleDisconnectTime() {
        return getIntOrDefault(IDLE_DISCONNECT_TIME_KEY, 600);
    }

    public static int getCanModifyMobile() {
        return getIntOrDefault(CAN_MODIFY_MOBILE_KEY, 0);
    }

    public static int getCurrentLoginType() {
        // Stored as a LoginType ordinal with LOGIN_NONE's ordinal as default, so reordering
        // LoginType changes how stored numbers are read.
        return getIntOrDefault(CURRENT_LOGIN_TYPE_KEY, LoginType.LOGIN_NONE.ordinal());
    }

    public static int getSkinType() {
        return getIntOrDefault(SKIN_TYPE_KEY, 0);
    }

    public static String getIgnoredVersion() {
        return getOrDefault(IGNORED_VERSION_KEY, "");
    }

    public static String getDeviceId() {
        return getOrDefault(DEVICE_ID_KEY, "");
    }

    public static int getLastLoginType() {
        return getIntOrDefault(LAST_LOGIN_TYPE_KEY, LoginType.LOGIN_NONE.ordinal());
    }

    /**
     * Must run before any getter or setter; calling it again replaces both the preferences and the
     * shared editor used by later writes.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Returns nothing: if encryption fails, the write is silently dropped and the previous stored
     * value remains.
     */
    private static void putLong(String key, long value) {
        String storeValue = "";
        try {
            storeValue = CipherUtil.encryptLong(value);
        } catch (Exception e) {
            return;
        }

        commitValue(key, storeValue);
    }

    /**
     * Returns false when encryption fails or when commit reports failure.
     */
    private static boolean putInt(String key, int value) {
        String storeValue = "";
        try {
            storeValue = CipherUtil.encryptInt(value);
        } catch (Exception e) {
            return false;
        }

        return commitValue(key, storeValue);
    }

    private static boolean putFloat(String key, float value) {
        String storeValue = "";
        try {
            storeValue = CipherUtil.encryptFloat(value);
        } catch (Exception e) {
            return false;
        }

        return commitValue(key, storeValue);
    }

    private static boolean putString(String key, String value) {
        String storeValue = "";
        try {
            storeValue = CipherUtil.encryptString(value);
        } catch (Exception e) {
            return false;
        }

        return commitValue(key, storeValue);
    }

    /**
     * Like putLong, an encryption failure silently skips the write.
     */
    private static void putBoolean(String key, boolean value) {
        String storeValue;
        try {
            storeValue = CipherUtil.encryptBoolean(value);
        } catch (Exception e) {
            return;
        }
        commitValue(key, storeValue);
    }

    /**
     * commit writes to disk synchronously and returns whether it succeeded; finally releases the
     * lock even if putString or commit throws.
     */
    private static boolean commitValue(String key, String value) {
        lock.lock();
        try {
            editor.putString(key, value);
            return editor.commit();
        } finally {
            lock.unlock();
        }
    }

    public static void setAccountExpired(boolean accountExpired) {
        putBoolean(ACCOUNT_EXPIRED_KEY, accountExpired);
    }

    public static void setUuid(String uuid) {
        putString(UUID_KEY, uuid);
    }

    public static void setUsername(String username) {
        putString(USERNAME_KEY, username);
    }

    public static void setPwd(String pwd) {
        putString(PWD_KEY, pwd);
    }

    public static void setPhoneNum(String phoneNum) {
        putString(PHONE_NUM_KEY, phoneNum);
    }

    public static void setAreaCode(String areaCode) {
        putString(AREA_CODE_KEY, areaCode);
    }

    public static void setLoginTime(long loginTime) {
        // Positive times are shifted by the stored interval in seconds, e.g. loginTime 1,000,000
        // with an interval of 30 stores 1,030,000; zero or negative values are stored unchanged.
        if (loginTime > 0) {
            loginTime += getIntervalTimeStamp() * DateUtils.SECOND_IN_MILLIS;
        }
        putLong(LOGIN_TIME_KEY, loginTime);
    }

    public static void setCorporateCode(String corporateCode) {
        putString(CORPORATE_CODE_KEY, corporateCode);
    }

    public static void setAutoLogin(boolean autoLogin) {
        putBoolean(IS_AUTO_LOGIN_KEY, autoLogin);
    }

    public static void setSaveUserInfo(boolean saveUserInfo) {
        putBoolean(IS_SAVE_USERINFO_KEY, saveUserInfo);
    }

    public static void setIntervalTimeStamp(long time) {
        putLong(INTERVAL_TIME_STAMP_KEY, time);
    }

    /**
     * Writes the per-user flag that isRememberPwd reads; the same username must be passed to read
     * it back.
     */
    public static void setRememberPwd(String username, boolean rememberPwd) {
        putBoolean(REMEMBER_PWD_PREFIX + username, rememberPwd);
    }

    public static void setLastPrivacyCheck(boolean lastPrivacyCheck) {
        putBoolean(LAST_IS_PRIVACY_CHECK_KEY, lastPrivacyCheck);
    }

    public static void setLastSsoLogin(boolean lastSsoLogin) {
        putBoolean(LAST_IS_SSO_LOGIN_KEY, lastSsoLogin);
    }

    public static void setCheckUpdateFlag(boolean checkUpdateFlag) {
        putBoolean(CHECK_UPDATE_FLAG_KEY, checkUpdateFlag);
    }

    public static void setIgnoredVersion(String ignoredVersion) {
        putString(IGNORED_VERSION_KEY, ignoredVersion);
    }

    public static void setEnableRequestLocation(boolean enableRequestLocation) {
        putBoolean(ENABLE_REQUEST_LOCATION_KEY, enableRequestLocation);
    }

    public static void setEnableRequestStorage(boolean enableRequestStorage) {
        putBoolean(ENABLE_REQUEST_STORAGE_KEY, enableRequestStorage);
    }

    public static void setWakeUpReconnect(boolean wakeUpReconnect) {
        putBoolean(WAKE_UP_RECONNECT_KEY, wakeUpReconnect);
    }

    public static void setSkinType(int skinType) {
        putInt(SKIN_TYPE_KEY, skinType);
    }

    public static void setIdleTimeout(int idleTimeout) {
        putInt(IDLE_TIMEOUT_KEY, idleTimeout);
    }

    public static void setUserType(int userType) {
        putInt(USER_TYPE_KEY, userType);
    }

    public static void setIdleDisconnectTime(int idleDisconnectTime) {
        putInt(IDLE_DISCONNECT_TIME_KEY, idleDisconnectTime);
    }

    public static void setCanModifyMobile(int canModifyMobile) {
        putInt(CAN_MODIFY_MOBILE_KEY, canModifyMobile);
    }

    public static void setSsoCorp(String ssoCorp) {
        putString(SSO_CORP_KEY, ssoCorp);
    }

    public static void setSsoUsername(String ssoUsername) {
        putString(SSO_USERNAME_KEY, ssoUsername);
    }

    public static void setDeviceId(String deviceId) {
        putString(DEVICE_ID_KEY, deviceId);
    }

    public static void setLastLoginType(int loginType) {
        putInt(LAST_LOGIN_TYPE_KEY, loginType);
    }

    public static void setCurrentLoginType(int loginType) {
        putInt(CURRENT_LOGIN_TYPE_KEY, loginType);
    }

    /**
     * Reads an unencrypted int directly; keys written by this class hold Strings, and
     * SharedPreferences.getInt throws ClassCastException for those.
     */
    public static int getIntPref(String key, Context context, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static long getLongPref(String key, Context context, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * For keys written by this class, this returns the encrypted text, not the plain value.
     */
    public static String getStringPref(String key, Context context, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBooleanPref(String key, Context context, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Stores an encrypted string under any key the caller chooses; read it back with getString,
     * not getStringPref.
     */
    public static void setValue(String key, String value) {
        putString(key, value);
    }

    /**
     * Decrypting counterpart of setValue; returns "" when the key is missing, empty or cannot be
     * decrypted.
     */
    public static String getString(String key) {
        return getOrDefault(key, "");
    }
}
