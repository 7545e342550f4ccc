package com.netease.micronews.business.biz.settings;

/**
 * Kinds of rows on the settings page.
 */
public enum SettingsItemType {
    //文本
    TEXT,
    //开关控件
    SWITCH,
    //带有箭头的文本
    ARROW,
    ;
}
