/*
 * Builds a request signature. Parameters with non-empty values become "key=value" pairs, which are
 * sorted case-insensitively and joined with "&". The native side turns that string, the key and
 * the current environment index into bytes, which are Base64-encoded and uppercased. Any failure
 * in the native or encoding steps is logged and yields an empty signature.
 */
package com.alberio.sdwanvpn.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SignUtil
 */
public class SignUtil {
    private static final String TAG = SignUtil.class.getSimpleName();

    /**
     * Generate request signature
     *
     * @param params request parameters; entries with empty values are skipped
     * @param key    signature key
     * @return signature content
     */
    public static String sign(Map<String, String> params, String key) {
        String content = buildSignString(params);
        String data = "";
        try {
            byte[] gsData = SLNativeUtil.getGsBytes(content, key, AppConstants.environment.index);
            data = RsaUtils.toUtf8String(gsData);
            // Base64.DEFAULT inserts line breaks, which the replace below removes. Uppercasing
            // means the result cannot be decoded back and can only be compared as text.
            data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT).toUpperCase();
        } catch (Throwable e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "");
        }
        return data.replace("\n", "");
    }

    private static boolean isEmptyMap(Map<?, ?> maps) {
        return maps == null || maps.isEmpty();
    }

    private static String buildSignString(Map<String, String> maps) {
        if (isEmptyMap(maps)) {
            return "";
        }
        List<String> params = new ArrayList<>();
        Set<Map.Entry<String, String>> entrySet = maps.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            params.add(entry.getKey() + "=" + entry.getValue());
        }
        String[] tempParams = params.toArray(new String[params.size()]);
        // Whole pairs are sorted, so {b=2, A=1, c=""} becomes "A=1&b=2". Pairs that are equal
        // apart from case keep the map's iteration order, because the object sort is stable.
        Arrays.sort(tempParams, String.CASE_INSENSITIVE_ORDER);
        return StringUtils.join(tempParams, "&");
    }
}
