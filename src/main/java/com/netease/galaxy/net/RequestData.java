package com.netease.galaxy.net;

import java.util.Map;

/**
 * What one request sends: the url, a form (params) or a raw body (data), optional gzip, and a
 * timeout in ms (0 keeps the client's). Always a POST.
 */
public class RequestData {

    private String url;
    private Map<String, String> params;
    private byte[] data;
    private boolean doGzip;
    private int timeout;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isDoGzip() {
        return doGzip;
    }

    public void setDoGzip(boolean doGzip) {
        this.doGzip = doGzip;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * In milliseconds. 0 keeps the client's own timeout.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Fixed at false; no field or setter can change it.
     */
    public boolean isGet() {
        return false;
    }
}
