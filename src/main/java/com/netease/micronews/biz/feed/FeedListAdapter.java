/*
 * Shows a list of feed items in a RecyclerView, with a footer and an optional virtual "last
 * refresh" marker row between newly prepended items and older ones. The marker has no list entry.
 * lastTimePosition holds its basic position, getPositionForList skips it when mapping rows to list
 * indices, and getBasicItemCount adds one row while it is set. setData clears the marker, addFirst
 * places it after the prepended items, and the remove methods shift it up when a row above it goes
 * away. Clicks on marker and feed rows reach one OnFeedItemClickListener.
 */
package com.netease.micronews.biz.feed;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.holder.ClassicFooterViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedListAdapter extends HeaderFooterRecyclerAdapter<FeedItem, Object, ClassicFooterViewHolder.FooterStatus> {

    /**
     * removeRecommendFollow inspects only this many leading list items, so a recommend item
     * further down is not removed.
     */
    private static final int MAX_COUNT_LOOP = 20;

    /**
     * View type codes picked by getBasicItemViewType and turned into holders by
     * onCreateBasicItemViewHolder.
     */
    private static final int TYPE_COMMON = 1;

    private static final int TYPE_RECOMMEND = 2;

    private static final int TYPE_LAST_TIME = 3;

    private static final int TYPE_FEEDBACK = 4;

    /**
     * Stays null until setData, addFirst or addData first runs; getBasicItemCount reports zero
     * while it is null.
     */
    private List<FeedItem> feedItemList;

    private OnFeedItemClickListener mOnFeedItemClickListener;

    // 默认不显示订阅button, 默认值为false
    private boolean isSubscribeVisible;

    private OnFeedbackViewListener mOnFeedbackViewListener;

    /**
     * 最近刷新条目在列表中的位置（即其前面的最新数据个数），为-1时表示没有该条目，
     * 和getPositionForList及getAdapterPosition方法结合使用
     */
    private int lastTimePosition = -1;

    private List<SubscribeInfo> mSubscribeInfoList;

    public FeedListAdapter() {
        // The listener field is read at click time, so a listener set after construction still
        // receives these events. The marker check comes first because the marker row is not a
        // FeedViewHolder.
        setItemClickListener(new OnHolderChildEventListener() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder holder, int eventType) {
                if (mOnFeedItemClickListener == null) {
                    return;
                }
                if (holder instanceof LastTimeRefreshViewHolder) {
                    mOnFeedItemClickListener.onLastTimeRefreshClick();
                } else if (holder instanceof FeedViewHolder) {
                    mOnFeedItemClickListener.onFeedItemClick(((FeedViewHolder) holder).getData());
                }
            }
        });
    }

    public FeedListAdapter setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        mOnFeedItemClickListener = onFeedItemClickListener;
        return this;
    }

    public FeedListAdapter setOnFeedbackViewListener(OnFeedbackViewListener listener) {
        mOnFeedbackViewListener = listener;
        return this;
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder<ClassicFooterViewHolder.FooterStatus> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new ClassicFooterViewHolder(parent, R.layout.bv_classic_footer_layout);
    }

    @Override
    public BaseRecyclerViewHolder<FeedItem> onCreateBasicItemViewHolder(
            ViewGroup parent,
            int viewType) {

        // isSubscribeVisible and mOnFeedItemClickListener are read when a holder is created, so
        // setElementVisible and the listener setters only affect holders created afterwards.
        if (viewType == TYPE_COMMON) {
            return new FeedViewHolder(parent, isSubscribeVisible, false, true).setOnItemClickListener(mOnFeedItemClickListener);
        } else if (viewType == TYPE_LAST_TIME) {
            return new LastTimeRefreshViewHolder(parent, R.layout.biz_feed_last_time_layout);
        } else if (viewType == TYPE_RECOMMEND) {
            return new RecommendFollowViewHolder(parent, R.layout.biz_feed_recommend_follow_layout);
        } else if (viewType == TYPE_FEEDBACK) {
            return new FeedbackViewHolder(parent, R.layout.biz_feed_feedback_item_layout).setOnFeedbackViewListener(mOnFeedbackViewListener);
        } else {
            // Any other view type yields no holder.
            return  null;
        }
    }

    @Override
    protected void onBindBasicItemView(
            BaseRecyclerViewHolder holder,
            int basicPos) {

        getItemViewType(basicPos);

        if (holder == null) {
            return;
        }

        // The marker row has no backing item, so it gets a null here and is left unbound.
        FeedItem item = getBasicItem(basicPos);
        if (item == null) {
            return;
        }

        if (holder instanceof FeedViewHolder || holder instanceof FeedbackViewHolder) {
            holder.bindView(item);
        } else if (holder instanceof RecommendFollowViewHolder) {
            RecommendFollowViewHolder recommendFollowViewHolder = (RecommendFollowViewHolder) holder;
            // The recommend row shows mSubscribeInfoList rather than the feed item;
            // setRecommendFollow refreshes everything so this bind runs again with new data.
            recommendFollowViewHolder.mAdapter.setData(mSubscribeInfoList);
        }

    }

    @Override
    public int getBasicItemCount() {
        // Example: 10 items with the marker at 3 give 11 rows; with no marker, 10.
        return feedItemList != null ? feedItemList.size() + (lastTimePosition != -1 ? 1 : 0) : 0;
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        int viewType = TYPE_COMMON;
        // The marker is tested first because getBasicItem returns null at that position.
        if (basicPos == lastTimePosition) {
            viewType = TYPE_LAST_TIME;
        } else {
            FeedItem item = getBasicItem(basicPos);
            if (item != null && item.isFeedback()) {
                // 反馈条目
                viewType = TYPE_FEEDBACK;
            } else if (item != null && TextUtils.equals(item.getType(), "recommend")) {
                viewType = TYPE_RECOMMEND;
            }
        }
        return viewType;
    }

    @Override
    public FeedItem getBasicItem(int basicPos) {
        FeedItem item = null;
        int position = getPositionForList(basicPos);
        // Rejects the -1 returned for the marker row and any position past the end.
        if (position >= 0 && position < feedItemList.size()) {
            item = feedItemList.get(position);
        }
        return item;
    }

    public void setData(List<FeedItem> fullFeedList) {
        if (feedItemList == null) {
            feedItemList = new ArrayList<>();
        } else {
            feedItemList.clear();
        }
        if (fullFeedList != null && !fullFeedList.isEmpty()) {
            feedItemList.addAll(fullFeedList);
        }
        // 间隔位置为-1,相当于全部刷新
        lastTimePosition = -1;
        // A full refresh is needed because the row count and every position may change.
        notifyDataSetChanged();
    }

    public void addFirst(List<FeedItem> firstFeedList) {
        if (firstFeedList == null || firstFeedList.isEmpty()) {
            return;
        }
        if (feedItemList == null) {
            feedItemList = new ArrayList<>();
        }
        // 只有列表中原有数据超过1条时才显示最近刷新条目
        if (feedItemList.size() > 1) {
            // Example: 5 existing items and 3 prepended ones give a marker at 3, so rows 0-2 are
            // new, row 3 is the marker and rows 4-8 are the old items.
            lastTimePosition = firstFeedList.size();
        }
        feedItemList.addAll(0, firstFeedList);
        // Every old row shifts down, and the marker may appear, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void addData(List<FeedItem> lastFeedList) {
        if (lastFeedList == null || lastFeedList.isEmpty()) {
            return;
        }
        if (feedItemList == null) {
            feedItemList = new ArrayList<>();
        }
        feedItemList.addAll(lastFeedList);
        // Appended items sit after the marker, so the count minus their number is the first new
        // row. Example: 10 items plus marker (11 rows), add 5: 16 - 5 = 11, plus one if a header
        // shows.
        int basicStart = getBasicItemCount() - lastFeedList.size();
        int start = basicStart + (showHeader() ? 1 : 0);
        notifyItemRangeInserted(start, lastFeedList.size());
    }

    public void setRecommendFollow(List<SubscribeInfo> subscribeInfoList) {
        mSubscribeInfoList = subscribeInfoList;
        notifyDataSetChanged();
    }

    public void removeRecommendFollow() {
        if (feedItemList == null || feedItemList.isEmpty()) {
            return;
        }
        Iterator<FeedItem> iterator = feedItemList.iterator();
        int count = 0;
        // count is the list index of the current item. Above the marker, list and basic indices
        // are equal, so count < lastTimePosition means the removed item sat above the marker and
        // the marker must move up one.
        while (iterator.hasNext() && count < MAX_COUNT_LOOP) {
            FeedItem item = iterator.next();
            if (TextUtils.equals(item.getType(), "recommend")) {
                iterator.remove();
                if (count < lastTimePosition) {
                    lastTimePosition--;
                }
                notifyDataSetChanged();
                return;
            }
            count++;
        }
    }

    /**
     * adapterPosition includes the header row, which is subtracted first. The marker row maps to
     * -1 and removes no list entry.
     */
    public synchronized void removeItem(int adapterPosition) {
        int basicPosition = adapterPosition - (showHeader() ? 1 : 0);
        int dataPosition = getPositionForList(basicPosition);
        // A row removed above the marker moves the marker up so it stays after the same items.
        if (basicPosition < lastTimePosition) {
            lastTimePosition--;
        }
        if (dataPosition >= 0 && dataPosition < feedItemList.size()) {
            feedItemList.remove(dataPosition);
        }
        notifyItemRemoved(adapterPosition);
    }

    /**
     * Maps a basic position to a list index by skipping the marker. Example with the marker at 3:
     * basic 2 gives 2, basic 3 gives -1, basic 4 gives 3. Without a marker the position is
     * returned unchanged.
     */
    private int getPositionForList(int basicPos) {
        if (basicPos == lastTimePosition) {
            return -1;
        } else if (lastTimePosition != -1 && basicPos >= lastTimePosition) {
            return basicPos - 1;
        }
        return basicPos;
    }

    /**
     * 把得到的数据模型的下标对应到适配器中的正确位置
     * @param feedPosition 数据模型下标
     * @return 适配器中的位置
     */
    private int getAdapterPosition(int feedPosition) {
        // Inverse of getPositionForList: indices below the marker stay, later ones move down one
        // row past it, and getActualPosition then turns the basic position into an adapter
        // position.
        int basicPosition = feedPosition < lastTimePosition ? feedPosition : feedPosition + 1;
        return getActualPosition(basicPosition);
    }

    /**
     * Must be called before rows are created; existing FeedViewHolders keep the value they were
     * built with.
     */
    public FeedListAdapter setElementVisible(boolean subscribeVisible) {
        isSubscribeVisible = subscribeVisible;
        return this;
    }

    /**
     * Holder for the marker row; it binds no data, and taps on it reach onLastTimeRefreshClick
     * through the constructor's click listener.
     */
    public static class LastTimeRefreshViewHolder extends BaseRecyclerViewHolder<FeedItem> {

        public LastTimeRefreshViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

    }

    /**
     * Non-static so it can pass the adapter's current mOnFeedItemClickListener to its nested
     * RecommendFollowAdapter, which lays out the subscribe entries in a horizontal list.
     */
    public class RecommendFollowViewHolder extends BaseRecyclerViewHolder<FeedItem> {
        RecommendFollowAdapter mAdapter;

        public RecommendFollowViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            mAdapter = new RecommendFollowAdapter(mOnFeedItemClickListener);
            RecyclerView recyclerView = (RecyclerView) getView(R.id.list_feed_recommend_follow);
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(mAdapter);
        }

    }

}
