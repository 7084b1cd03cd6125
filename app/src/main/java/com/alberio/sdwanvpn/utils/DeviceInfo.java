/*
 * Static helpers that gather device and app facts, check and mask user input, format durations and
 * draw QR codes. Device facts come from Build, secure settings, network interfaces, the package
 * manager and, through reflection, a Harmony version class. Version name, user agent, OS version
 * and bluetooth name are cached in process-wide AtomicReferences after the first lookup.
 * getUserAgent builds on getDeviceModel and getOsVersion, and getOsVersion and getSystemName both
 * rest on getHarmonyVersion, so a device where that reflective call succeeds reports as Harmony in
 * every one of them. Many lookups catch their own errors and fall back to null, empty text or a
 * fixed value instead of throwing.
 */
package com.alberio.sdwanvpn.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.devicestorage.StorageManager;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();
    /**
     * Accepts 8 to 32 characters with no whitespace. The lookaheads reject text made only of
     * letters, only upper case and digits, only upper case and symbols, only lower case and
     * digits, only lower case and symbols, or only digits and symbols. So at least three of the
     * four classes must appear: "Abcdefg1" passes, while "abcdefg1" fails.
     */
    private static final String PASSWORD_REGEX = "^(?!.*\\s)(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\W_]+$)(?![a-z0-9]+$)(?![a-z\\W_]+$)(?![0-9\\W_]+$)[a-zA-Z0-9\\W_]{8,32}$";
    /**
     * Calling code, compared without "+", whose numbers must be exactly eleven digits; see
     * isPhoneInvalid.
     */
    private static final String COUNTRY_CODE_CN = "86";
    private static final int QR_CODE_SIZE = 400;

    private static final Pattern PASSWORD_PATTERN = Pattern.compile(PASSWORD_REGEX);
    /**
     * Eleven digits applies to that calling code; every other code allows one to fifteen digits.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\d{11}$");
    private static final Pattern DIGITS_PATTERN = Pattern.compile("^\\d{1,15}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

    /**
     * These caches are filled lazily and shared by all callers. Check-then-set is not atomic, so
     * two first calls may both compute the value and the last set wins.
     */
    private static final AtomicReference<String> cachedVersionName = new AtomicReference<>();
    private static final AtomicReference<String> cachedUserAgent = new AtomicReference<>();
    private static final AtomicReference<String> cachedOsVersion = new AtomicReference<>();
    private static final AtomicReference<String> cachedBluetoothName = new AtomicReference<>();

    public static void noOp(String ignored) {
    }

    /**
     * Returns null when the text is not valid Base64 (the exception is logged) or when
     * BitmapFactory cannot decode the bytes as an image.
     */
    public static Bitmap decodeBase64Bitmap(String imgBase64) {
        Bitmap bitmap = null;
        try {
            byte[] imgBytes = Base64.decode(imgBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "to bitmap error", e);
        }
        return bitmap;
    }

    /**
     * Left-pads values below ten with one zero: 7 gives "07", and 123 stays "123".
     */
    private static void appendTwoDigits(StringBuilder builder, int number) {
        if (number < 10) {
            builder.append("0");
        }
        builder.append(number);
    }

    public static boolean isNotEmail(String email) {
        Matcher matcher = EMAIL_PATTERN.matcher(email);
        return !matcher.find();
    }

    /**
     * Splits seconds into parts in the order minutes, hours, days, seconds, with hours below 24
     * and minutes and seconds below 60. For example, 90061 gives [1, 1, 1, 1] and 3725 gives [2,
     * 1, 0, 5].
     */
    public static int[] splitDuration(long seconds) {
        int[] times = new int[4];

        int day, hour, min, sec;
        day = (int) (seconds / (60 * 60 * 24));
        hour = (int) (seconds % (60 * 60 * 24) / (60 * 60));
        min = (int) ((seconds % (60 * 60)) / 60);
        sec = (int) (seconds % 60);

        times[0] = min;
        times[1] = hour;
        times[2] = day;
        times[3] = sec;
        return times;
    }

    /**
     * Builds [d:][hh:]mm:ss, leaving out the day and hour fields while they are zero. For example,
     * 65 gives "01:05", 3725 gives "01:02:05" and 90061 gives "1:01:01:01".
     */
    public static String formatDuration(long seconds) {
        StringBuilder builder = new StringBuilder();

        int day, hour, min, sec;
        day = (int) (seconds / (60 * 60 * 24));
        hour = (int) (seconds % (60 * 60 * 24) / (60 * 60));
        min = (int) ((seconds % (60 * 60)) / 60);
        sec = (int) (seconds % 60);

        if (day > 0) {
            builder.append(day);
            builder.append(":");
        }

        if (hour > 0) {
            appendTwoDigits(builder, hour);
            builder.append(":");
        }
        appendTwoDigits(builder, min);
        builder.append(":");
        appendTwoDigits(builder, sec);

        return builder.toString();
    }

    /**
     * Draws text as a black-on-white QR code of 400 x 400 pixels; null for empty text or when
     * encoding fails.
     */
    public static Bitmap createQrCodeBitmap(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill at index y * width + x: set modules become black pixels, in
                    // the layout createBitmap expects.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "create qr code error", e);
            return null;
        }
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        // Caps the model string at 100 characters.
        if (model.length() > 100) {
            model = model.substring(0, 100);
        }
        return model;
    }

    public static String getDeviceIdentifier() {
        // Delegates to the storage singleton each time; nothing is cached here.
        return StorageManager.getInstance().getDeviceId();
    }

    public static String getBluetoothName(Context appContext) {
        // A null setting is cached as null, so the secure setting is read again on the next call;
        // a non-null name is read once per process.
        if (cachedBluetoothName.get() != null) {
            return cachedBluetoothName.get();
        }

        String bluetoothName = Settings.Secure.getString(
                appContext.getContentResolver(),
                "bluetooth_name"
        );

        cachedBluetoothName.set(bluetoothName);
        // Callers get "" rather than null when the setting is unset.
        return bluetoothName != null ? bluetoothName : "";
    }

    public static String getHarmonyVersion() {
        try {
            // On a device without this class, Class.forName throws and the method returns null.
            // getSystemName and resolveOsVersion take that null to mean Android.
            Object result = invokeStaticMethod("ohos.system.version.SystemVersion", "getVersion", new Class[]{}, new Object[]{});
            String version = (String) result;
            version = "Harmony/" + version;
            return version;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIpv4Address() {
        String ipAddress = "";
        try {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress.nextElement();
                    if (inetAddress instanceof Inet6Address) {
                        continue;
                    }
                    if (!"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        ipAddress = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.i("yao", "SocketException");
        }
        return ipAddress;
    }

    /**
     * Checks only interfaces that are up and skips loopback and link-local addresses of either
     * family. Returns the first match, which may be IPv6, and null when none exists.
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (!intf.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) {
                        continue;
                    }
                    return inetAddress.getHostAddress();
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    public static String getWlanMacAddress() {
        try {
            // Only the interface named wlan0 (in any case) is read. If there is no such interface,
            // or any exception occurs, the method falls through to the fixed 02:00:00:00:00:00.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // If wlan0 exists but reports no hardware address, the result is empty text,
                    // not the fixed fallback.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon; the trailing colon
                    // is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {

        }
        return "02:00:00:00:00:00";
    }

    public static String hashWithSalt(String value, String salt) {
        // Hashes the salt first, prefixes that text to the value and hashes the result, so the
        // same value and salt give the same output.
        return HashUtils.md5Text(HashUtils.md5Text(salt) + value);
    }

    /**
     * "HarmonyOS" on a Harmony device, otherwise "Android".
     */
    public static String getSystemName() {
        return getHarmonyVersion() != null ? "HarmonyOS" : "Android";
    }

    public static String getUserAgent() {
        // Built once as "<model> <os version>"; a Harmony device yields "<model>
        // Harmony/<version>".
        if (cachedUserAgent.get() == null) {
            cachedUserAgent.set(DeviceInfo.getDeviceModel() + " " + DeviceInfo.getOsVersion());
        }
        return cachedUserAgent.get();
    }

    /**
     * System version: If it is a harmony device, return Harmony/version, otherwise return Android/{android version}
     */
    public static String getOsVersion() {
        if (cachedOsVersion.get() == null) {
            // The first resolved value is kept for the rest of the process.
            String statedOsVersion = resolveOsVersion();
            cachedOsVersion.set(statedOsVersion);
        }
        return cachedOsVersion.get();
    }

    private static String resolveOsVersion() {
        String harmonyVersion = getHarmonyVersion();
        if (harmonyVersion != null) {
            return harmonyVersion;
        }
        // Android release string appended to a fixed prefix, for example "Android/14".
        return "Android/" + Build.VERSION.RELEASE;
    }

    public static long getServerTimeMillis() {
        // Shifts local time by the stored offset, read as seconds: an offset of 30 adds 30000 ms,
        // and a negative offset moves the time back.
        return System.currentTimeMillis() + SdwanPrefs.getIntervalTimeStamp() * 1000L;
    }

    public static String getVersionName(Context context) {
        // Only a non-null name is cached, so a failed package lookup is retried on the next call.
        // A value set through setVersionName is returned without any lookup.
        if (cachedVersionName.get() == null) {
            String version = readVersionName(context);
            if (version != null) {
                cachedVersionName.set(version);
            }
        }
        return cachedVersionName.get();
    }

    /**
     * Replaces the version name reported to the server until the process ends (debug tool).
     */
    public static void setVersionName(String versionName) {
        cachedVersionName.set(versionName);
    }

    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails or returns null; reads the int versionCode field.
        int versionCode = -1;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "");
        }
        return versionCode;
    }

    private static String readVersionName(Context context) {
        String version = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            if (info != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return version;
    }

    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }

        if (!email.contains("@")) {
            return email;
        }

        int index = email.lastIndexOf("@");
        char[] nameChar = email.substring(0, index).toCharArray();
        String suffix = email.substring(index);
        StringBuilder stringBuilder = new StringBuilder();
        if (nameChar.length > 0) {
            stringBuilder.append(nameChar[0]);
        }

        stringBuilder.append("***").append(suffix);
        return stringBuilder.toString();
    }

    /**
     * Keeps the first three characters and replaces the next four with stars, whatever they are.
     * "13812345678" becomes "138****5678" and "12345" becomes "123**". Null, empty text or text of
     * up to three characters comes back unchanged.
     */
    public static String maskPhone(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() <= 3) {
            return mobile;
        }

        StringBuilder builder = new StringBuilder();
        int starCount = 0;
        for (int idx = 0; idx < mobile.length(); ++idx) {
            char c = mobile.charAt(idx);

            if (idx >= 3 && starCount < 4) {
                starCount++;
                builder.append("*");
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Finds a public method by name and parameter types and calls it with a null receiver, so it
     * works only for static methods. Lookup and invocation errors propagate to the caller.
     */
    public static Object invokeStaticMethod(String targetClass, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        Class<?> l = Class.forName(targetClass);
        Method method = l.getMethod(methodName, parameterTypes);
        method.setAccessible(true);

        return method.invoke(null, args);
    }

    public static boolean equalsAny(String value, String text1, String text2) {
        // value must be non-null; text1 and text2 may be null.
        return value.equals(text1) || value.equals(text2);
    }

    /**
     * Compares dot-separated numeric parts left to right and stops at the first difference. If the
     * new version has more parts and every shared part is equal, it counts as newer. "1.2" against
     * "1.2.1" gives true, "1.10" against "1.9" gives false, and equal versions give false. A
     * non-numeric part or a null current version throws inside the try and yields false.
     */
    public static boolean isVersionNewer(Context context, String newVersion) {
        try {

            if (TextUtils.isEmpty(newVersion)) {
                return false;
            }

            String versionStr1 = getVersionName(context);
            String[] versions1 = versionStr1.split("\\.");
            String[] versions2 = newVersion.split("\\.");
            for (int i = 0; i < versions2.length; i++) {
                int version2 = Integer.parseInt(versions2[i]);

                if (versions1.length <= i) {
                    return true;
                }

                int version1 = Integer.parseInt(versions1[i]);
                if (version2 > version1) {
                    return true;
                } else if (version2 < version1) {
                    return false;
                }
            }
        } catch (Exception exception) {
            LogUtil.errorWithThrowable(TAG, "Judging the version number is abnormal", exception);
        }
        return false;
    }

    public static boolean isMobileCodeInvalid(ErrorMsg errorMsg) {
        // True only for a client-side error whose message id is that mobile code string resource.
        return !errorMsg.isServerError() && errorMsg.getMsgId() == R.string.mobile_code_6002;
    }

    public static boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // matches() demands that the whole string fit PASSWORD_REGEX.
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean isPhoneInvalid(String countryCode, String phoneNumber) {
        Pattern pattern;
        // The "+" is stripped, so "+86" and "86" both select the eleven-digit rule; countryCode
        // must be non-null.
        String cc = countryCode.replace("+", "");
        if (COUNTRY_CODE_CN.equals(cc)) {
            pattern = PHONE_PATTERN;
        } else {
            pattern = DIGITS_PATTERN;
        }

        Matcher matcher = pattern.matcher(phoneNumber);
        // Inverted result, where true means invalid. Both patterns are anchored, so find() checks
        // the whole number.
        return !matcher.find();
    }

    /**
     * Codes 0 to 7 map one-to-one onto the constants through fromCode and getCode.
     */
    public enum FileType {
        PKCS12(0),
        CLIENT_CERTIFICATE(1),
        CA_CERTIFICATE(2),
        OVPN_CONFIG(3),
        KEYFILE(4),
        TLS_AUTH_FILE(5),
        USERPW_FILE(6),
        CRL_FILE(7);

        private int code;

        FileType(int code) {
            this.code = code;
        }

        /**
         * Any code outside 0 to 7 gives null, so callers must handle a missing type.
         */
        public static FileType fromCode(int code) {
            FileType fileType = null;
            switch (code) {
                case 0:
                    fileType = PKCS12;
                    break;
                case 1:
                    fileType = CLIENT_CERTIFICATE;
                    break;
                case 2:
                    fileType = CA_CERTIFICATE;
                    break;
                case 3:
                    fileType = OVPN_CONFIG;
                    break;
                case 4:
                    fileType = KEYFILE;
                    break;
                case 5:
                    fileType = TLS_AUTH_FILE;
                    break;
                case 6:
                    fileType = USERPW_FILE;
                    break;
                case 7:
                    fileType = CRL_FILE;
            }
            return fileType;
        }

        public int getCode() {
            return code;
        }
    }
}
