/*
 * AES-CBC with PKCS5 padding over text: encryption takes a UTF-8 key and IV plus the content and
 * returns URL-encoded Base64, and decryption takes plain Base64 back to a String. Both directions
 * catch every exception and return null, so callers must check for null. Text from the encrypt
 * methods must be URL-decoded before it is passed to decrypt, because decrypt does not undo the
 * URL encoding.
 */
package com.alberio.sdwanvpn.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AesUtil
 */
public class AesUtil {

    /**
     * aes decrypt
     *
     * @param data decode data
     * @return decrypt data
     */
    public static String decrypt(String key, String iv, String data) {
        try {
            // The IV string must encode to 16 bytes and the key to 16, 24 or 32 bytes, or init
            // throws and the method returns null.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(decrypted);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES encrypt content
     *
     * @param content need encrypt content
     * @return content need encrypted
     */
    public static String encrypt(String key, String iv, String content) {
        return encryptBytes(key.getBytes(StandardCharsets.UTF_8), iv, content);
    }

    public static String encryptBytes(byte[] keyBytes, String iv, String content) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes());
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptWithDefaultKey(String content) {
        byte[] keyBytes = SLNativeUtil.getBytes(5000);
        // The IV string is 16 ASCII characters, which gives the 16-byte block AES-CBC needs; the
        // key bytes come from the native side.
        return encryptBytes(keyBytes, "1234567890123456", content);
    }

}
