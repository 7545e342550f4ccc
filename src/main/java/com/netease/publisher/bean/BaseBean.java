/*
 * Serializable base for beans, carrying a selection flag and an integer sort value, which stay
 * false and 0 until set.
 */
package com.netease.publisher.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private boolean isSelected;
    private int sort;

    public boolean isSelected(){
        return isSelected;
    }

    public void setSelected(boolean selected){
        isSelected = selected;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
