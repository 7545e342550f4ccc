package com.netease.account.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the raw key bytes (16 bytes: AES-128), as the login server's init key
 * (hex) and the app's secret (16 UTF-8 chars) give them. Ciphertext travels as hex or Base64.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The key's UTF-8 bytes are the raw AES key, so exactly 16 single-byte characters give
     * AES-128. Lengths of 24 or 32 bytes select AES-192 or AES-256, and any other length makes
     * init throw.
     */
    public static byte[] encrypt(String content, String key) throws Exception {
        return encrypt(content.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encrypt(byte[] content, byte[] key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(content);
    }

    /**
     * Returns null when the key or the data is wrong.
     */
    public static byte[] decrypt(byte[] content, byte[] key) {
        try {
            // Bad padding from a wrong key, a bad key length and input that is not a multiple of
            // 16 bytes all end in the catch. Callers must check for null, as nothing is thrown.
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        // A new Cipher on every call, because a Cipher instance carries state and these static
        // methods may run on several threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns a negative byte into 0..255, so -1 prints as FF rather than a
            // sign-extended value.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Reads hex of either case; an odd last digit is dropped.
     */
    public static byte[] hex2byte(String hex) {
        // Length 3 ("ABC") gives one byte. A non-hex digit makes parseInt throw
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
