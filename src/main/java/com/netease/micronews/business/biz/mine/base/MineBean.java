/*
 * One entry of the mine page list, made of the text shown, the action to run when the entry is
 * tapped and a drawable resource id for its image. All three values are set by the constructor and
 * can be replaced later through the setters.
 */
package com.netease.micronews.business.biz.mine.base;

import android.support.annotation.DrawableRes;

import com.netease.micronews.business.base.Action;
import com.netease.micronews.business.base.BaseBean;

public class MineBean extends BaseBean {

    //显示的文字
    private String text;
    //点击该项的动作事件
    private Action action;
    //图片资源ID
    @DrawableRes
    private int resId;

    public MineBean(String text, Action action, int resId) {
        this.text = text;
        this.action = action;
        this.resId = resId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
