package com.alberio.sdwanvpn.utils;

import java.nio.charset.StandardCharsets;

public class RsaUtil {

    /**
     * Reads bytes as UTF-8 text; a null array (no native signature) throws, which SignUtil logs.
     */
    public static String toUtf8String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
