/*
 * Contract for loading the data of the mine page through a single info call.
 */
package com.netease.micronews.business.biz.mine.base;

public interface IMineRequest {

    //获取我的页面数据
    void info();

}
