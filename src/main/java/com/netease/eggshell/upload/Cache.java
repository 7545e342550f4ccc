/*
 * Persists upload progress as JSON strings through Utils, keyed by a prefix plus the upload id.
 * Three records are kept per id: the request currently uploading, the list of finished requests,
 * and a list of paths. UploadManager reads the uploading and uploaded records when a batch starts.
 * It writes them as each file reports its context or completes, so a later upload call with the
 * same id can skip finished work.
 */
package com.netease.eggshell.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.netease.micronews.core.util.JsonUtils;

import java.util.List;

public class Cache {

    private final Context context;

    public Cache(Context context) {
        this.context = context;
    }

    /**
     * Prefixes keep the three records for one upload id apart, e.g. id "a" yields keys
     * uploading_a, uploaded_a and upload_a.
     */
    private static final String PREFIX_UPLOADING = "uploading_";
    private static final String PREFIX_UPLOADED = "uploaded_";
    private static final String PREFIX_UPLOAD = "upload_";

    private static final String TAG = "Eggshell/Cache";

    public void saveUploaded(String uploadId, List<Request> uploaded) {
        // A null or empty list writes nothing and leaves earlier records as they were. Otherwise
        // the uploading record is blanked first, since the file it held is now part of the
        // finished list.
        if (uploaded != null && !uploaded.isEmpty()) {
            // clear uploading
            Utils.save(context, PREFIX_UPLOADING + uploadId, "");

            String content = JsonUtils.toJson(uploaded);
            Utils.save(context, PREFIX_UPLOADED + uploadId, content);

            Log.w(TAG, content);
        }
    }

    public void saveUploading(String uploadId, Request nowUpload) {
        if (nowUpload != null) {
            String content = JsonUtils.toJson(nowUpload);
            Log.w(TAG, content);
            Utils.save(context, PREFIX_UPLOADING + uploadId, content);
        }
    }

    public void saveUploadAll(String uploadId, List<String> upload) {
        if (upload != null && !upload.isEmpty()) {
            String content = JsonUtils.toJson(upload);
            Log.w(TAG, content);
            Utils.save(context, PREFIX_UPLOAD + uploadId, content);
        }
    }

    public List<Request> getUploaded(String uploadId) {
        List<Request> uploaded = null;
        String content = Utils.get(context, PREFIX_UPLOADED + uploadId);
        // An absent or empty entry yields null rather than an empty list, so callers must handle
        // null.
        if (!TextUtils.isEmpty(content)) {
            uploaded = JsonUtils.fromJson(content, new TypeToken<List<Request>>() {
            });
        }
        return uploaded;
    }

    public Request getUploading(String uploadId) {
        String content = Utils.get(context, PREFIX_UPLOADING + uploadId);
        return JsonUtils.fromJson(content, Request.class);
    }

    public List<String> getUpload(String uploadId) {
        List<String> upload = null;
        String content = Utils.get(context, PREFIX_UPLOAD + uploadId);
        if (!TextUtils.isEmpty(content)) {
            upload = JsonUtils.fromJson(content, new TypeToken<List<String>>() {
            });
        }
        return upload;
    }

    public void clear() {
        // Delegates to Utils.clear, which is given only the context, so no upload id scopes what
        // is removed.
        Utils.clear(context);
    }
}
