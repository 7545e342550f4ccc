package com.netease.galaxy;

import android.text.TextUtils;

import it.sauronsoftware.base64.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Encrypt {
    // Offsets from which the 16-character AES key is derived (placeholder values)
    private static final int[] VALUE = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int TYPE_0 = 0;

    private static String getRandomString() {
        StringBuilder key = new StringBuilder();
        char c = '\u0000';
        byte step = 97;
        int length = VALUE.length;

        for (int i = 0; i < length; ++i) {
            if (i == 0) {
                c = (char) (step - VALUE[i]);
                key.append(c);
            } else {
                char v = (char) (c - VALUE[i]);
                c = v;
                key.append(v);
            }
        }

        return key.toString();
    }

    static String encrypt(String origParams) {
        return getEncryptedParams(origParams, TYPE_0);
    }


    private static String getEncryptedParams(String origParams, int type) {
        byte[] encrypted = encrypt(origParams, type);
        return getBase64Str(encrypted);
    }

    private static String getBase64Str(byte[] input) {
        return encodeToString(input, 0);
    }

    private static String getBase64Str(String input) {
        return !TextUtils.isEmpty(input) ? getBase64Str(input.getBytes()) : "";
    }

    private static String encodeToString(byte[] input, int flags) {
        String str = "";
        try {
            str = new String(Base64.encode(input, flags), "US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static byte[] encrypt(String cleartext, int type) {
        byte[] encrypted = null;
        final String key = getRandomString();
        try {

            if (!TextUtils.isEmpty(key)) {
                if (type == TYPE_0 && key.length() != 16) {
                    return null;
                } else {
                    byte[] raw = key.getBytes();
                    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
                    cipher.init(1, skeySpec);
                    encrypted = cipher.doFinal(cleartext.getBytes("utf-8"));
                    return encrypted;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }
}
