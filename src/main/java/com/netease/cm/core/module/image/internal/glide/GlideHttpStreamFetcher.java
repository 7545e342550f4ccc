/*
 * Glide calls loadData to open the response stream and cleanup to close it afterwards, and may
 * call cancel from another thread while the request runs. loadData keeps the call, body and stream
 * in fields so the other two methods can reach them.
 */
package com.netease.cm.core.module.image.internal.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches an image URL, with its headers, through OkHttp.
 */
public class GlideHttpStreamFetcher implements DataFetcher<InputStream> {
    /**
     * Created on first need under the class lock in defaultClient(), then shared by every fetcher
     * built with a null client.
     */
    private static OkHttpClient defaultClient;

    private final OkHttpClient client;
    private final GlideUrl url;
    /**
     * Read by cancel() without locking; volatile makes the assignment in loadData visible to it.
     */
    private volatile Call call;
    private ResponseBody body;
    private InputStream stream;

    /** A null client falls back to a shared default one. */
    public GlideHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client == null ? defaultClient() : client;
        this.url = url;
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder request = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        call = client.newCall(request.build());
        Response response = call.execute();
        // Stored before the status check, so cleanup also closes the body of a failed response.
        body = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        // The stream carries the declared length, which OkHttp gives as -1 when it is unknown.
        stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength());
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        // Copied once so the null check and cancel use the same call; a cancel before loadData
        // assigns it does nothing.
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
