package standin;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the HTTP DNS server at the library's fixed IP: answers {@code POST /d} (comma-joined hosts,
 * plain or AES/CBC by product id) from its host table; a host it does not know gets an empty IP list.
 */
public final class HttpDnsServer implements StandInServers.Host {
    public static final String IP = "203.0.113.10";
    static final int TTL = 600;

    /** host name to its IPs */
    public final Map<String, List<String>> hosts = new ConcurrentHashMap<>();
    /** product id to {hex key, hex IV} */
    public final Map<String, String[]> aesKeys = new ConcurrentHashMap<>();
    public final AtomicInteger queries = new AtomicInteger();
    public volatile String lastQuery;

    public static HttpDnsServer start() {
        HttpDnsServer server = new HttpDnsServer();
        StandInServers.register(IP, server);
        return server;
    }

    @Override
    public MockResponse serve(RecordedRequest request, String path) throws Exception {
        if (!"POST".equals(request.getMethod()) || !path.startsWith("/d?")) {
            return new MockResponse().setResponseCode(404);
        }
        String id = null;
        for (String param : path.substring(3).split("&")) {
            if (param.startsWith("id=")) {
                id = param.substring(3);
            }
        }
        String[] aes = id == null ? null : aesKeys.get(id);
        if (id != null && aes == null) {
            return new MockResponse().setResponseCode(403).setBody("unknown product " + id);
        }
        byte[] body = request.getBody().readByteArray();
        String query = aes == null ? new String(body, "UTF-8") : new String(cipher(Cipher.DECRYPT_MODE, aes).doFinal(body), "UTF-8");
        queries.incrementAndGet();
        lastQuery = query;
        JSONArray dns = new JSONArray();
        for (String host : query.trim().split(",")) {
            List<String> ips = hosts.get(host);
            dns.put(new JSONObject().put("host", host).put("ttl", TTL).put("http2", 0)
                    .put("ips", new JSONArray(ips == null ? Collections.<String>emptyList() : ips)));
        }
        byte[] answer = new JSONObject().put("dns", dns).toString().getBytes("UTF-8");
        return new MockResponse().setBody(new Buffer().write(aes == null ? answer : cipher(Cipher.ENCRYPT_MODE, aes).doFinal(answer)));
    }

    private static Cipher cipher(int mode, String[] aes) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(ByteString.decodeHex(aes[0]).toByteArray(), "AES"),
                new IvParameterSpec(ByteString.decodeHex(aes[1]).toByteArray()));
        return cipher;
    }
}
