package com.alberio.sdwanvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alberio.sdwanvpn.SDWanVPNApplication;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of values the app stores on the device (settings, accounts, device id copies):
 * AES-256-GCM with a key the app generates on first use and keeps in its private preferences.
 * A ciphertext is Base64 (no wrap) of a random 12-byte IV followed by the sealed bytes.
 */
public class CipherUtil {

    private static final String KEY_PREFS = "sdwan_cipher";
    private static final String KEY_NAME = "local_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static final SecureRandom random = new SecureRandom();
    private static SecretKey key;

    /**
     * Loads the stored key, or makes and stores one. Encryption calls this on first use too.
     */
    public static synchronized void init() {
        if (key != null) {
            return;
        }
        SharedPreferences prefs = SDWanVPNApplication.getAppContext()
                .getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_NAME, null);
        if (stored != null) {
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            return;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, random);
            key = generator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
    }

    public static String encrypt(String plain) throws Exception {
        init();
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        ByteBuffer out = ByteBuffer.allocate(iv.length + sealed.length);
        out.put(iv).put(sealed);
        return Base64.encodeToString(out.array(), Base64.NO_WRAP);
    }

    /**
     * Throws for text that is not a ciphertext of this key (tampered, foreign or truncated).
     */
    public static String decrypt(String encrypted) throws Exception {
        init();
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("ciphertext too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static String encryptString(String value) throws Exception {
        return encrypt(value);
    }

    public static String encryptInt(int value) throws Exception {
        return encrypt(String.valueOf(value));
    }

    public static String encryptLong(long value) throws Exception {
        return encrypt(String.valueOf(value));
    }

    public static String encryptFloat(float value) throws Exception {
        return encrypt(String.valueOf(value));
    }

    public static String encryptBoolean(boolean value) throws Exception {
        return encrypt(String.valueOf(value));
    }

    /**
     * Lower-case hex SHA-256 (64 characters) of the UTF-8 text.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HashUtils.toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
