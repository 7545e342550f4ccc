/*
 * Subclass of the header and footer adapter whose basic rows are all built from one layout, each
 * filling its expandable text view with the application name.
 */
package com.netease.micronews.base.recyclerview.adapter;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.widget.ExpandedViewLayout;
import com.netease.micronews.widget.speeddial.SpeedDialViewLayout;

/**
 * Extends the raw type, so items, header and footer data are all plain objects.
 */
public class SampleAdapter extends HeaderFooterRecyclerAdapter {

    @Override
    public BaseRecyclerViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Every basic row is inflated from the same layout.
        return new SimpleViewHolder(parent, R.layout.biz_information_layout);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        return 0;
    }

    @Override
    public int getBasicItemCount() {
        // Fixed at 10 whatever the stored data holds, so getBasicItem returns null for rows past
        // the stored list.
        return 10;
    }

    public class SimpleViewHolder extends BaseRecyclerViewHolder {

        public SimpleViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(Object itemData) {
            super.bindView(itemData);
            // Finds the expandable layout by id and sets its text to the app name string resource.
            ExpandedViewLayout expandedViewLayout = (ExpandedViewLayout) getView(R.id.tv_feed_item_expandedviewlayout);
            SpeedDialViewLayout view = (SpeedDialViewLayout) getView(R.id.tv_feed_item_speeddialviewlayout);

            expandedViewLayout.setText(MNApplication.getInstance().getString(R.string.app_name));
        }
    }
}
