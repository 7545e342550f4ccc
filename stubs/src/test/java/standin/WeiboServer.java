package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in for Weibo's user API (api.weibo.com/2/users/show.json): answers a known uid's name and avatar
 * to any token; no token or an unknown uid gets HTTP 400 with Weibo's error JSON.
 */
public final class WeiboServer implements StandInServers.Host {
    /** uid to {name, avatar} */
    static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();

    static {
        ACCOUNTS.put("1001", new String[] {"微博读者", "http://tva.sinaimg.example/1001.jpg"});
    }

    public static void start() {
        StandInServers.register("api.weibo.com", new WeiboServer());
    }

    @Override
    public MockResponse serve(RecordedRequest request, String path) throws Exception {
        HttpUrl url = HttpUrl.parse("https://api.weibo.com" + path);
        if (!"/2/users/show.json".equals(url.encodedPath())) {
            return new MockResponse().setResponseCode(404);
        }
        String[] account = ACCOUNTS.get(String.valueOf(url.queryParameter("uid")));
        JSONObject answer = new JSONObject();
        // Any non-null access_token is accepted here, while real Weibo also rejects tokens that
        // are invalid or expired.
        if (url.queryParameter("access_token") == null) {
            answer.put("error_code", 21332).put("error", "invalid_access_token");
        } else if (account == null) {
            answer.put("error_code", 20003).put("error", "User does not exists!");
        } else {
            answer.put("id", Long.parseLong(url.queryParameter("uid"))).put("name", account[0])
                    .put("profile_image_url", account[1]);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
        }
        return new MockResponse().setResponseCode(400).setBody(answer.toString());
    }
}
