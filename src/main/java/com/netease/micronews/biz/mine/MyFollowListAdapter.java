/*
 * Adapter for followed topics, kept in topicList as one view type with no header or footer rows.
 * setData replaces the list and redraws every row, while addData appends and notifies only the new
 * range. Each TopicViewHolder looks up its three views once in its constructor, and
 * onBindBasicItemView fills them from the SubscribeInfo at that position.
 */
package com.netease.micronews.biz.mine;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.biz.discovery.DiscoveryAdapter;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.core.glide.transformation.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class MyFollowListAdapter extends HeaderFooterRecyclerAdapter<SubscribeInfo, Object, Object> {

    /**
     * Null until the first setData or addData; getBasicItemCount counts null as zero rows.
     */
    private List<SubscribeInfo> topicList;

    private DiscoveryAdapter.OnDiscoverItemClickListener mOnDiscoverItemClickListener;

    /**
     * Returns this so the call can be chained.
     */
    public MyFollowListAdapter setOnDiscoverItemClickListener(DiscoveryAdapter.OnDiscoverItemClickListener l) {
        mOnDiscoverItemClickListener = l;

        return this;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(parent, R.layout.biz_mine_follow_item_layout);
    }

    @Override
    protected void onBindBasicItemView (BaseRecyclerViewHolder<SubscribeInfo> holder, int position) {

        // Only TopicViewHolder rows are filled; onCreateBasicItemViewHolder creates no other kind.
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            SubscribeInfo subscribeInfo =  topicList.get(position);
            // Binds the data on the holder before filling it, so the click listener can read it
            // through getData.
            holder.bindView(subscribeInfo);
            // A null entry leaves the recycled views showing the previous topic.
            if (subscribeInfo != null) {
                topicViewHolder.titleTv.setText(subscribeInfo.getTname());
                Core.image().with(holder.getContext())
                        .load(subscribeInfo.getTopic_icons())
                        .transform(new GlideRoundTransform(6))
                        .placeholder(R.drawable.biz_base_avatar_placeholder)
                        .display(topicViewHolder.avatarIv);
                topicViewHolder.contentTv.setText(subscribeInfo.getAlias());
            }
        }
    }

    @Override
    public int getBasicItemCount() {
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        // Every row has the same type, so only one holder kind is ever created.
        return 0;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Caches the title, avatar and content views so binding does not look them up again.
     */
    class TopicViewHolder extends BaseRecyclerViewHolder<SubscribeInfo> {

        TextView titleTv;
        ImageView avatarIv;
        TextView contentTv;

        public TopicViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            titleTv = getView(R.id.tv_my_follow_title);
            avatarIv = getView(R.id.iv_my_follow_avatar);
            contentTv = getView(R.id.tv__my_follow_content);

        }
    }

    public void setData(List<SubscribeInfo> topicList) {
        // The caller's list is kept by reference, not copied, and may be null.
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    public void addData(List<SubscribeInfo> topicList) {
        if (topicList == null) {
            // A null argument acts as an empty list, so nothing is inserted.
            topicList = new ArrayList<>();
        }
        // Insertion starts at the old size. With 3 items plus 2 added, rows 3–4 are inserted. A
        // missing list starts out empty.
        if (this.topicList == null) {
            this.topicList = new ArrayList<>();
        }
        int tmp = this.topicList.size();
        this.topicList.addAll(topicList);
        notifyItemRangeInserted(tmp, topicList.size());
    }
}
