/*
 * Presenter contract that binds one view type through attach and detach.
 */
package com.netease.micronews.business.base;

public interface BasePresenter<T extends BaseView> {
    void attach(T view);
    void detach();
}
