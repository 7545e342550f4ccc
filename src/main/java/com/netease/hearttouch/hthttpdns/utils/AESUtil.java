/*
 * Encrypts a string to raw bytes and decrypts such bytes back to a string, using AES in CBC mode
 * with PKCS5 padding and UTF-8 text. Both methods receive the key and IV as hex strings and
 * convert them with CryptoUtil's converter. Decryption only succeeds with the same key and IV pair
 * used for encryption.
 */
package com.netease.hearttouch.hthttpdns.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    public static byte[] encryptByte(String unencrypted,String encryptionKey,String encryptionIv) throws Exception {
        byte[] encryptionKeyByte = CryptoUtil.getInstance().hexStringToBytes(encryptionKey);
        byte[] iVByte = CryptoUtil.getInstance().hexStringToBytes(encryptionIv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The decoded key must be 16, 24 or 32 bytes and the IV 16 bytes, otherwise cipher.init
        // throws.
        SecretKeySpec key = new SecretKeySpec(encryptionKeyByte, "AES");
        IvParameterSpec iv = new IvParameterSpec(iVByte);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(unencrypted.getBytes("UTF-8"));
    }

    public static String decryptByte(byte[] encrypted,String encryptionKey,String encryptionIv) throws Exception {
        byte[] encryptionKeyByte = CryptoUtil.getInstance().hexStringToBytes(encryptionKey);
        byte[] iVByte = CryptoUtil.getInstance().hexStringToBytes(encryptionIv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(encryptionKeyByte, "AES");
        IvParameterSpec iv = new IvParameterSpec(iVByte);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // A wrong key or IV usually surfaces here as a padding exception from doFinal, which the
        // method passes on to the caller.
        return new String(cipher.doFinal(encrypted),"UTF-8");
    }
}
