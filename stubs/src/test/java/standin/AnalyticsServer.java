package standin;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for galaxy's analytics server (m.analytics.example): unpacks the gzip'd session batches of
 * {@code /news/c} and keeps each session by its id, merging the parts sent at different times; stores
 * feedback ({@code /fb/feedback}, new or appended), serves the replies written to it ({@code /fb/reply})
 * until the client reports them received ({@code /fb/receive}).
 */
public final class AnalyticsServer implements StandInServers.Host {
    public static final String HOST = "m.analytics.example";

    /** session id to the session as received so far */
    public final Map<String, JSONObject> sessions = new LinkedHashMap<>();
    public final Map<String, Feedback> feedback = new LinkedHashMap<>();
    public int batches;

    public static final class Feedback {
        public final Map<String, String> form;
        public final List<String> contents = new ArrayList<>();
        final List<String[]> unread = new ArrayList<>();

        Feedback(Map<String, String> form) {
            this.form = form;
            contents.add(form.get("c"));
        }
    }

    public static AnalyticsServer start() {
        AnalyticsServer server = new AnalyticsServer();
        StandInServers.register(HOST, server);
        return server;
    }

    /** Staff answer feedback {@code fid}. */
    public synchronized void reply(String fid, String content) {
        String[] reply = {content, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())};
        feedback.get(fid).unread.add(reply);
    }

    @Override
    public synchronized MockResponse serve(RecordedRequest request, String path) throws Exception {
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        }
        if (path.equals("/news/c")) {
            Buffer body = request.getBody();
            JSONArray batch = new JSONArray("gzip".equals(request.getHeader("Content-Encoding"))
                    ? Okio.buffer(new GzipSource(body)).readUtf8() : body.readUtf8());
            for (int i = 0; i < batch.length(); i++) {
                keep(batch.getJSONObject(i));
            }
            batches++;
            return new MockResponse().setBody("ok");
        }
        Map<String, String> form = form(request.getBody().readUtf8());
        if (path.equals("/fb/feedback")) {
            String fid = form.get("fid");
            if (fid == null) {
                fid = String.format("%016x", System.nanoTime());
                feedback.put(fid, new Feedback(form));
                return json(new JSONObject().put("fid", fid));
            }
            Feedback known = feedback.get(fid);
            if (known != null) {
                known.contents.add(form.get("c"));
            }
            return json(new JSONObject().put("s", known == null ? "err" : "ok"));
        }
        String[] fids = form.containsKey("fids") ? form.get("fids").split(",") : new String[0];
        if (path.equals("/fb/reply")) {
            JSONArray replies = new JSONArray();
            for (String fid : fids) {
                Feedback known = feedback.get(fid);
                for (String[] reply : known == null ? new ArrayList<String[]>() : known.unread) {
                    replies.put(new JSONObject().put("fid", fid).put("c", reply[0]).put("t", reply[1]));
                }
            }
            return new MockResponse().setBody(replies.toString());
        }
        if (path.equals("/fb/receive")) {
            for (String fid : fids) {
                if (feedback.containsKey(fid)) {
                    feedback.get(fid).unread.clear();
                }
            }
            return json(new JSONObject().put("s", "ok"));
        }
        return new MockResponse().setResponseCode(404);
    }

    private void keep(JSONObject part) throws Exception {
        String id = part.getString("s");
        JSONObject session = sessions.get(id);
        if (session == null) {
            sessions.put(id, part);
            return;
        }
        for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("e")) {
                JSONArray events = session.optJSONArray("e");
                if (events == null) {
                    session.put("e", events = new JSONArray());
                }
                for (int i = 0; i < part.getJSONArray("e").length(); i++) {
                    events.put(part.getJSONArray("e").get(i));
                }
            } else {
                session.put(key, part.get(key));
            }
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setBody(body.toString());
    }
}
