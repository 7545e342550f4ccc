/*
 * Shows a flat list of DebugBean rows in a RecyclerView. Every basic item uses one view type and
 * one layout, and no header or footer holders are built. Each row displays the bean's text, with a
 * divider line below it on every row except the last.
 */
package com.netease.micronews.biz.common;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;

class DebugAdapter extends HeaderFooterRecyclerAdapter<DebugBean, Object, Object> {

    /**
     * No header holder is built, so this adapter depends on no header view type ever being
     * requested.
     */
    @Override
    public BaseRecyclerViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent, int type) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateFooterViewHolder(ViewGroup parent, int type) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int type) {
        return new DebugViewHolder(parent, R.layout.bv_debug_item_layout);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        // All rows share view type 0, so onCreateBasicItemViewHolder can ignore its type argument.
        return 0;
    }

    class DebugViewHolder extends BaseRecyclerViewHolder<DebugBean> {

        DebugViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(DebugBean itemData) {
            super.bindView(itemData);
            // Null data leaves the recycled views showing whatever they held before.
            if (itemData == null)
                return;
            TextView itemText = (TextView) getView(R.id.debug_item_text);
            View itemLine = getView(R.id.debug_item_line);
            itemText.setText(itemData.getText());
            // Hides the divider under the last row: with 5 items, position 4 equals 5 - 1 and gets
            // GONE, while positions 0 to 3 stay VISIBLE.
            itemLine.setVisibility(getBasicPosition(this) == getBasicItemCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
