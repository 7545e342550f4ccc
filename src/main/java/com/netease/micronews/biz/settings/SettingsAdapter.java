/*
 * The adapter for the settings list, built on HeaderFooterRecyclerAdapter with SettingsBean rows,
 * no header holder and a String footer. Every row uses one view type and one layout.
 * SettingsViewHolder shows the title plus only the widget that matches the row's SettingsItemType.
 * All switches report toggles to the one listener set through setOnCheckedChangeListener; that
 * listener is read at bind time, so rows bound before it is set keep no listener until they bind
 * again.
 */
package com.netease.micronews.biz.settings;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.business.biz.settings.SettingsBean;
import com.netease.micronews.business.biz.settings.SettingsItemType;

/**
 * 设置列表：每行标题加文字、开关或箭头；页脚是版本与版权
 */
public class SettingsAdapter extends HeaderFooterRecyclerAdapter<SettingsBean, Object, String> {

    /**
     * One listener is shared by every switch row; it receives only the switch view and its new
     * state, never the row's bean.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Returns the adapter so the call can be chained.
     */
    public SettingsAdapter setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
        return this;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder<String> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder<String>(parent, R.layout.biz_settings_footer_layout) {
            @Override
            public void bindView(String itemData) {
                // The footer layout's root must be a TextView; the footer string is set on that
                // view directly.
                super.bindView(itemData);
                ((TextView) itemView).setText(itemData);
            }
        };
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new SettingsViewHolder(parent);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        // Every row uses type 0; the three row styles are switched within one layout instead of
        // using separate view types.
        return 0;
    }

    class SettingsViewHolder extends BaseRecyclerViewHolder<SettingsBean> {

        SettingsViewHolder(ViewGroup parent) {
            super(parent, R.layout.biz_settings_item_layout);
        }

        @Override
        public void bindView(SettingsBean itemData) {
            super.bindView(itemData);
            TextView title = getView(R.id.settings_item_title);
            TextView value = getView(R.id.settings_item_value);
            CompoundButton switchView = getView(R.id.settings_item_switch);
            title.setText(itemData.getTitle());
            // Each widget's visibility is set on every bind, so a recycled holder never keeps the
            // previous row's widget; a type other than the three hides all of them.
            value.setVisibility(itemData.getType() == SettingsItemType.TEXT ? View.VISIBLE : View.GONE);
            switchView.setVisibility(itemData.getType() == SettingsItemType.SWITCH ? View.VISIBLE : View.GONE);
            getView(R.id.settings_item_arrow).setVisibility(itemData.getType() == SettingsItemType.ARROW ? View.VISIBLE : View.GONE);
            if (itemData.getType() == SettingsItemType.TEXT) {
                // For TEXT rows the value must be a String or this cast throws; getColor returns a
                // color resource id that is resolved here.
                value.setText((String) itemData.getValue());
                value.setTextColor(ContextCompat.getColor(getContext(), itemData.getColor()));
            } else if (itemData.getType() == SettingsItemType.SWITCH) {
                // Removing the listener first keeps setChecked on a recycled holder from reporting
                // a change nobody made; the listener is set again right after.
                switchView.setOnCheckedChangeListener(null);
                // Boolean.TRUE.equals shows a null value, or one that is not a Boolean, as
                // unchecked.
                switchView.setChecked(Boolean.TRUE.equals(itemData.getValue()));
                switchView.setOnCheckedChangeListener(mOnCheckedChangeListener);
            }
        }
    }
}
