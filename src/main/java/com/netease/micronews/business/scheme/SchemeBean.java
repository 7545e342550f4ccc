package com.netease.micronews.business.scheme;

import java.io.Serializable;

/**
 * A featherapp:// link: host "startup", "doc" (param docid) or "reader" (param tid).
 */
public class SchemeBean implements Serializable {

    private String host;
    /**
     * Created eagerly, so getParam never returns null and callers can set docid or tid on it
     * directly.
     */
    private Param param = new Param();

    public SchemeBean(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public Param getParam() {
        return param;
    }

    public static class Param implements Serializable {
        private String docid;
        private String tid;

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }
}
