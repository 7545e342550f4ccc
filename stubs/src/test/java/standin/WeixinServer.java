package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in for WeChat's sign-in API (api.weixin.qq.com/sns): trades an authorization code of the WeChat
 * SDK stand-in ("wxid.nonce") for a token of that account and answers userinfo for the token's openid.
 */
public final class WeixinServer implements StandInServers.Host {
    /** wxid to {nickname, avatar} */
    static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();

    static {
        ACCOUNTS.put("wxid_reader", new String[] {"微信读者", "http://wx.qlogo.example/reader.png"});
    }

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static void start() {
        StandInServers.register("api.weixin.qq.com", new WeixinServer());
    }

    @Override
    public MockResponse serve(RecordedRequest request, String path) throws Exception {
        HttpUrl url = HttpUrl.parse("https://api.weixin.qq.com" + path);
        JSONObject answer = new JSONObject();
        if ("/sns/oauth2/access_token".equals(url.encodedPath())) {
            String code = String.valueOf(url.queryParameter("code"));
            String wxid = code.contains(".") ? code.substring(0, code.indexOf('.')) : "";
            // Only the presence of appid and secret is checked, and the same code can be traded
            // any number of times, while real WeChat verifies both and accepts each code once.
            if (url.queryParameter("appid") == null || url.queryParameter("secret") == null
                    || !ACCOUNTS.containsKey(wxid)) {
                answer.put("errcode", 40029).put("errmsg", "invalid code");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, wxid);
                answer.put("access_token", token).put("expires_in", 7200).put("openid", "o" + wxid)
                        .put("refresh_token", UUID.randomUUID().toString()).put("scope", "snsapi_userinfo");
            }
        } else if ("/sns/userinfo".equals(url.encodedPath())) {
            String wxid = tokens.get(String.valueOf(url.queryParameter("access_token")));
            if (wxid == null || !("o" + wxid).equals(url.queryParameter("openid"))) {
                answer.put("errcode", 40001).put("errmsg", "invalid credential");
            } else {
                answer.put("openid", "o" + wxid).put("nickname", ACCOUNTS.get(wxid)[0])
                        .put("headimgurl", ACCOUNTS.get(wxid)[1]);
            }
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }
}
