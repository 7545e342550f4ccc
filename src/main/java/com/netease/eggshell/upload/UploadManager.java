/*
 * Uploads a batch of file paths one at a time through an UploadExecutor and reports batch
 * progress, completion, pause and stop to public listeners. upload fills a waiting queue, restores
 * in-flight and finished requests from Cache when one is given, and drops that many paths from the
 * head. The private per-file listener then drives the batch: each success moves the current
 * request into the finished list, saves it and starts the next path. The last success or any
 * failure notifies the listeners and resets all state. A non-null mCurrentRequest marks a batch in
 * progress.
 */
package com.netease.eggshell.upload;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadManager {

    private final static String TAG = "Eggshell/UploadManager";

    private final UploadExecutor uploadExecutor;
    private final Cache cache;
    /**
     * Finished requests in upload order; their URLs form the success result and their count feeds
     * progress.
     */
    private List<Request> mUploadRequests;
    /**
     * Request being uploaded; while non-null, new upload calls are ignored.
     */
    private Request mCurrentRequest;
    /**
     * Paths not yet started, taken from the head in the order passed to upload.
     */
    private LinkedBlockingQueue<String> mWaitingQueue;

    /**
     * Progress ceiling of 1000 units per file in the batch.
     */
    private long mAllTotal;
    private String uploadId;

    private List<OnUploadListener> onUploadListeners = new ArrayList<>();

    /**
     * Bridges per-file events from Request to the batch listeners and advances the queue.
     */
    private Request.OnUploadListener mOnUploadListener = new Request.OnUploadListener() {

        @Override
        public void onStart() {
           // Do Nothing
        }

        @Override
        public void onProgressUpdate(long current, long total) {
            if (onUploadListeners != null) {
                // Converts this file's bytes into batch units; see getProgress.
                long allCurrent = getProgress(current, total);
                for (OnUploadListener onUploadListener : onUploadListeners) {
                    onUploadListener.onProgressUpdate(uploadId, allCurrent, mAllTotal);
                }
                Log.w(TAG, "upload Progress: " + allCurrent + " / " + mAllTotal);
            }
        }

        @Override
        public void onSuccess(String filePath, String url) {
            if (mCurrentRequest != null) {
                if (mUploadRequests == null) {
                    mUploadRequests = new ArrayList<>();
                }

                //移除掉回调方法
                mCurrentRequest.setOnUploadListener(null);
                // Saved after each file so a later upload call with the same id skips it.
                mUploadRequests.add(mCurrentRequest);
                if (cache != null) {
                    cache.saveUploaded(uploadId, mUploadRequests);
                }
                // The head is peeked first only to test for an empty queue before polling it.
                String originPath = mWaitingQueue == null ? null : mWaitingQueue.peek();
                if (originPath != null) {
                    mCurrentRequest = new Request(mWaitingQueue.poll(), mOnUploadListener);
                    // Each new file inherits the bucket set via setNosBucket.
                    mCurrentRequest.setBucketName(bucketName);
                    Log.w(TAG, "upload next: " + mCurrentRequest.getFilePath());
                    uploadExecutor.performRequest(mCurrentRequest);
                } else {
                    if (onUploadListeners != null) {
                        List<String> urls = new ArrayList<>();
                        // Files go one at a time, so URLs come back in queue order.
                        for (Request request : mUploadRequests) {
                            urls.add(request.getAccessUrl());
                            Log.w(TAG, "complete : " + request.getAccessUrl());
                        }
                        for (OnUploadListener onUploadListener : onUploadListeners) {
                            onUploadListener.onSuccess(uploadId, urls);
                        }
                    }
                    // onDestroy also clears Cache, so a completed batch leaves no resume data.
                    onDestroy();
                }
            }
        }


        @Override
        public void onFailure(String error) {
            if (onUploadListeners != null) {
                Log.w(TAG, "error : " + error);
                for (OnUploadListener onUploadListener : onUploadListeners){
                    // Listeners get a fixed user-facing message, not the error text.
                    onUploadListener.onFailure(uploadId, "网络不给力，请稍后重试");
                }
            }
            // Failure ends the whole batch and clears the cache, so a retry starts over from the
            // first path.
            onDestroy();
        }


        @Override
        public void onCancel() {
            if (onUploadListeners != null) {
                for (OnUploadListener onUploadListener : onUploadListeners) {
                    // A null current request is reported as stop and a non-null one as pause,
                    // matching stop(), which clears it via reset, and pause(), which keeps it.
                    if (mCurrentRequest == null){
                        onUploadListener.onStop(uploadId);
                    } else {
                        onUploadListener.onPause(uploadId);
                    }
                }
                // After a stop the listeners are removed too; after a pause they stay for restart.
                if (mCurrentRequest == null) {
                    onDestroy();
                }
            }
        }


        @Override
        public void onUploadContext(Request nowUpload) {
            if (cache != null) {
                cache.saveUploading(uploadId, nowUpload);
            }
        }
    };

    public UploadManager(UploadExecutor uploader, Cache cache) {
        this.uploadExecutor = uploader;
        this.cache = cache;
    }


    public UploadManager(UploadExecutor uploader) {
        this(uploader, null);
    }

    /**
     * Ignored while a batch is active or when the list is null or empty, with no callback in those
     * cases.
     */
    public synchronized void upload(String uploadId, List<String> upload, OnUploadListener onUploadListener) {
        if (mCurrentRequest != null || upload == null || upload.isEmpty()) {
            return;
        }
        if (mWaitingQueue == null) {
            mWaitingQueue = new LinkedBlockingQueue<>();
        } else {
            mWaitingQueue.clear();
        }
        mWaitingQueue.addAll(upload);
        // An empty id falls back to a fixed default, so batches without an id share one cache
        // record.
        this.uploadId = TextUtils.isEmpty(uploadId) ? "eggshell" : uploadId;
        //所有文件数*每个文件的进度满值
        mAllTotal = mWaitingQueue.size() * 1000;
        addOnUploadListener(onUploadListener);

        if (cache != null) {
            // A restored current request keeps the token and context that were saved with it.
            mCurrentRequest = cache.getUploading(this.uploadId);
            mUploadRequests = cache.getUploaded(this.uploadId);
        }

        // skip the files already uploaded or in progress according to the cache
        int currentCount = (mCurrentRequest == null ? 0 : 1) + (mUploadRequests == null ? 0 : mUploadRequests.size());
        // Skipping by count relies on the list matching the cached batch in order, e.g. 2 finished
        // plus 1 in progress drops the first 3 paths.
        while (currentCount > 0) {
            mWaitingQueue.poll();
            currentCount--;
        }

        if (mUploadRequests == null) {
            mUploadRequests = new ArrayList<>();
        }
        if (mCurrentRequest == null) {
            mCurrentRequest = new Request(mWaitingQueue.poll(), mOnUploadListener);
            mCurrentRequest.setBucketName(bucketName);
        } else {
            // A restored request is re-attached to the manager's listener so its events reach this
            // manager.
            mCurrentRequest.setOnUploadListener(mOnUploadListener);
        }
        Log.w(TAG, "upload begin: " + mCurrentRequest.getFilePath());
        uploadExecutor.performRequest(mCurrentRequest);
        // Listeners hear onStart only after the executor has been started.
        for (OnUploadListener listener : onUploadListeners) {
            listener.onStart(this.uploadId);
        }
    }


    public synchronized void pause() {
        if (mCurrentRequest != null) {
            Log.w(TAG, "upload pause: " + mCurrentRequest.getFilePath());
            // Cancelling keeps mCurrentRequest and the queue, so restart can resend the same
            // request.
            uploadExecutor.cancel();
        }
    }

    public synchronized void restart() {
        if (mCurrentRequest != null) {
            Log.w(TAG, "upload restart: " + mCurrentRequest.getFilePath());
            // The same request object is resent; the token and context it still carries decide
            // what the uploader does with it.
            uploadExecutor.performRequest(mCurrentRequest);
            for (OnUploadListener onUploadListener : onUploadListeners) {
                onUploadListener.onStart(uploadId);
            }
        }
    }

    public synchronized void stop() {
        if (mCurrentRequest != null) {
            Log.w(TAG, "upload stop: " + mCurrentRequest.getFilePath());
            uploadExecutor.cancel();
            // reset clears state and cache at once; listeners hear about it only through onCancel,
            // if the executor reports one.
            reset();
        }
    }

    public void addOnUploadListener(OnUploadListener onUploadListener) {
        if (onUploadListeners == null) {
            onUploadListeners = new ArrayList<>();
        }
        // Duplicates are ignored, so repeated upload calls with the same listener do not double
        // notifications.
        if (!onUploadListeners.contains(onUploadListener)) {
            onUploadListeners.add(onUploadListener);
        }
    }

    private long getProgress(long current, long total) {
        // Each finished file counts 1000 plus this file's share, e.g. 2 done and 500 of 1000 bytes
        // give 2500.
        long currentProgress = 1000 * current / total;
        long uploadedProgress = 1000 * (mUploadRequests == null ? 0 : mUploadRequests.size());
        return uploadedProgress + currentProgress;
    }

    private void reset() {
        mCurrentRequest = null;
        if (mWaitingQueue != null) {
            mWaitingQueue.clear();
        }
        if (mUploadRequests != null) {
            mUploadRequests.clear();
        }
        if (cache != null) {
            // Cache.clear takes no id, so it is not scoped to this batch's upload id.
            cache.clear();
        }
        // The bucket lasts only until the batch ends and must be set again before the next upload.
        bucketName = null;
    }

    private void onDestroy() {
        reset();
        if (onUploadListeners != null && !onUploadListeners.isEmpty()) {
            onUploadListeners.clear();
        }
    }

    private String bucketName;

    /**
     * Returns this for chaining; it must be called before upload to affect the first file.
     */
    public UploadManager setNosBucket(String bucketName) {
        this.bucketName = bucketName;
        return this;
    }
}
