/*
 * Response of the discover list request. It extends BaseBean and holds the sections that
 * DiscoverPresenter unwraps for display.
 */
package com.netease.micronews.business.biz.discover;

import com.netease.micronews.business.base.BaseBean;

import java.util.List;

public class DiscoverBeanResp extends BaseBean{
    private List<DiscoverBean> sections;

    public List<DiscoverBean> getSections() {
        return sections;
    }

    public void setSections(List<DiscoverBean> sections) {
        this.sections = sections;
    }
}
