package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.json.JSONObject;

/**
 * Stand-in for the URS sign-in server (reg.163.com): initMobApp hands out an app id with its AES key (hex),
 * safeUserLoginForMob checks a name and md5 password against its accounts, and exchageMobLoginToken.do
 * trades a third-party token for the account of that platform's user (WeChat's openid; the Weibo uid or
 * QQ openid that the token names). Payloads are hex(AES/ECB/PKCS5(key)).
 */
public final class UrsServer implements StandInServers.Host {
    /** name to {password, "locked" or ""} */
    static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> PLATFORMS = new HashMap<>();

    static {
        ACCOUNTS.put("reader@163.com", new String[] {"right-password", ""});
        ACCOUNTS.put("13800138000", new String[] {"mobile-password", ""});
        ACCOUNTS.put("locked@163.com", new String[] {"right-password", "locked"});
        PLATFORMS.put("13", "wx");
        PLATFORMS.put("3", "sina");
        PLATFORMS.put("1", "qq");
    }

    /** app id to its key */
    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();

    public static void start() {
        StandInServers.register("reg.163.com", new UrsServer());
    }

    @Override
    public MockResponse serve(RecordedRequest request, String path) throws Exception {
        HttpUrl url = HttpUrl.parse("https://reg.163.com" + path);
        switch (url.encodedPath()) {
            case "/services/initMobApp":
                if (url.queryParameter("product") == null) {
                    return text("400\nproduct missing");
                }
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                String id = UUID.randomUUID().toString().replace("-", "");
                keys.put(id, key);
                return text("201\nOK\n\nid=" + id + "&key=" + ByteString.of(key).hex());
            case "/services/safeUserLoginForMob":
                return text(login(url, request.getBody().readUtf8()));
            case "/outerLogin/oauth2/exchageMobLoginToken.do":
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(exchange(url));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private String login(HttpUrl url, String body) throws Exception {
        byte[] key = keys.get(String.valueOf(url.queryParameter("id")));
        if (key == null) {
            return "401\nunknown app id";
        }
        JSONObject barb = new JSONObject(decrypt(body, key)).getJSONObject("barb");
        Map<String, String> params = form(decrypt(url.queryParameter("params"), key));
        if (!"safeUserLoginForMob".equals(barb.optString("op"))) {
            return "400\nbad request";
        }
        String name = params.get("username");
        String[] account = ACCOUNTS.get(name);
        if (account == null) {
            return name.matches("\\d+") ? "412\nno such mobile account" : "420\nno such account";
        }
        if (!md5(account[0]).equalsIgnoreCase(params.get("password"))) {
            return "460\nwrong password";
        }
        if (!account[1].isEmpty()) {
            return "422\naccount locked";
        }
        return "201\nOK\n\nresult=" + encrypt("username=" + name + "&token=" + UUID.randomUUID(), key);
    }

    private String exchange(HttpUrl url) throws Exception {
        byte[] key = keys.get(String.valueOf(url.queryParameter("id")));
        Map<String, String> params = key == null ? new HashMap<String, String>()
                : form(decrypt(url.queryParameter("params"), key));
        String platform = PLATFORMS.get(params.get("target"));
        String token = params.get("access_token");
        String openid = params.get("openid");
        // a Weibo or QQ token names its user before the '.' (uid, openid), as the SDK stand-ins issue it
        String uid = "wx".equals(platform) || token == null ? openid : token.split("\\.")[0];
        Map<String, String[]> users = "sina".equals(platform) ? WeiboServer.ACCOUNTS : QQServer.ACCOUNTS;
        if (platform == null || token == null || token.isEmpty() || "null".equals(token) || uid == null
                || (!"wx".equals(platform) && !users.containsKey(uid))) {
            return new JSONObject().put("retCode", "412").put("retDesc", "invalid token").toString();
        }
        String user = uid + "@" + platform + ".163.com";
        String result = new JSONObject().put("username", user).put("token", UUID.randomUUID().toString()).toString();
        return new JSONObject().put("retCode", "200").put("retDesc", "OK").put("result", encrypt(result, key)).toString();
    }

    private static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static String encrypt(String text, byte[] key) throws Exception {
        return ByteString.of(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8))).hex();
    }

    private static String decrypt(String hex, byte[] key) throws Exception {
        byte[] data = ByteString.decodeHex(hex).toByteArray();
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    private static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
