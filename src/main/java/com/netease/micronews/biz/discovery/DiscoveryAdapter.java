/*
 * Flattens discovery sections into one list, where each section is a group row followed by one
 * child row per subscribe info. countArray holds running row totals: entry i counts all rows up to
 * and including section i. The last entry is therefore the item count, and a position is located
 * by scanning for the first total it falls under. setData rebuilds the totals and addData extends
 * them. Whole-row clicks are dispatched by holder type, and the child row's subscribe button has
 * its own handler. All three paths reach the OnDiscoverItemClickListener only if one is set.
 */
package com.netease.micronews.biz.discovery;

import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.discover.DiscoverBean;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.core.glide.transformation.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现列表页面adapter
 */

public class DiscoveryAdapter extends HeaderFooterRecyclerAdapter {
    private static final int ITEM_TYPE_GROUP = 1;
    private static final int ITEM_TYPE_CHILDREN = 2;
    /**
     * Sections in display order; each section's subscribe infos become its child rows.
     */
    private List<DiscoverBean> groupList;
    /**
     * Running row totals per section. For example, sections with 2 and 3 children give [3, 7]:
     * rows 0 and 3 are group rows, rows 1–2 and 4–6 are children. Null until data arrives.
     */
    private int[] countArray;
    private OnDiscoverItemClickListener mOnDiscoverItemClickListener;


    public DiscoveryAdapter() {
        // The listener field is read at click time, so the discover listener may be set after
        // construction. A group row reports its whole section; a child row reports only its topic
        // id.
        setItemClickListener(new OnHolderChildEventListener() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder holder, int eventType) {
                if (holder != null && holder.getData() != null) {
                    if (holder instanceof DiscoverGroupViewHolder) {
                        if (mOnDiscoverItemClickListener != null) {
                            mOnDiscoverItemClickListener.onDiscoverMoreClick(((DiscoverGroupViewHolder) holder).getData());
                        }
                    } else if (holder instanceof DiscoverChildrenViewHolder) {
                        if (mOnDiscoverItemClickListener != null) {
                            mOnDiscoverItemClickListener.onTopicItemClick(((DiscoverChildrenViewHolder) holder).getData().getTid());
                        }
                    }
                }
            }
        });
    }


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
        // Any other view type yields no holder.
        if (viewType == ITEM_TYPE_GROUP) {
            return new DiscoverGroupViewHolder(parent, R.layout.biz_discover_item_group_layout);
        } else if (viewType == ITEM_TYPE_CHILDREN) {
            return new DiscoverChildrenViewHolder(parent, R.layout.biz_discover_item_children_layout);
        }
        return null;
    }

    @Override
    protected void onBindBasicItemView(BaseRecyclerViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        super.onBindBasicItemView(holder, position);
        // Group and child rows are told apart by holder type. getBasicItem returns a DiscoverBean
        // for group positions and a SubscribeInfo for child positions, in agreement with
        // getBasicItemViewType, so each cast matches its holder.
        if (holder instanceof DiscoverGroupViewHolder) {
            DiscoverGroupViewHolder discoverGroupViewHolder = (DiscoverGroupViewHolder) holder;
            DiscoverBean discoverBean = (DiscoverBean) getBasicItem(position);
            discoverGroupViewHolder.titleTv.setText(discoverBean.getSection_name());
        } else if (holder instanceof DiscoverChildrenViewHolder) {
            DiscoverChildrenViewHolder discoverChildrenViewHolder = (DiscoverChildrenViewHolder) holder;
            SubscribeInfo subscribeInfo = (SubscribeInfo) getBasicItem(position);
            if (subscribeInfo != null) {
                discoverChildrenViewHolder.titleTv.setText(subscribeInfo.getTname());
                // Loads the topic icon with a placeholder and a rounded-corner transform of radius
                // 6.
                Core.image().with(holder.getContext())
                        .load(subscribeInfo.getTopic_icons())
                        .placeholder(R.drawable.biz_base_avatar_placeholder)
                        .transform(new GlideRoundTransform(6))
                        .display(discoverChildrenViewHolder.avatarIv);
                discoverChildrenViewHolder.subscribeCountTv.setText(String.format(holder.getContext()
                        .getString(R.string.biz_feed_sub_num_format), subscribeInfo.getSub_num()));
                discoverChildrenViewHolder.contentTv.setText(subscribeInfo.getAlias());
                // The subscribe button's selected state mirrors the account's subscription for
                // this topic's ename. The button's click handler later reports this state.
                boolean isSubscribe = AccountController.getInstance().isSubscribe(subscribeInfo.getEname());
                discoverChildrenViewHolder.subscribeIv.setSelected(isSubscribe);
            }
        }
    }

    @Override
    public int getBasicItemCount() {
        // The last running total is the row count; it is 0 before any data.
        return countArray == null || countArray.length < 1 ? 0 : countArray[countArray.length - 1];
    }


    @Override
    public int getBasicItemViewType(int basicPos) {
        // Position 0 is always the first section's group row.
        if (basicPos == 0) {
            return ITEM_TYPE_GROUP;
        }
        int index = 0;
        // Stops at the first total not below the position. A position equal to total i is the
        // group row of section i+1, since section i+1 starts exactly there. With [3, 7], position
        // 3 is a group row and 5 is a child.
        while (basicPos > countArray[index]) {
            index++;
        }
        return basicPos == countArray[index] ? ITEM_TYPE_GROUP : ITEM_TYPE_CHILDREN;
    }


    @Override
    public Object getBasicItem(int position) {
        int groupIndex = 0;
        // Finds the first section whose total exceeds the position. The offset from the previous
        // total, minus one for the group row, gives the child index, and -1 means the group row
        // itself. With [3, 7], position 5 gives groupIndex 1 and childIndex 5-3-1 = 1, the second
        // child of section 1.
        while (position >= countArray[groupIndex]) {
            groupIndex++;
        }
        int childIndex = position - (groupIndex == 0 ? 0 : countArray[groupIndex - 1]) - 1;
        return childIndex < 0 ? groupList.get(groupIndex) : groupList.get(groupIndex).getSubscribe_infos().get(childIndex);
    }

    public void setData(List<DiscoverBean> discoverBeanList) {
        // Null or empty input is ignored and the existing rows stay.
        if (discoverBeanList == null || discoverBeanList.isEmpty()) {
            return;
        }
        groupList = discoverBeanList;
        countArray = new int[groupList.size()];
        // Each section adds one group row plus its children. A null children list counts as zero,
        // so that section shows only its group row.
        for (int index = 0; index < groupList.size(); index++) {
            countArray[index] = (index == 0 ? 0 : countArray[index - 1]) + 1
                    + (groupList.get(index).getSubscribe_infos() == null ? 0 : groupList.get(index).getSubscribe_infos().size());
        }
        notifyDataSetChanged();
        // Logs the rebuilt totals under the tag discover.json.
        Log.d("discover.json", Arrays.toString(countArray));
    }

    /**
     * Appends sections without redrawing existing rows: old totals are copied and only new
     * sections are summed on from the old total. Old [3, 7] plus a section with 2 children gives
     * [3, 7, 10], and rows 7 to 9 are reported inserted.
     */
    public void addData(List<DiscoverBean> discoverBeanList) {
        if (discoverBeanList == null || discoverBeanList.isEmpty()) {
            return;
        }
        if (groupList == null) {
            // Lets addData work even if setData was never called.
            groupList = new ArrayList<>();
        }
        int oldCount = getBasicItemCount();
        // A missing array counts as empty, so the copy loop runs zero times and summing starts
        // from 0.
        int[] oldCountArray = countArray == null ? new int[0] : countArray;
        groupList.addAll(discoverBeanList);
        countArray = new int[groupList.size()];
        int index;
        for (index = 0; index < oldCountArray.length; index++) {
            countArray[index] = oldCountArray[index];
        }
        for (index = oldCountArray.length; index < countArray.length; index++) {
            countArray[index] = (index == 0 ? 0 : countArray[index - 1]) + 1
                    + (groupList.get(index).getSubscribe_infos() == null ? 0 : groupList.get(index).getSubscribe_infos().size());
        }
        notifyItemRangeInserted(oldCount, getBasicItemCount() - oldCount);
    }

    public DiscoveryAdapter setOnDiscoverItemClickListener(OnDiscoverItemClickListener onDiscoverItemClickListener) {
        mOnDiscoverItemClickListener = onDiscoverItemClickListener;
        return this;
    }

    /**
     * Returns the live array. Each setData or addData swaps in a new array instead of changing
     * this one.
     */
    public int[] getCountArray() {
        return countArray;
    }


    /**
     * group ViewHolder
     */
    class DiscoverGroupViewHolder extends BaseRecyclerViewHolder<DiscoverBean> {
        TextView titleTv;

        public DiscoverGroupViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            titleTv = (TextView) getView(R.id.tv_item_group_title);
        }
    }

    /**
     * children ViewHolder
     */
    class DiscoverChildrenViewHolder extends BaseRecyclerViewHolder<SubscribeInfo> {
        TextView titleTv;
        ImageView avatarIv;
        TextView subscribeCountTv;
        TextView contentTv;
        ImageView subscribeIv;


        public DiscoverChildrenViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            titleTv = (TextView) getView(R.id.tv_item_children_title);
            avatarIv = (ImageView) getView(R.id.iv_item_children_avatar);
            subscribeCountTv = (TextView) getView(R.id.tv_item_children_subscribe_count);
            contentTv = (TextView) getView(R.id.tv_item_children_content);
            subscribeIv = (ImageView) getView(R.id.iv_item_children_subscribe);
            // Reports the button's current selected state, which was set on bind from the
            // account's subscription, together with the topic bound to this holder.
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

    /**
     * Callbacks for group-row clicks, child-row clicks and subscribe-button clicks.
     */
    public interface OnDiscoverItemClickListener {
        void onDiscoverMoreClick(DiscoverBean discoverBean);

        void onTopicItemClick(String topicId);

        void onSubscribeClick(boolean isSubscribed, SubscribeInfo subscribeInfo);
    }
}
