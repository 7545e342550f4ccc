package it.sauronsoftware.base64;

/**
 * Stand-in for javabase64's Base64 (no registry serves it): the one member galaxy calls, handed on to
 * android.util.Base64. The code passes wrapAt 0, no line breaks.
 */
public class Base64 {

    public static byte[] encode(byte[] bytes, int wrapAt) {
        return android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP);
    }
}
