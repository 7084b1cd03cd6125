/*
 * Turns text into the hex string of its MD5 digest.
 */
package com.alberio.sdwanvpn.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5Text(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this rethrows as unchecked.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking gives 0 to 255 instead of a signed byte, so -1 prints as ff; %02x pads 10 to
            // 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
