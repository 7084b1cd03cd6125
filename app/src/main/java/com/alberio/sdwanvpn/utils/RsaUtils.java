/*
 * Wraps java.security for RSA. It covers encryption and decryption with PKCS#1 v1.5 padding,
 * key-pair generation, and building keys from decimal modulus and exponent strings, DER bytes,
 * Base64 text, or PEM streams. The PEM path runs readPemBody to drop header and footer lines, then
 * a parse*Base64 method that decodes the Base64 and feeds an X.509 or PKCS#8 spec to KeyFactory.
 * The cipher and generator helpers log failures and return null, while the key builders throw; the
 * stream and Base64 variants rewrap their errors as plain Exception with a message.
 */
package com.alberio.sdwanvpn.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 公私钥转换的一些常用方法
 */
public class RsaUtils {
    private static final String TAG = RsaUtils.class.getSimpleName();
    private static final String RSA_ALGORITHM = "RSA";
    /**
     * Each call handles one RSA block, so encryption input is limited to the modulus length minus
     * 11 bytes, which is 117 bytes for a 1024-bit key.
     */
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param cryptText 公钥加密后内容
     * @return 私钥解密后的数据
     */
    public static byte[] decryptWithPrivateKey(byte[] cryptText, PrivateKey privateKey) {
        // Any failure, such as a mismatched key or corrupted ciphertext, is logged and returns
        // null, so callers must check the result.
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(cryptText);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "decryptData error", e);
            return null;
        }
    }

    /**
     * 用公钥加密数据
     *
     * @param plainText 明文
     * @return 公钥加密后的数据
     */
    public static byte[] encryptWithPublicKey(byte[] plainText, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Input longer than the padding limit fails here and yields null; it is not split into
            // blocks.
            return cipher.doFinal(plainText);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "encryptData error", e);
            return null;
        }
    }

    public static KeyPair generateKeyPair() {
        // The default size is 1024 bits; generateKeyPairWithSize accepts any size the provider
        // supports.
        return generateKeyPairWithSize(1024);
    }

    public static KeyPair generateKeyPairWithSize(int keySize) {
        try {
            final KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
            keyGenerator.initialize(keySize);
            // Only a missing algorithm is caught here; a size that initialize rejects throws
            // InvalidParameterException to the caller.
            return keyGenerator.genKeyPair();
        } catch (final NoSuchAlgorithmException e) {
            LogUtil.errorWithThrowable(TAG, "generateRSAKeyPair error: ", e);
            return null;
        }
    }

    /**
     * @param module 公钥模
     * @param exp    私钥指数
     */
    public static PrivateKey privateKeyFromModulusExponent(String module, String exp)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // construct key pair
        final BigInteger m = new BigInteger(module);
        // Both strings are parsed as base-10 integers, and non-numeric text throws
        // NumberFormatException, which is not among the declared exceptions.
        final BigInteger e = new BigInteger(exp);

        RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(m, e);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = fact.generatePrivate(privateKeySpec);
        RsaUtils.validatePrivateKey(privateKey);
        return privateKey;
    }

    public static PrivateKey privateKeyFromPkcs8(byte[] data)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // data must be DER-encoded PKCS#8; anything else makes generatePrivate throw
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(data);
        KeyFactory fact = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey privateKey = fact.generatePrivate(spec);
        RsaUtils.validatePrivateKey(privateKey);
        return privateKey;
    }

    /**
     * @param module 公钥模
     * @param exp    公钥指数
     */
    public static PublicKey publicKeyFromModulusExponent(String module, String exp)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // construct key pair
        final BigInteger m = new BigInteger(module);
        final BigInteger e = new BigInteger(exp);

        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(m, e);
        KeyFactory fact = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey publicKey = fact.generatePublic(publicKeySpec);
        RsaUtils.validatePublicKey(publicKey);
        return publicKey;
    }

    public static PublicKey publicKeyFromX509(byte[] data)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // data must be a DER-encoded X.509 SubjectPublicKeyInfo; malformed bytes throw
        // InvalidKeySpecException.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory fact = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey publicKey = fact.generatePublic(spec);
        RsaUtils.validatePublicKey(publicKey);
        return publicKey;
    }

    /**
     * 读取RSA密钥文件流
     *
     * @param inputStream input stream
     * @return Privatekey
     * @throws Exception 失败异常
     */
    public static PrivateKey readPrivateKey(InputStream inputStream) throws Exception {
        try {
            // IO errors and a null stream are rethrown as Exception with a message, while
            // exceptions thrown by parsePrivateKeyBase64 pass through unchanged.
            String privateKey = readPemBody(inputStream);
            return parsePrivateKeyBase64(privateKey);
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥输入流为空");
        }
    }

    /**
     * 解析私钥Base64串成秘钥
     *
     * @param privateKey 私钥Base64串
     * @return RSAPrivateKey
     * @throws Exception 异常
     */
    public static PrivateKey parsePrivateKeyBase64(String privateKey) throws Exception {
        try {
            // Base64 input with bad padding makes decode throw IllegalArgumentException, which
            // none of these catch clauses handle, so it propagates unchanged.
            PKCS8EncodedKeySpec keySpec =
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            // Unlike privateKeyFromPkcs8, this path does not pass the result to
            // validatePrivateKey.
            return keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    /**
     * 读取RSA密钥文件流
     *
     * @param inputStream PUBLIC KEY
     * @return PublicKey
     * @throws Exception 异常
     */
    public static PublicKey readPublicKey(InputStream inputStream) throws Exception {
        try {
            String publicKey = readPemBody(inputStream);
            return parsePublicKeyBase64(publicKey);
        } catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    /**
     * 解析公钥Base64串成秘钥
     *
     * @param publicKey 公钥Base64串
     * @return RSAPublicKey
     * @throws Exception 异常
     */
    public static PublicKey parsePublicKeyBase64(String publicKey) throws Exception {
        try {
            X509EncodedKeySpec keySpec =
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * 验证私钥的相关属性
     *
     * @param privateKeyData privateKey
     */
    public static void validatePrivateKey(PrivateKey privateKeyData) {
        // The cast throws ClassCastException for a key that is not RSA, and that exception reaches
        // callers such as privateKeyFromPkcs8.
        final RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) privateKeyData;
        final int privateKeyBitLength = rsaPrivateKey.getModulus().bitLength();
        final String privateKeyStrModule = rsaPrivateKey.getModulus().toString();
        final int privateKeyBitLengthD = rsaPrivateKey.getPrivateExponent().bitLength();
        final String privateKeyStrD = rsaPrivateKey.getPrivateExponent().toString();
    }

    /**
     * 验证公钥的相关属性
     *
     * @param publicKeyData publicKey
     */
    public static void validatePublicKey(PublicKey publicKeyData) {
        // The cast throws ClassCastException for a key that is not RSA, and that exception reaches
        // callers such as publicKeyFromX509.
        final RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKeyData;
        final int publicKeyBitLength = rsaPublicKey.getModulus().bitLength();
        final String publicKeyStrModule = rsaPublicKey.getModulus().toString();
        final int publicKeyBitLengthE = rsaPublicKey.getPublicExponent().bitLength();
        final String publicKeyStrE = rsaPublicKey.getPublicExponent().toString();
    }

    private static String readPemBody(InputStream inputStream) throws IOException {
        // Uses the platform default charset and never closes the reader, so closing the stream
        // stays with the caller.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder content = new StringBuilder();
        String line;
        // Lines are joined with '\r' separators. Blank lines and any line starting with '-', such
        // as the BEGIN and END markers, are dropped, so only the Base64 body remains.
        while ((line = br.readLine()) != null) {
            // 跳过PEM头尾行
            if (!line.isEmpty() && line.charAt(0) != '-') {
                content.append(line);
                content.append('\r');
            }
        }
        return content.toString();
    }

    /**
     * Reads bytes as UTF-8 text; a null array (no native signature) throws, which SignUtil logs.
     */
    public static String toUtf8String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
