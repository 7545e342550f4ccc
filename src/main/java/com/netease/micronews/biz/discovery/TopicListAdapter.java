/*
 * Binds a list of SubscribeInfo into rows of a single view type, with no header or footer holders.
 * Each row shows the topic name, a rounded icon, a formatted subscriber count, the alias, and a
 * subscribed flag read from AccountController. setData replaces the list and addData appends to
 * it. A tap on a row's subscribe icon is forwarded to the listener with the icon's selected state
 * and the row's item.
 */
package com.netease.micronews.biz.discovery;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.core.glide.transformation.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends HeaderFooterRecyclerAdapter<SubscribeInfo, Object, Object>{
    /**
     * Null until setData or addData runs; the item count is 0 in that state.
     */
    private List<SubscribeInfo> topicList;
    private DiscoveryAdapter.OnDiscoverItemClickListener mOnDiscoverItemClickListener;

    /**
     * Returns the adapter so it can be chained straight after construction.
     */
    public TopicListAdapter setOnDiscoverItemClickListener(DiscoveryAdapter.OnDiscoverItemClickListener onDiscoverItemClickListener) {
        this.mOnDiscoverItemClickListener = onDiscoverItemClickListener;
        return this;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(parent, R.layout.biz_discover_item_children_layout);
    }

    @Override
    protected void onBindBasicItemView(BaseRecyclerViewHolder<SubscribeInfo> holder, int position) {
        if (holder instanceof TopicViewHolder){
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            SubscribeInfo subscribeInfo = topicList.get(position);
            // The holder is given the item before its fields are filled, so the click handler can
            // pass it on through getData().
            holder.bindView(subscribeInfo);
            if (subscribeInfo != null) {
                topicViewHolder.titleTv.setText(subscribeInfo.getTname());
                Core.image().with(holder.getContext()).load(subscribeInfo.getTopic_icons())
                        .placeholder(R.drawable.biz_base_avatar_placeholder)
                        .transform(new GlideRoundTransform(6))
                        .display(topicViewHolder.avatarIv);

                // A null or empty count is shown as "0" instead of an empty number in the
                // formatted text.
                String subNum = TextUtils.isEmpty(subscribeInfo.getSub_num()) ? "0" : subscribeInfo.getSub_num();

                topicViewHolder.subscribeCountTv.setText(String.format(holder.getContext().getString(R.string.biz_feed_sub_num_format), subNum) );
                topicViewHolder.contentTv.setText(subscribeInfo.getAlias());

                // The selected state mirrors the account's subscription to this topic's ename, and
                // the click handler reports that pre-click state.
                boolean isSubscribe = AccountController.getInstance().isSubscribe(subscribeInfo.getEname());
                topicViewHolder.subscribeIv.setSelected(isSubscribe);
            }
        }
    }

    @Override
    public int getBasicItemCount() {
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        return 0;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // No header or footer holders are built; both factories return null.
        return null;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Keeps the caller's list object itself, so a later addData appends into that same list.
     */
    public void setData(List<SubscribeInfo> topicList){
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    public void addData(List<SubscribeInfo> topicList){
        // A null batch is treated as empty, which notifies an insert of 0 items.
        if (topicList == null){
            topicList = new ArrayList<>();
        }
        // A missing list starts out empty.
        if (this.topicList == null) {
            this.topicList = new ArrayList<>();
        }
        // Inserted positions start at the old size; with 5 rows present and 3 added, the range is
        // 3 items starting at position 5.
        int oldSize = this.topicList.size();
        this.topicList.addAll(topicList);
        notifyItemRangeInserted(oldSize, topicList.size());
    }

    class TopicViewHolder extends BaseRecyclerViewHolder<SubscribeInfo>{
        TextView titleTv;
        ImageView avatarIv;
        TextView subscribeCountTv;
        TextView contentTv;
        ImageView subscribeIv;

        public TopicViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            titleTv = (TextView) getView(R.id.tv_item_children_title);
            avatarIv = (ImageView) getView(R.id.iv_item_children_avatar);
            subscribeCountTv = (TextView) getView(R.id.tv_item_children_subscribe_count);
            contentTv = (TextView) getView(R.id.tv_item_children_content);
            subscribeIv = (ImageView) getView(R.id.iv_item_children_subscribe);
            // Passes v.isSelected() as it is when tapped: true means the topic is currently
            // subscribed. Nothing is sent when no listener is set.
            setOnChildClickListener(R.id.iv_item_children_subscribe, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDiscoverItemClickListener != null) {
                        mOnDiscoverItemClickListener.onSubscribeClick(v.isSelected(), getData());
                    }
                }
            });
        }
    }
}
