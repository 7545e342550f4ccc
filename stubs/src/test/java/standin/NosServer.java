package standin;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;

/**
 * Stand-in for the upload servers eggshell reaches: the token service at upload.example
 * ({@code POST /nos/upload/token}, checks the signed file name and issues a token per object), the
 * NOS store at nos.example (chunked, resumable uploads as the stand-in NOS SDK sends them) and one
 * CDN host per bucket, {@code <bucket>.nos.example}, serving what was stored.
 */
public final class NosServer {
    public static final List<String> BUCKETS = Arrays.asList("dingyue", "mobilepics");
    private static final String SIGN_KEY = "REPLACE_WITH_KEY";

    /** upload token to "bucket/object" */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** upload context to the bytes received so far */
    private final Map<String, Buffer> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public static NosServer start() {
        final NosServer server = new NosServer();
        StandInServers.register("upload.example", (request, path) -> server.token(path));
        StandInServers.register("nos.example", server::upload);
        for (final String bucket : BUCKETS) {
            StandInServers.register(bucket + ".nos.example", (request, path) -> {
                String object = String.join("/", HttpUrl.parse("http://x" + path).pathSegments());
                byte[] data = server.objects.get(bucket + "/" + object);
                return data == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(data));
            });
        }
        return server;
    }

    private MockResponse token(String path) throws Exception {
        HttpUrl url = HttpUrl.parse("http://x" + path);
        String bucket = url.queryParameter("bucketName");
        String fileName = url.queryParameter("fileName");
        JSONObject answer = new JSONObject();
        if (!url.encodedPath().equals("/nos/upload/token") || !BUCKETS.contains(bucket)) {
            return json(answer.put("status", 0).put("msg", "no bucket " + bucket));
        }
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SIGN_KEY.getBytes("UTF-8"), "AES"));
        String signed = new String(cipher.doFinal(Base64.getDecoder().decode(url.queryParameter("token"))), "UTF-8");
        if (!signed.equals(fileName + "-1")) {
            return json(answer.put("status", 0).put("msg", "bad signature"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, bucket + "/" + fileName);
        return json(answer.put("status", 1).put("token", token).put("bucket", bucket)
                .put("cdn_domain", bucket + ".nos.example"));
    }

    private MockResponse upload(RecordedRequest request, String path) throws Exception {
        HttpUrl url = HttpUrl.parse("http://x" + path);
        String key = String.join("/", url.pathSegments());
        if (!key.equals(tokens.get(String.valueOf(request.getHeader("x-nos-token"))))) {
            return new MockResponse().setResponseCode(403).setBody("{\"errMsg\":\"token does not fit " + key + "\"}");
        }
        String context = url.queryParameter("context");
        Buffer received = context == null ? new Buffer() : uploads.get(context);
        if (received == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"errMsg\":\"no upload context\"}");
        }
        if ("POST".equals(request.getMethod())) {
            if (Long.parseLong(url.queryParameter("offset")) != received.size()) {
                return new MockResponse().setResponseCode(400).setBody("{\"errMsg\":\"offset\"}");
            }
            if (context == null) {
                context = UUID.randomUUID().toString();
                uploads.put(context, received);
            }
            received.writeAll(request.getBody());
            if (Boolean.parseBoolean(url.queryParameter("complete"))) {
                objects.put(key, received.clone().readByteArray());
                uploads.remove(context);
            }
        }
        return json(new JSONObject().put("context", context).put("offset", received.size()));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
