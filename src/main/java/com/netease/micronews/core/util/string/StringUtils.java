package com.netease.micronews.core.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            // MD5 is always available on Android, so the "" fallback is not expected in practice.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask makes negative bytes positive and %02x pads to two digits: 0x0a gives
                // "0a", so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Turns the HTML entities the server escapes back into text; &amp;amp; goes last so that
     * escaped entities stay literal.
     */
    public static String htmlDecoder(String html) {
        // Null input stays null.
        if (html == null) {
            return null;
        }
        // For example, "&amp;lt;" becomes "&lt;" and not "<".
        return html.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }
}
