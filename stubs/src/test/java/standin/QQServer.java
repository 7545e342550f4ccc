package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in for QQ Connect's user API (graph.qq.com/user/get_user_info): answers a known openid's nickname
 * and avatars when token and app id are given; else ret -1 (missing parameter) or -22 (unknown user).
 */
public final class QQServer implements StandInServers.Host {
    /** openid to {nickname, 40 px avatar, 100 px avatar} */
    static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();

    static {
        ACCOUNTS.put("QQ0001", new String[] {"QQ读者", "http://qzapp.qlogo.example/QQ0001/40",
                "http://qzapp.qlogo.example/QQ0001/100"});
    }

    public static void start() {
        StandInServers.register("graph.qq.com", new QQServer());
    }

    @Override
    public MockResponse serve(RecordedRequest request, String path) throws Exception {
        HttpUrl url = HttpUrl.parse("https://graph.qq.com" + path);
        if (!"/user/get_user_info".equals(url.encodedPath())) {
            return new MockResponse().setResponseCode(404);
        }
        String[] account = ACCOUNTS.get(String.valueOf(url.queryParameter("openid")));
        JSONObject answer = new JSONObject();
        // Only the presence of access_token and oauth_consumer_key is checked here, while the real
        // QQ Connect API also rejects a token or app id it did not issue.
        if (url.queryParameter("access_token") == null || url.queryParameter("oauth_consumer_key") == null) {
            answer.put("ret", -1).put("msg", "client request's parameters are invalid");
        } else if (account == null) {
            answer.put("ret", -22).put("msg", "openid is invalid");
        } else {
            answer.put("ret", 0).put("msg", "").put("nickname", account[0]).put("gender", "男")
                    .put("figureurl_qq_1", account[1]).put("figureurl_qq_2", account[2]);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }
}
