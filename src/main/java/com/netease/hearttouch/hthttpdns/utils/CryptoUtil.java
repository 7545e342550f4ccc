/*
 * Encrypts and decrypts strings with a per-install AES key, through one shared instance.
 * encryptText draws a fresh 16-byte IV on each call and puts it in front of the ciphertext.
 * decryptText takes the first 16 bytes back off as the IV. Both get their Cipher from cipher(),
 * which is synchronized so two threads cannot each create and store a different key. SpHelper.init
 * must run first; otherwise getInstance returns null and the call fails as a CryptoException.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地缓存的加解密：AES/CBC，密钥首次使用时随机生成并存在 SpHelper 中；密文为 Base64(IV + 密文)
 */
public class CryptoUtil {
    private static final String SP_KEY = "dns_cache_key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final CryptoUtil INSTANCE = new CryptoUtil();
    private final SecureRandom mRandom = new SecureRandom();

    public static CryptoUtil getInstance() {
        return INSTANCE;
    }

    public String encryptText(String text) throws CryptoException {
        try {
            // A random IV per call makes the same text encrypt to different output each time.
            byte[] iv = new byte[16];
            mRandom.nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes("UTF-8"));
            // Layout is 16 IV bytes, then the padded ciphertext; 5 bytes of UTF-8 text pad to 16,
            // giving 16 + 16 = 32 bytes before Base64.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure is wrapped, including a missing SpHelper or a Base64 error, so callers
            // catch one checked type.
            throw new CryptoException(e);
        }
    }

    public String decryptText(String text) throws CryptoException {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            // Arrays.copyOf pads a short input with zeros, so input under 16 bytes fails at
            // doFinal with a negative length instead; a wrong key or damaged text fails on
            // padding.
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Case-insensitive hex pairs to bytes; a malformed string throws.
     */
    public byte[] hexStringToBytes(String hex) {
        // Odd length is rejected first because bytes come in whole pairs; "0aFF" gives 0x0A and
        // 0xFF (-1 as a byte), and a non-hex pair throws NumberFormatException.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private synchronized Cipher cipher(int mode, byte[] iv) throws Exception {
        SpHelper sp = SpHelper.getInstance();
        String key = sp.getString(SP_KEY);
        // First use creates 16 random bytes, an AES-128 key, and stores it; if the stored key is
        // lost, text encrypted earlier can no longer be decrypted.
        if (key == null) {
            byte[] bytes = new byte[16];
            mRandom.nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            sp.putString(SP_KEY, key);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static class CryptoException extends Exception {
        public CryptoException(Throwable cause) {
            super(cause);
        }
    }
}
