package com.netease.eggshell.upload;

/**
 * The token service's answer: status 1 means issued, with the upload token, the CDN domain that
 * serves the stored file and the bucket to put it in; any other status carries the reason in msg.
 */
public class NOSTokenInfo {

    private int status;
    private String token;
    private String cdn_domain;
    private String bucket;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getCdn_domain() {
        return cdn_domain;
    }

    public String getBucket() {
        return bucket;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // The token is left out of the printed form. Only status, bucket, domain and message
        // appear.
        return "NOSTokenInfo{status=" + status + ", bucket='" + bucket + "', cdn_domain='" + cdn_domain
                + "', msg='" + msg + "'}";
    }
}
