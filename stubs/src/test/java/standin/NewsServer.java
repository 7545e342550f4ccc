package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.account.util.AESUtil;
import com.netease.micronews.business.common.Config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the news server behind ApiService.HOST: serves ApiService's paths from
 * standin/news.json (sources, docs, comments, discover sections) and keeps what it is sent, per user
 * (the "passport" header): subscriptions, likes, comments and votes, profile, "not interested"
 * reports, feedback and posts; one who follows nothing gets a row of sources to follow. Also serves
 * the images its data names (IMAGES): each URL as one of a few solid-colour placeholders.
 */
public final class NewsServer implements StandInServers.Host {
    private static final String HOST = "api.micronews.example";
    private static final String IMAGES = "img.micronews.example";
    private static final String[] COLOURS = {"blue", "green", "orange", "purple"};
    /** Feed page size. */
    private static final int PAGE = 6;
    private static final Gson GSON = new Gson();

    private final Map<String, JsonObject> sources = new LinkedHashMap<>();
    private final List<JsonObject> docs = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final JsonArray sections;
    private final User guest = new User();
    /** What users sent: feedback contents and "not interested" reports. */
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    /** The update the check offers; null for none. */
    public volatile JsonObject update;
    /** When set, every request fails with HTTP 503, after a while as a real outage does. */
    public volatile boolean down;
    private int seq = 1000;

    static final class User {
        String userid, nickname, avatar = "", passport, tid;
        int gender;
        final Set<String> subs = new LinkedHashSet<>();
        final Set<String> disliked = new HashSet<>();
    }

    static final class Comment {
        String commentId, thread, userId, content, createTime, quoteCommentId, quoteUserId, rootId;
        int vote;
        final Set<String> voters = new HashSet<>();
    }

    public static NewsServer start() {
        NewsServer server = new NewsServer();
        StandInServers.register(HOST, server);
        StandInServers.register(IMAGES, (request, path) -> {
            // Every image URL gets one of the bundled solid-colour PNGs, chosen by the hash of its
            // path, so the same URL always shows the same colour. A real image host instead serves
            // the picture stored at that URL.
            String name = "img/" + COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)] + ".png";
            try (InputStream in = NewsServer.class.getResourceAsStream(name)) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().readFrom(in));
            }
        });
        return server;
    }

    private NewsServer() {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                NewsServer.class.getResourceAsStream("news.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement source : data.getAsJsonArray("sources")) {
            sources.put(str(source, "tid"), source.getAsJsonObject());
        }
        for (JsonElement doc : data.getAsJsonArray("docs")) {
            docs.add(doc.getAsJsonObject());
        }
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            comments.add(GSON.fromJson(comment, Comment.class));
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            User u = GSON.fromJson(user, User.class);
            users.put(u.userid, u);
        }
        sections = data.getAsJsonArray("sections");
        for (JsonElement tid : data.getAsJsonArray("follow")) {
            guest.subs.add(tid.getAsString());
        }
    }

    @Override
    public synchronized MockResponse serve(RecordedRequest request, String path) throws Exception {
        if (down) {
            return new MockResponse().setResponseCode(503).setHeadersDelay(300, TimeUnit.MILLISECONDS);
        }
        HttpUrl url = HttpUrl.get("http://" + HOST + path);
        HttpUrl form = HttpUrl.get("http://" + HOST + "/?" + request.getBody().readUtf8());
        JsonObject out = route(url.pathSegments(), url, form, user(request.getHeader("passport")));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(out.toString());
    }

    private JsonObject route(List<String> p, HttpUrl url, HttpUrl form, User me) throws Exception {
        String route = String.join("/", p.subList(0, Math.min(2, p.size())));
        switch (route) {
            case "feed/subscribe":
                if (subscribed(me).isEmpty()) {
                    JsonObject out = feed(new ArrayList<>(), 1, "", me);
                    out.getAsJsonArray("feed_list").add(followRow(me));
                    return out;
                }
                return feedPage(subscribed(me), url.queryParameter("docid"),
                        "more".equals(url.queryParameter("direction")), "为你更新了", me);
            case "feed/recommend":
                return recommendFeed(me, url.queryParameter("docid"), Integer.parseInt(url.queryParameter("offset")));
            case "feed/checknew": {
                int newer = Math.max(0, indexOf(subscribed(me), url.queryParameter("docid")));
                return ok("message", newer > 0 ? "有" + newer + "条新内容" : "");
            }
            case "feed/recommendfollow":
                return ok("T1504689350701", unsubscribed(me));
            case "feed/homepage": {
                if (!sources.containsKey(p.get(2))) {
                    return fail(404, "主页不存在");
                }
                List<JsonObject> list = visible().stream().filter(d -> str(d, "tid").equals(p.get(2)))
                        .collect(Collectors.toList());
                int start = Integer.parseInt(url.queryParameter("start"));
                JsonObject out = ok("subscribe_info", source(p.get(2)));
                out.add("shortnews_list", items(page(list, start, Integer.parseInt(url.queryParameter("num"))), me));
                return out;
            }
            case "feed/detail": {
                JsonObject doc = doc(p.get(2));
                return doc == null ? fail(404, "内容已删除") : ok("shortnew_info", info(doc, me));
            }
            case "feed/delete": {
                JsonObject doc = doc(form.queryParameter("docid"));
                String tid = form.queryParameter("tid");
                if (doc == null || !str(doc, "tid").equals(tid) || !tid.equals(me.tid)) {
                    return fail(403, "不能删除");
                }
                doc.addProperty("deleted", true);
                return ok();
            }
            case "action/subscribe": {
                String tid = form.queryParameter("tid");
                if (!sources.containsKey(tid)) {
                    return fail(404, "来源不存在");
                }
                if ("sub".equals(form.queryParameter("op"))) {
                    me.subs.add(tid);
                } else {
                    me.subs.remove(tid);
                }
                JsonObject out = ok("ename", str(sources.get(tid), "ename"));
                out.addProperty("isSubscribed", me.subs.contains(tid));
                return out;
            }
            case "action/like": {
                Set<String> likers = likes(form.queryParameter("replyid"));
                if ("up".equals(form.queryParameter("op"))) {
                    likers.add(me.userid);
                } else {
                    likers.remove(me.userid);
                }
                return ok();
            }
            case "action/dislike": {
                me.disliked.add(form.queryParameter("docid"));
                JsonObject report = new JsonObject();
                for (String name : form.queryParameterNames()) {
                    report.addProperty(name, form.queryParameter(name));
                }
                report.addProperty("passport", me.passport);
                reports.add(report);
                return ok("message", "将减少此类内容推荐");
            }
            case "account/profile": {
                // the account asks with its passport in the signed data
                me = user(decrypt(form.queryParameter("data")).get("passport").getAsString());
                JsonObject out = ok("profile", userJson(me));
                out.get("profile").getAsJsonObject().addProperty("gender", me.gender);
                out.add("subscribe_infos", sources(me.subs));
                JsonObject wemedia = new JsonObject();
                wemedia.addProperty("open_wemedia", 1);
                wemedia.addProperty("open_shortnews", 1);
                wemedia.addProperty("tid", me.tid);
                out.add("wemedia", wemedia);
                return out;
            }
            case "account/gender":
                me.gender = decrypt(form.queryParameter("data")).get("gender").getAsInt();
                return ok();
            case "comments/YOUR_PRODUCT_KEY":
                return comments(p, url, form, me);
            case "discover/sections": {
                JsonArray out = new JsonArray();
                for (JsonElement section : sections) {
                    JsonObject s = section.getAsJsonObject().deepCopy();
                    s.add("subscribe_infos", sources(tids(s.remove("tids"))));
                    out.add(s);
                }
                return ok("sections", out);
            }
            case "discover/topics":
                for (JsonElement section : sections) {
                    if (str(section, "topic_id").equals(p.get(2))) {
                        return ok("subscribe_infos", sources(tids(section.getAsJsonObject().get("tids"))));
                    }
                }
                return ok("subscribe_infos", new JsonArray());
            case "feedback":
                feedback.add(decrypt(form.queryParameter("data")));
                return ok("message", "感谢您的反馈，我们会尽快处理");
            case "halley/feather":
                return ok("up", update);
            case "publish":
                return publish(form);
            default:
                return fail(404, "no such path");
        }
    }

    private JsonObject comments(List<String> p, HttpUrl url, HttpUrl form, User me) {
        if ("users".equals(p.get(2))) {
            if (form.queryParameter("nickname") != null) {
                me.nickname = form.queryParameter("nickname");
            }
            if (form.queryParameter("avatar") != null) {
                me.avatar = form.queryParameter("avatar");
            }
            return ok();
        }
        String thread = p.get(3);
        String cursor = url.queryParameter("cursor");
        int limit = url.queryParameter("defaultLimit") == null ? 10 : Integer.parseInt(url.queryParameter("defaultLimit"));
        if (p.size() == 5 && !"comments".equals(p.get(4))) {
            Comparator<Comment> order = Comparator.comparing(c -> c.createTime);
            if ("hot".equals(p.get(4))) {
                order = Comparator.<Comment>comparingInt(c -> c.vote + c.voters.size()).thenComparing(order);
            }
            List<Comment> roots = comments.stream().filter(c -> c.thread.equals(thread) && c.rootId == null)
                    .sorted(order.reversed()).collect(Collectors.toList());
            List<Comment> page = after(roots, cursor, limit);
            JsonObject out = ok("comments", commentsJson(page, me, true));
            out.add("users", users(page, me));
            return out;
        }
        if (p.size() == 5) {
            Comment c = new Comment();
            c.commentId = "C" + (++seq);
            c.thread = thread;
            c.userId = me.userid;
            c.content = form.queryParameter("content");
            c.createTime = now();
            Comment quoted = comment(form.queryParameter("quoteCommentId"));
            if (quoted != null) {
                c.quoteCommentId = quoted.commentId;
                c.quoteUserId = quoted.userId;
                c.rootId = quoted.rootId != null ? quoted.rootId : quoted.commentId;
            }
            comments.add(c);
            return ok("commentId", c.commentId);
        }
        Comment c = comment(p.get(5));
        if (c == null) {
            return fail(404, "评论已删除");
        }
        if (p.size() == 8) {
            if ("vote".equals(p.get(7))) {
                c.voters.add(me.userid);
            } else {
                c.voters.remove(me.userid);
            }
            return ok();
        }
        List<Comment> page = after(replies(c), cursor, limit);
        JsonObject out = commentJson(c, me, false);
        out.addProperty("code", 0);
        out.add("subComments", commentsJson(page, me, false));
        page.add(c);
        out.add("users", users(page, me));
        return out;
    }

    /**
     * more: the page after docid. Else the items before docid (delete 0), or the first page (delete 1)
     * when docid is unknown or more than a page is new.
     */
    private JsonObject feedPage(List<JsonObject> list, String docid, boolean more, String verb, User me) {
        int index = indexOf(list, docid);
        if (more) {
            return feed(page(list, index + 1, PAGE), 0, "", me);
        }
        if (index < 0 || index > PAGE) {
            return feed(page(list, 0, PAGE), 1, verb + Math.min(PAGE, list.size()) + "条内容", me);
        }
        return feed(page(list, 0, index), 0, index == 0 ? "暂无新内容" : verb + index + "条内容", me);
    }

    /**
     * The first page carries one row of sources to follow; offset > 0 asks for the page after docid.
     */
    private JsonObject recommendFeed(User me, String docid, int offset) {
        List<JsonObject> list = visible().stream().filter(d -> !me.disliked.contains(str(d, "docid")))
                .collect(Collectors.toList());
        JsonObject out = feedPage(list, docid, offset > 0, "为你推荐了", me);
        if (offset > 0 || indexOf(list, docid) >= 0) {
            return out;
        }
        JsonArray items = out.getAsJsonArray("feed_list");
        if (unsubscribed(me).size() > 0 && items.size() > 2) {
            JsonArray withRow = new JsonArray();
            for (int i = 0; i < items.size(); i++) {
                if (i == 2) {
                    withRow.add(followRow(me));
                }
                withRow.add(items.get(i));
            }
            out.add("feed_list", withRow);
        }
        return out;
    }

    /** A row of the sources the user does not follow. */
    private JsonObject followRow(User me) {
        JsonObject row = new JsonObject();
        row.addProperty("docid", "REC" + (++seq));
        row.addProperty("type", "recommend");
        row.add("subscribe_info", unsubscribed(me));
        return row;
    }

    /** The source tid posts a doc, the newest of all; returns its docid. */
    public synchronized String post(String tid, String digest) {
        JsonObject doc = new JsonObject();
        doc.addProperty("docid", "D" + (++seq));
        doc.addProperty("tid", tid);
        doc.addProperty("ptime", now());
        doc.addProperty("digest", digest);
        doc.addProperty("read_nums", 0);
        doc.addProperty("up_times", 0);
        docs.add(0, doc);
        return str(doc, "docid");
    }

    private JsonObject publish(HttpUrl form) {
        User u = user(form.queryParameter("userId"));
        JsonObject doc = new JsonObject();
        doc.addProperty("docid", "P" + (++seq));
        doc.addProperty("tid", u.tid);
        doc.addProperty("ptime", now());
        doc.addProperty("digest", form.queryParameter("digest"));
        doc.addProperty("content", form.queryParameter("digest"));
        doc.addProperty("read_nums", 0);
        doc.addProperty("up_times", 0);
        JsonObject attach = new JsonObject();
        String imgs = form.queryParameter("imgs");
        if (imgs != null && !imgs.isEmpty()) {
            JsonArray images = new JsonArray();
            for (String img : imgs.split(",")) {
                JsonObject image = new JsonObject();
                image.addProperty("url", img);
                image.addProperty("width", 640);
                image.addProperty("height", 480);
                images.add(image);
            }
            attach.add("image_info", images);
        }
        String video = form.queryParameter("videoUrl");
        if (video != null && !video.isEmpty()) {
            JsonObject info = new JsonObject();
            info.addProperty("vid", "V" + seq);
            info.addProperty("mp4_url", video);
            attach.add("video_info", info);
        }
        doc.add("attach", attach);
        docs.add(0, doc);
        JsonObject out = new JsonObject();
        out.addProperty("code", 1);
        out.addProperty("data", "发布成功");
        return out;
    }

    /** The user of a passport, made on first sight with the default follows and a homepage of their own. */
    private User user(String passport) {
        if (passport == null || passport.isEmpty()) {
            return guest;
        }
        for (User u : users.values()) {
            if (passport.equals(u.passport)) {
                return u;
            }
        }
        User u = new User();
        u.passport = passport;
        u.userid = "U" + (++seq);
        u.nickname = nickname(passport);
        u.tid = "W" + u.userid;
        u.subs.addAll(guest.subs);
        users.put(u.userid, u);
        JsonObject own = new JsonObject();
        own.addProperty("tid", u.tid);
        own.addProperty("ename", "wemedia_" + u.userid);
        own.addProperty("tname", u.nickname);
        own.addProperty("alias", "我的主页");
        own.addProperty("sub_num", "0");
        sources.put(u.tid, own);
        return u;
    }

    /** A third-party account (id@wx, @sina, @qq.163.com) is named as that platform user; others by their passport. */
    private static String nickname(String passport) {
        String id = passport.split("@")[0];
        String[] account = passport.endsWith("@wx.163.com") ? WeixinServer.ACCOUNTS.get(id.substring(1))
                : passport.endsWith("@sina.163.com") ? WeiboServer.ACCOUNTS.get(id)
                : passport.endsWith("@qq.163.com") ? QQServer.ACCOUNTS.get(id) : null;
        return account == null ? id : account[0];
    }

    private List<JsonObject> visible() {
        return docs.stream().filter(d -> !d.has("deleted")).collect(Collectors.toList());
    }

    private List<JsonObject> subscribed(User me) {
        return visible().stream().filter(d -> me.subs.contains(str(d, "tid"))).collect(Collectors.toList());
    }

    private JsonObject doc(String docid) {
        for (JsonObject d : visible()) {
            if (str(d, "docid").equals(docid)) {
                return d;
            }
        }
        return null;
    }

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.commentId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private List<Comment> replies(Comment root) {
        return comments.stream().filter(c -> root.commentId.equals(c.rootId))
                .sorted(Comparator.comparing(c -> c.createTime)).collect(Collectors.toList());
    }

    private Set<String> likes(String replyId) {
        return likes.computeIfAbsent(replyId, k -> new HashSet<>());
    }

    private JsonObject feed(List<JsonObject> docs, int delete, String message, User me) {
        JsonObject out = ok("message", message);
        JsonObject info = new JsonObject();
        info.addProperty("delete", delete);
        out.add("feed_info", info);
        out.add("feed_list", items(docs, me));
        return out;
    }

    private JsonArray items(List<JsonObject> docs, User me) {
        JsonArray items = new JsonArray();
        for (JsonObject doc : docs) {
            JsonObject item = new JsonObject();
            item.addProperty("docid", str(doc, "docid"));
            item.addProperty("type", "shortnews");
            item.add("shortnew_info", info(doc, me));
            items.add(item);
        }
        return items;
    }

    /** A doc as FeedInfo: its source, comment count, likes, "not interested" reasons and top comment. */
    private JsonObject info(JsonObject doc, User me) {
        String docid = str(doc, "docid");
        JsonObject info = doc.deepCopy();
        String tid = info.remove("tid").getAsString();
        info.addProperty("reply_id", docid);
        info.addProperty("recTime", time(str(doc, "ptime")));
        info.addProperty("reply_count", comments.stream().filter(c -> c.thread.equals(docid)).count());
        info.addProperty("up_times", doc.get("up_times").getAsInt() + likes(docid).size());
        info.add("subscribe_info", source(tid));
        JsonArray reasons = new JsonArray();
        reasons.add("不感兴趣/1");
        reasons.add("内容重复/2");
        reasons.add("来源：" + str(sources.get(tid), "tname") + "/3");
        info.add("unlikeReasons", reasons);
        comments.stream().filter(c -> c.thread.equals(docid) && c.rootId == null)
                .max(Comparator.comparingInt(c -> c.vote + c.voters.size())).ifPresent(c -> {
                    JsonObject hot = new JsonObject();
                    hot.addProperty("commentId", c.commentId);
                    hot.addProperty("content", c.content);
                    if (!info.has("attach")) {
                        info.add("attach", new JsonObject());
                    }
                    info.getAsJsonObject("attach").add("hot_comment", hot);
                });
        return info;
    }

    /** A source with its live follower count. */
    private JsonObject source(String tid) {
        JsonObject source = sources.get(tid).deepCopy();
        long followers = users.values().stream().filter(u -> u.subs.contains(tid)).count();
        source.addProperty("sub_num", String.valueOf(Integer.parseInt(str(source, "sub_num")) + followers));
        return source;
    }

    private JsonArray sources(Iterable<String> tids) {
        JsonArray out = new JsonArray();
        for (String tid : tids) {
            out.add(source(tid));
        }
        return out;
    }

    /** The discover sources the user does not follow. */
    private JsonArray unsubscribed(User me) {
        List<String> tids = new ArrayList<>();
        for (JsonElement section : sections) {
            for (String tid : tids(section.getAsJsonObject().get("tids"))) {
                if (!me.subs.contains(tid)) {
                    tids.add(tid);
                }
            }
        }
        return sources(tids);
    }

    private JsonArray commentsJson(List<Comment> list, User me, boolean withReplies) {
        JsonArray out = new JsonArray();
        for (Comment c : list) {
            out.add(commentJson(c, me, withReplies));
        }
        return out;
    }

    private JsonObject commentJson(Comment c, User me, boolean withReplies) {
        JsonObject out = GSON.toJsonTree(c).getAsJsonObject();
        out.remove("thread");
        out.remove("rootId");
        out.remove("voters");
        out.addProperty("vote", c.vote + c.voters.size());
        out.addProperty("voted", c.voters.contains(me.userid));
        List<Comment> replies = replies(c);
        out.addProperty("replyCount", replies.size());
        User author = users.get(c.userId);
        if (author != null && author.tid != null) {
            out.addProperty("tid", author.tid);
        }
        if (withReplies) {
            out.add("subComments", commentsJson(page(replies, 0, 2), me, false));
        }
        return out;
    }

    /** Every author and quoted user of the comments and their first replies, and the requester. */
    private JsonObject users(List<Comment> list, User me) {
        Set<String> ids = new LinkedHashSet<>();
        for (Comment c : list) {
            ids.add(c.userId);
            ids.add(c.quoteUserId);
            for (Comment reply : page(replies(c), 0, 2)) {
                ids.add(reply.userId);
                ids.add(reply.quoteUserId);
            }
        }
        ids.add(me.userid);
        JsonObject out = new JsonObject();
        for (String id : ids) {
            if (users.containsKey(id)) {
                out.add(id, userJson(users.get(id)));
            }
        }
        return out;
    }

    private static JsonObject userJson(User u) {
        JsonObject out = new JsonObject();
        out.addProperty("userid", u.userid);
        out.addProperty("nickname", u.nickname);
        out.addProperty("avatar", u.avatar);
        return out;
    }

    /** The page after the comment named by cursor ("0" or none: the first page). */
    private static List<Comment> after(List<Comment> list, String cursor, int limit) {
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).commentId.equals(cursor)) {
                start = i + 1;
            }
        }
        return page(list, start, limit);
    }

    private static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.min(Math.max(start, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + count, list.size())));
    }

    private static int indexOf(List<JsonObject> list, String docid) {
        for (int i = 0; i < list.size(); i++) {
            if (str(list.get(i), "docid").equals(docid)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> tids(JsonElement array) {
        List<String> out = new ArrayList<>();
        for (JsonElement tid : array.getAsJsonArray()) {
            out.add(tid.getAsString());
        }
        return out;
    }

    /** The app's encrypted form value: URL-encoded Base64 of AES with the app's secret. */
    private static JsonObject decrypt(String value) throws Exception {
        byte[] data = Base64.getDecoder().decode(URLDecoder.decode(value, "UTF-8"));
        byte[] plain = AESUtil.decrypt(data, Config.SECRET.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    private static String now() {
        return format().format(new Date());
    }

    private static long time(String ptime) {
        try {
            return format().parse(ptime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String str(JsonElement o, String name) {
        JsonElement value = o.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        return out;
    }

    private static JsonObject ok(String name, Object value) {
        JsonObject out = ok();
        out.add(name, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return out;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }
}
