/*
 * Holds the state of one file upload: local path, object name, bucket, token, CDN domain, upload
 * context and final URL. Uploaders fill these fields as the upload moves through token and
 * transfer, and report events through the deliver methods. Those methods forward to a single
 * nested listener. Cache serializes the object to JSON, so its fields also form the saved resume
 * record.
 */
package com.netease.eggshell.upload;

import java.io.Serializable;

public class Request implements Serializable {

    public Request(String filePath, OnUploadListener onUploadListener) {
        super();
        this.filePath = filePath;
        this.onUploadListener = onUploadListener;
    }

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Object name on the storage service, set by NOSUploader before the token request.
     */
    private String uploadName;
    private String filePath;
    private String bucketName;
    private String uploadToken;
    private String domain;
    /**
     * Upload context produced by the SDK; cleared on error and on completion.
     */
    private String uploadContext;

    /**
     * Receives the deliver calls. When it is null, the deliver methods still update fields but
     * notify no one.
     */
    private OnUploadListener onUploadListener;
    private int state;

    static final int STATE_STARTED = 1;
    static final int STATE_PAUSED = 2;
    static final int STATE_FAILURE = 3;

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUploadContext() {
        return uploadContext;
    }

    public void setUploadContext(String uploadContext) {
        this.uploadContext = uploadContext;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private String accessUrl;

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public OnUploadListener getOnUploadListener() {
        return onUploadListener;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    public void deliverError(String errorMessage) {
        // On failure the context and URL are dropped, but token, name, bucket and domain are kept.
        uploadContext = null;
        accessUrl = null;
        if (onUploadListener != null) {
            onUploadListener.onFailure(errorMessage);
        }
    }

    public void deliverCompleted(String acessUrl) {
        // After success only the path and URL remain set. The other upload fields are nulled, so
        // the object saved into the finished list carries no token.
        this.accessUrl = acessUrl;
        uploadContext = null;
        bucketName = null;
        domain = null;
        uploadToken = null;
        uploadName = null;
        if (onUploadListener != null) {
            // The listener gets the local path together with the URL.
            onUploadListener.onSuccess(filePath, acessUrl);
        }
    }

    public void deliverUpdateContext(String newUploadContext) {
        // The context is stored before notifying, so the listener sees the new value when it saves
        // the request.
        uploadContext = newUploadContext;
        if (onUploadListener != null) {
            onUploadListener.onUploadContext(this);
        }
    }

    public void deliverProgressUpdate(long current, long total) {
        if (onUploadListener != null) {
            // Byte counts for this file are forwarded unchanged.
            onUploadListener.onProgressUpdate(current, total);
        }
    }

    public void deliverCanceled() {
        if (onUploadListener != null) {
            onUploadListener.onCancel();
        }
    }

    public void deliverStarted() {
        if (onUploadListener != null) {
            onUploadListener.onStart();
        }
    }

    @Override
    public String toString() {
        return "Request{" +
                "requestId='" + requestId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", uploadName='" + uploadName + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", uploadToken='" + uploadToken + '\'' +
                ", domain='" + domain + '\'' +
                ", uploadContext='" + uploadContext + '\'' +
                ", state=" + state +
                ", accessUrl='" + accessUrl + '\'' +
                '}';
    }

    /**
     * Per-file events passed between an uploader and UploadManager. Unlike the public
     * OnUploadListener in this package, its methods carry no upload id.
     */
    interface OnUploadListener {

        void onStart();

        void onProgressUpdate(long current, long total);

        void onSuccess(String filePath, String url);

        void onFailure(String error);

        void onCancel();

        /**
         * Receives the request itself so the listener can save it whole.
         */
        void onUploadContext(Request nowUpload);
    }
}
