/*
 * Models the server reply that AccountController.profile() reads. It holds the user fields, the
 * subscription list and a wemedia section, with the shared response fields inherited from
 * BaseBean.
 */
package com.netease.micronews.business.account;

import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.io.Serializable;
import java.util.List;

public class ProfileBeanResp extends BaseBean {


    /**
     * When this is null, profile() writes no avatar, nickname, user id or gender, and those fields
     * read as their defaults after the wipe.
     */
    private UserBean profile;

    private List<SubscribeInfo> subscribe_infos;

    private Wemedia wemedia;

    public UserBean getProfile() {
        return profile;
    }

    public void setProfile(UserBean profile) {
        this.profile = profile;
    }

    public List<SubscribeInfo> getSubscribe_infos() {
        return subscribe_infos;
    }

    public void setSubscribe_infos(List<SubscribeInfo> subscribe_infos) {
        this.subscribe_infos = subscribe_infos;
    }

    public Wemedia getWemedia() {
        return wemedia;
    }

    public void setWemedia(Wemedia wemedia) {
        this.wemedia = wemedia;
    }

    /**
     * profile() stores each open flag as true only when its value is 1. The tid is stored for
     * later isSelf comparisons.
     */
    public class Wemedia implements Serializable {

        private int open_wemedia;
        private int open_shortnews;
        private String tid;

        public int getOpen_wemedia() {
            return open_wemedia;
        }

        public void setOpen_wemedia(int open_wemedia) {
            this.open_wemedia = open_wemedia;
        }

        public int getOpen_shortnews() {
            return open_shortnews;
        }

        public void setOpen_shortnews(int open_shortnews) {
            this.open_shortnews = open_shortnews;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }
}
