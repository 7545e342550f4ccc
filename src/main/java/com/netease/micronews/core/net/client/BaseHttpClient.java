/*
 * Builds an OkHttpClient with 15-second connect, read and write timeouts and an application
 * interceptor that logs each call's method, URL and status code through NTLog under the subclass's
 * getSentryKey tag. Every getClient call builds a separate client with its own connection pool, so
 * the result is meant to be kept rather than rebuilt per request.
 */
package com.netease.micronews.core.net.client;

import com.netease.cm.core.log.NTLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One OkHttpClient per kind of traffic: each request is logged under the subclass's key, with the
 * response body only where the subclass prints it.
 */
public abstract class BaseHttpClient {

    private static final long TIMEOUT_SECONDS = 15;

    public OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Logging happens after proceed, so a call that throws IOException is not
                        // logged and the exception reaches the caller.
                        Response response = chain.proceed(request);
                        String log = request.method() + " " + request.url() + " -> " + response.code();
                        if (printResponseBody()) {
                            // peekBody copies at most 4096 bytes without consuming the body, so
                            // the caller still reads the whole response; longer bodies are logged
                            // truncated.
                            log += " " + response.peekBody(4096).string();
                        }
                        NTLog.d(getSentryKey(), log);
                        return response;
                    }
                })
                .build();
    }

    protected abstract String getSentryKey();

    protected abstract boolean printResponseBody();
}
