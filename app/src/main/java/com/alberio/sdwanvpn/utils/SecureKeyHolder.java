/*
 * Holds a per-session AES key. init draws a 16-character random key, RSA-encrypts it with the
 * current environment's public key and keeps the Base64 result for getEncryptedKey. encryptWithKey
 * and decryptWithKey run AesUtil with that key and a fixed 16-character IV. One lazily created
 * instance is shared through getInstance. init must run before the cipher methods, which throw
 * NullPointerException while randomKey is null. Each further init call replaces the key, so text
 * encrypted before it can no longer be decrypted.
 */
package com.alberio.sdwanvpn.utils;

import android.util.Base64;

import java.security.PublicKey;
import java.util.UUID;

public class SecureKeyHolder {

    private static final String TAG = SecureKeyHolder.class.getSimpleName();
    private static final String SECRET_IV = "securelink666666";

    private SecureKeyHolder() {
    }

    public static SecureKeyHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private char[] randomKey;
    private char[] encryptedKey;

    private String generateRandomKey() {
        // A random UUID is digested and characters 8 to 23 are kept, giving a 16-character key.
        return CipherUtil.digest(UUID.randomUUID().toString()).substring(8, 24);
    }

    private void initRandomKey() {
        randomKey = generateRandomKey().toCharArray();
        @SuppressWarnings("unused")
        String str = String.valueOf(randomKey);
    }

    private void initEncryptedKey() {
        try {
            PublicKey publicKey = RsaUtils.parsePublicKeyBase64(AppConstants.environment.publicKey);
            byte[] result = RsaUtils.encryptWithPublicKey(String.valueOf(randomKey).getBytes(), publicKey);
            encryptedKey = Base64.encodeToString(result, Base64.NO_WRAP).toCharArray();
            @SuppressWarnings("unused")
            String str = String.valueOf(encryptedKey);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "initSecure error", e);
        }
    }

    public String decryptWithKey(String str) {
        return AesUtil.decrypt(String.valueOf(randomKey), SECRET_IV, str);
    }

    public String encryptWithKey(String str) {
        return AesUtil.encrypt(String.valueOf(randomKey), SECRET_IV, str);
    }

    public String getEncryptedKey() {
        char[] key = encryptedKey;
        if (key == null) {
            // Empty when init has not run, or when the RSA step failed and the error was only
            // logged.
            return "";
        }
        return String.valueOf(key);
    }

    public void init() {
        initRandomKey();
        initEncryptedKey();
    }

    private static class SingletonHolder {
        public static final SecureKeyHolder INSTANCE = new SecureKeyHolder();
    }

}
