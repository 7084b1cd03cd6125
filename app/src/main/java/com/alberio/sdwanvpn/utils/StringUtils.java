/*
 * String helpers used across the app: whitespace tests, US-locale formatting, UTF-8 encoding,
 * joining arrays and reading string resources through the application context. Several helpers
 * accept null and answer with null, 0 or true rather than throwing. Resource lookups log failures
 * and return "".
 */
package com.alberio.sdwanvpn.utils;

import com.alberio.sdwanvpn.SDWanVPNApplication;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    public static final String EMPTY = "";
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    /**
     * find() succeeds on whitespace anywhere, so " a" and "a b" both give true.
     */
    public static boolean containsWhitespace(CharSequence value) {
        return WHITESPACE_PATTERN.matcher(value).find();
    }

    /**
     * Locale.US keeps digits and decimal points fixed whatever the device language.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    private static byte[] getBytes(String value, Charset charset) {
        if (null == value) return null;
        return value.getBytes(charset);
    }

    /**
     * A null value gives null; anything else is encoded as UTF-8.
     */
    public static byte[] getUtf8Bytes(String value) {
        return getBytes(value, UTF8_CHARSET);
    }

    /**
     * Returns "" when getting the context or reading the resource throws, and logs the message.
     */
    public static String getStringById(int id) {
        String str = "";
        try {
            str = SDWanVPNApplication.getAppContext().getString(id);
        } catch (Exception e) {
            LogUtil.errorFormat(TAG, "getStringById error: %s", e.getMessage());
        }
        return str;
    }

    /**
     * Same fallback as getStringById; args fill the resource's format placeholders.
     */
    public static String getStringByIdWithArgs(int id, Object... args) {
        String str = "";
        try {
            str = SDWanVPNApplication.getAppContext().getString(id, args);
        } catch (Exception e) {
            LogUtil.errorFormat(TAG, "getStringById error: %s", e.getMessage());
        }
        return str;
    }

    /**
     * Null, empty and all-whitespace text count as blank: " \t" is blank, while " a" is not.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen = safeLength(cs);
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String join(String[] cs, String separator) {
        if (null == cs) return null;
        return joinRange(cs, separator, 0, cs.length);
    }

    /**
     * Joins cs[from] through cs[to - 1] with the separator between items. The array a, b, c with
     * "," and range 1 to 3 gives "b,c". A to at or below from gives "", and indexes outside the
     * array throw.
     */
    public static String joinRange(String[] cs, String separator, int from, int to) {
        if (null == cs) return null;
        int size = to - from;
        if (size <= 0) return EMPTY;
        StringBuilder builder = newStringBuilder(size);
        builder.append(cs[from]);
        while (++from < to) {
            builder.append(separator);
            builder.append(cs[from]);
        }
        return builder.toString();
    }

    public static int safeLength(CharSequence value) {
        return null == value ? 0 : value.length();
    }

    /**
     * A hash that agrees with String.equalsIgnoreCase: each char is folded the way that method
     * compares it. null gives 0.
     */
    public static int hashCodeIgnoreCase(String value) {
        if (value == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < value.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        }
        return h;
    }

    private static StringBuilder newStringBuilder(int strLen) {
        // Starting capacity allows about 16 characters per joined item.
        return new StringBuilder(strLen * 16);
    }
}
