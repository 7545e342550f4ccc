/*
 * Footer row for a list that loads more on pull-up, showing one text for each FooterStatus value.
 */
package com.netease.micronews.base.recyclerview.holder;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

public class ClassicFooterViewHolder extends BaseRecyclerViewHolder<ClassicFooterViewHolder.FooterStatus> {

    public ClassicFooterViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bindView(FooterStatus itemData) {
        super.bindView(itemData);

        // The layout's root view must be a TextView, since each case casts itemView to one. The
        // text is replaced on every bind, so a recycled footer shows only the latest status.
        switch (itemData) {
            case IDLE:
                ((TextView)itemView).setText("上拉加载更多");
                break;
            case LOADING:
                ((TextView)itemView).setText("上拉加载中...");
                break;
            case COMPLETE:
                ((TextView)itemView).setText("上拉加载完成");
                break;
        }
    }

    public enum FooterStatus {
        IDLE, LOADING, COMPLETE
    }
}
