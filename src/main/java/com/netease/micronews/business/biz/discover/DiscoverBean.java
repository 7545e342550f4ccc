/*
 * Data holder for one discover section: a section name and topic id together with that section's
 * subscription entries. DiscoverBeanResp carries a list of these, and DiscoverPresenter hands that
 * list to the view. The fields are private and exposed only through plain getters and setters.
 */
package com.netease.micronews.business.biz.discover;

import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.List;

public class DiscoverBean extends BaseBean{
    private String section_name;
    private String topic_id;
    private List<SubscribeInfo> subscribe_infos;

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public List<SubscribeInfo> getSubscribe_infos() {
        return subscribe_infos;
    }

    public void setSubscribe_infos(List<SubscribeInfo> subscribe_infos) {
        this.subscribe_infos = subscribe_infos;
    }
}
