package com.netease.cloud.nos.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.cloud.nos.android.exception.InvalidParameterException;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the NOS upload SDK's entry point: sends the file in chunks over HTTP to
 * http://nos.example/{bucket}/{object} (query offset, complete, context; header x-nos-token), on a
 * thread of its own; the callbacks arrive on the main thread. The first answer names an upload context; given that context again, an
 * upload asks the server for its offset and goes on from there.
 */
public class WanAccelerator {

    /**
     * Every upload goes to this one fixed host, whereas the NOS SDK finds its upload servers
     * itself.
     */
    private static final String NOS_URL = "http://nos.example/";
    /**
     * Fixed at 32 KiB here; the NOS SDK takes its chunk size from its accelerator configuration
     * instead.
     */
    private static final int CHUNK_SIZE = 32 * 1024;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static UploadTaskExecutor putFileByHttp(Context context, final File file, final Object param,
                                                   final String uploadContext, final WanNOSObject object,
                                                   final Callback callback) throws InvalidParameterException {
        if (file == null || !file.isFile()) {
            throw new InvalidParameterException("no such file: " + file);
        }
        if (TextUtils.isEmpty(object.getUploadToken()) || TextUtils.isEmpty(object.getNosBucketName())
                || TextUtils.isEmpty(object.getNosObjectName())) {
            throw new InvalidParameterException("token, bucket and object name are required");
        }
        final UploadTaskExecutor executor = new UploadTaskExecutor();
        final Callback onMain = onMainThread(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, param, uploadContext, object, onMain, executor);
            }
        }, "nos-upload").start();
        return executor;
    }

    private static void upload(File file, Object param, String context, WanNOSObject object, Callback callback,
                               UploadTaskExecutor executor) {
        HttpUrl url = HttpUrl.parse(NOS_URL).newBuilder().addPathSegment(object.getNosBucketName())
                .addPathSegments(object.getNosObjectName()).build();
        int[] code = {0};
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long offset = 0;
            if (context != null) {
                offset = send(url.newBuilder().addQueryParameter("context", context).build(), null, object, code)
                        .getLong("offset");
            }
            long length = in.length();
            byte[] chunk = new byte[CHUNK_SIZE];
            while (true) {
                if (executor.isUpCancelled()) {
                    callback.onCanceled(new CallRet(code[0], "canceled"));
                    return;
                }
                in.seek(offset);
                int read = (int) Math.min(CHUNK_SIZE, length - offset);
                in.readFully(chunk, 0, read);
                boolean complete = offset + read >= length;
                HttpUrl.Builder chunkUrl = url.newBuilder().addQueryParameter("offset", String.valueOf(offset))
                        .addQueryParameter("complete", String.valueOf(complete));
                if (context != null) {
                    chunkUrl.addQueryParameter("context", context);
                }
                RequestBody body = RequestBody.create(MediaType.parse(object.getContentType()), chunk, 0, read);
                JSONObject answer = send(chunkUrl.build(), body, object, code);
                offset = answer.getLong("offset");
                if (context == null) {
                    context = answer.getString("context");
                    callback.onUploadContextCreate(param, null, context);
                }
                if (length > 0) {
                    callback.onProcess(param, offset, length);
                }
                if (complete) {
                    callback.onSuccess(new CallRet(code[0], answer.toString()));
                    return;
                }
            }
        } catch (Exception e) {
            callback.onFailure(new CallRet(code[0], e.toString()));
        }
    }

    private static Callback onMainThread(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new Callback() {
            @Override
            public void onProcess(final Object param, final long current, final long total) {
                main.post(() -> callback.onProcess(param, current, total));
            }

            @Override
            public void onUploadContextCreate(final Object param, final String path, final String uploadContext) {
                main.post(() -> callback.onUploadContextCreate(param, path, uploadContext));
            }

            @Override
            public void onSuccess(final CallRet ret) {
                main.post(() -> callback.onSuccess(ret));
            }

            @Override
            public void onFailure(final CallRet ret) {
                main.post(() -> callback.onFailure(ret));
            }

            @Override
            public void onCanceled(final CallRet ret) {
                main.post(() -> callback.onCanceled(ret));
            }
        };
    }

    private static JSONObject send(HttpUrl url, RequestBody body, WanNOSObject object, int[] code) throws Exception {
        Request request = new Request.Builder().url(url).header("x-nos-token", object.getUploadToken())
                .method(body == null ? "GET" : "POST", body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            code[0] = response.code();
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + code[0] + " " + text);
            }
            return new JSONObject(text);
        }
    }
}
