/*
 * Keeps string values in a private SharedPreferences store, encrypts file names with AES and
 * Base64, and builds upload object names from a per-device hash. getUploadFileName calls
 * getDeviceId, which picks an identifier according to the API level, and MD5-hashes the
 * URL-decoded form of that identifier as a directory under a fixed prefix.
 */
package com.netease.eggshell.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.micronews.core.util.Base64Utils;
import com.netease.micronews.core.util.string.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class Utils {

    private static final String PREFERENCE_NAME = "eggshell_upload";

    public static void save(Context context, String key, String value){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after this call already sees the new value.
        editor.apply();
    }

    public static String get(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns null when the key was never saved.
        return sp.getString(key, null);
    }

    public static Map<String, ?> getAll(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static void clear(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * 使用AES加密文件的名称
     * @param fileName,加密字符串
     * @return 返回加密后的字符串
     */
    public static String encrypt(String fileName) {
        // Stays null if any step throws, so callers receive null rather than an exception.
        String after = null;
        try {
            SecretKey key = new SecretKeySpec("REPLACE_WITH_KEY".getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] ret = cipher.doFinal(fileName.getBytes("UTF-8"));
            byte[] base64_temp = Base64Utils.encodeBase64(ret);
            // Base64 output is plain ASCII, so decoding it as US-ASCII keeps every byte.
            after = new String(base64_temp, "US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return after;
    }

    public static String getUploadFileName(Context context, String fileName){
        final StringBuilder sb = new StringBuilder("netease_micronews");
        sb.append("/");
        try {
            // The Base64 id from API 23 and up is URL-decoded back before hashing. If decoding
            // throws, the hash is skipped and the name holds only the prefix and the slash.
            sb.append(StringUtils.md5(URLDecoder.decode(getDeviceId(context), "UTF-8")));
        } catch (UnsupportedEncodingException e) {}
        // With no file name, a double sum is appended, so a large millisecond count renders in
        // exponent form; for example 1500000000000 + 123.4 gives "1.5000000001234E12".
        if(TextUtils.isEmpty(fileName))
            sb.append(String.valueOf(System.currentTimeMillis() + Math.random() * 1000));
        else
            sb.append(fileName);
        return sb.toString();
    }

    private static String getDeviceId(Context context) throws UnsupportedEncodingException {
        String deviceId;
        // Below API 23 the code tries the IMEI, then the Wi-Fi MAC, then ANDROID_ID, then a fixed
        // fallback, each one only when the one before it is empty.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                deviceId = wifiInfo.getMacAddress();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "000000000000000";
            }
        }else{
            String SEPARATOR = "\t";

            String serialPart = "";
            // Build.SERIAL is read only above API 8; a null serial becomes empty, and the serial
            // is then trimmed and cut to 20 characters.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                serialPart = Build.SERIAL;
            }
            if (serialPart == null) {
                serialPart = "";
            }
            serialPart = serialPart.trim();
            if (serialPart.length() > 20) {
                serialPart = serialPart.substring(0, 20);
            }

            final StringBuilder deviceIdBuffer = new StringBuilder();

            // The buffer holds two tabs, ANDROID_ID, a tab and the serial; a null ANDROID_ID is
            // appended as "null". The text is then Base64-encoded and URL-encoded so that '+', '/'
            // and '=' survive.
            deviceIdBuffer.append(SEPARATOR).append(SEPARATOR)
                    .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .append(SEPARATOR)
                    .append(serialPart);

            deviceId = new String( Base64Utils.encodeBase64(deviceIdBuffer.toString().getBytes()), "UTF-8");
            deviceId = URLEncoder.encode(deviceId);
        }
        return deviceId;
    }

}
