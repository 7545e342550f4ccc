/*
 * Lazily builds one shared UploadManager from a NOSUploader and a Cache on the first call to with,
 * then hands it out on every later call. The static stop, pause and restart calls forward to that
 * manager and do nothing until with has run at least once.
 */
package com.netease.eggshell.upload;

import android.content.Context;
import android.support.annotation.NonNull;

public class Uploader {

    /**
     * Created eagerly, so every static entry point works on this one instance and its single
     * manager field.
     */
    private static final Uploader INSTANCE = new Uploader();

    private static Uploader get(){
        return INSTANCE;
    }

    public static UploadManager with(@NonNull Context context) {
        return get().get(context);
    }

    private UploadManager uploadManager;

    private UploadManager get(Context context){
        // The manager is built only once, so the context passed to later calls is ignored.
        if(uploadManager == null){
            UploadExecutor uploader = new NOSUploader(context);
            Cache cache = new com.netease.eggshell.upload.Cache(context);
            uploadManager = new UploadManager(uploader, cache);
        }
        return uploadManager;
    }

    private UploadManager getUploadManager(){
        return uploadManager;
    }

    public static void stop(){
        if(get().getUploadManager() != null) {
            get().getUploadManager().stop();
        }
    }

    public static void pause(){
        if(get().getUploadManager() != null) {
            get().getUploadManager().pause();
        }
    }

    public static void restart(){
        if(get().getUploadManager() != null) {
            get().getUploadManager().restart();
        }
    }
}
