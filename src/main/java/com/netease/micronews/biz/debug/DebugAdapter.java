/*
 * Backs the debug panel list by turning each DebugBean into a row with its text and a divider
 * line. Header and footer factories return null, and every basic row has view type 0, so each row
 * is built by DebugViewHolder from one fixed layout. When a row is bound, its basic position is
 * compared with the basic item count to decide whether the divider shows.
 */
package com.netease.micronews.biz.debug;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;

/**
 * Feather App 开发调试面板页adapter
 */
class DebugAdapter extends HeaderFooterRecyclerAdapter<DebugBean, Object, Object> {

    @Override
    public BaseRecyclerViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new DebugViewHolder(parent, R.layout.bv_debug_item_layout);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        return 0;
    }

    class DebugViewHolder extends BaseRecyclerViewHolder<DebugBean> {

        DebugViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(DebugBean itemData) {
            super.bindView(itemData);
            // A null bean skips binding, so a recycled row keeps the text and divider state it had
            // before.
            if (itemData != null) {
                TextView itemText = (TextView) getView(R.id.debug_item_text);
                View itemLine = getView(R.id.debug_item_line);

                itemText.setText(itemData.getText());
                // Only the final row hides its divider. For example, with 11 entries the row at
                // basic position 10 gets GONE, and positions 0 to 9 keep VISIBLE.
                itemLine.setVisibility(DebugAdapter.this.getBasicPosition(this)
                        == DebugAdapter.this.getBasicItemCount() - 1 ? View.GONE : View.VISIBLE);
            }

        }
    }
}
