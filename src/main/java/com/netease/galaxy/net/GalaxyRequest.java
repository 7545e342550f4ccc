/*
 * Sends one HTTP call described by a RequestData through OkHttp and wraps the status, body text
 * and headers in a GalaxyResponse. startRequest builds the request, and generateRequestBody
 * supplies the payload: raw data first, otherwise form params, optionally passed through gzip with
 * matching headers. It then picks either the shared client or a copy with per-request timeouts and
 * executes the call synchronously. A summary of the URL, status, headers and body, or of the
 * exception, is logged in finally whether the call succeeds or throws.
 */
package com.netease.galaxy.net;

import com.netease.cm.core.log.NTLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class GalaxyRequest implements IRequest {

    private static final String TAG = "GalaxyVolleyRequest";

    /**
     * Used as the content type when raw data is posted; a FormBody built from params carries its
     * own form content type instead.
     */
    private static final MediaType formMediaType = MediaType
            .parse("application/x-www-form-urlencoded");

    private RequestData requestData;

    GalaxyRequest(RequestData requestData) {
        this.requestData = requestData;
    }

    /**
     * Returns null when requestData is null or has neither data nor a non-empty params map; when
     * both are set, raw data wins and params are ignored.
     */
    private RequestBody generateRequestBody() {
        if (requestData != null) {
            RequestBody body = null;
            if (requestData.getData() != null) {
                body = RequestBody.create(formMediaType, requestData.getData());
            } else if (requestData.getParams() != null && requestData.getParams().size() > 0) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : requestData.getParams().entrySet()) {
                    // Null map entries are skipped rather than added as empty fields.
                    if (entry != null) {
                        formBodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                body = formBodyBuilder.build();
            }

            if (body != null) {
                // Compression is applied only once a body exists, so a request with no payload is
                // never wrapped.
                if (requestData.isDoGzip()) {
                    body = gzip(body);
                }
                return body;
            }
        }

        return null;
    }

    /**
     * Wraps the body so its bytes are compressed as they are written, keeping the original content
     * type.
     */
    private RequestBody gzip(final RequestBody body) {
        if (body == null) {
            return null;
        }

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The unknown length matches the chunked Transfer-Encoding header that
                // startRequest adds for gzip requests.
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the remaining compressed data and writes the gzip
                // trailer; without it the server would receive an incomplete stream.
                gzipSink.close();
            }
        };
    }

    /**
     * Returns null for null requestData; any failure is rethrown unchanged after being appended to
     * the log line.
     */
    public GalaxyResponse startRequest() throws Throwable {
        if (requestData == null) {
            return null;
        }
        
        GalaxyResponse akResponse = null;
        Request.Builder requestBuilder = new Request.Builder()
                .url(requestData.getUrl())
                .method(requestData.isGet() ? "GET" : "POST",
                            generateRequestBody());
        // These headers tell the server that the body is gzip-encoded and is sent without a known
        // length.
        if (requestData.isDoGzip()) {
            requestBuilder.header("Content-Encoding", "gzip");
            requestBuilder.addHeader("Transfer-Encoding", "chunked");
        }
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("Response url:").append(requestData.getUrl());

        try {
            Response httpResponse;
            OkHttpClient okHttpClient;
            // A positive timeout is read as milliseconds and applied to connect, write and read
            // alike; zero or a negative value keeps the shared client's settings.
            if (requestData.getTimeout() > 0) {
                okHttpClient = GalaxyOkHttp.getClient().newBuilder()
                        .connectTimeout(requestData.getTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(requestData.getTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(requestData.getTimeout(), TimeUnit.MILLISECONDS)
                        .build();
            } else {
                okHttpClient = GalaxyOkHttp.getClient();
            }
            httpResponse = okHttpClient.newCall(requestBuilder.build()).execute();
            // The body is read fully as text once here, and the same string is used both for the
            // log and for the GalaxyResponse.
            String result = httpResponse.body().string();
            sBuilder.append(" ; StatusCode:").append(httpResponse.code()).append("\n")
                    .append(httpResponse.headers()).append(result);

            // Headers are flattened into a map, so when a name repeats only its last value
            // survives.
            Map<String, String> rawHeaders = new HashMap<String, String>();
            if (httpResponse != null) {
                Headers headers = httpResponse.headers();
                if (headers != null) {
                    for (int i = 0, len = headers.size(); i < len; i++) {
                        rawHeaders.put(headers.name(i), headers.value(i));
                    }
                }
            }

            akResponse = new GalaxyResponse(httpResponse.code(), result, rawHeaders);
            return akResponse;
        } catch (Throwable e) {
            sBuilder.append("\nException:" + e);
            throw e;
        } finally {
            NTLog.i(TAG, sBuilder.toString());
        }
    }
}
