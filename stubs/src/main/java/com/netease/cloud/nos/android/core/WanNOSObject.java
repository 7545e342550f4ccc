package com.netease.cloud.nos.android.core;

/** Stand-in for the NOS upload SDK's description of the object to store. */
public class WanNOSObject {
    private String uploadToken;
    private String nosBucketName;
    private String nosObjectName;
    private String contentType;

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setNosBucketName(String nosBucketName) {
        this.nosBucketName = nosBucketName;
    }

    public void setNosObjectName(String nosObjectName) {
        this.nosObjectName = nosObjectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    String getUploadToken() {
        return uploadToken;
    }

    String getNosBucketName() {
        return nosBucketName;
    }

    String getNosObjectName() {
        return nosObjectName;
    }

    String getContentType() {
        return contentType;
    }
}
