/*
 * Shows a list of SubscribeInfo entries as cards in a RecyclerView, each with an icon, a name, a
 * formatted subscriber count and a subscribe button. The caller hands in the list through setData
 * and a listener through the constructor. Binding copies each entry into its ViewHolder, whose
 * click handlers are wired once at creation and read that stored entry: a card tap reports the
 * entry's tid through onAvatarClick, and a button tap passes the button view and entry to
 * onSubscribeClick. The button's selected state mirrors AccountController's record for the entry's
 * ename at bind time.
 */
package com.netease.micronews.biz.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.core.glide.transformation.GlideRoundTransform;

import java.util.List;

public class RecommendFollowAdapter extends RecyclerView.Adapter<RecommendFollowAdapter.ViewHolder> {
    private OnFeedItemClickListener mOnFeedItemClickListener;

    public RecommendFollowAdapter(OnFeedItemClickListener onFeedItemClickListener) {
        mOnFeedItemClickListener = onFeedItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_feed_recommend_follow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Skipped when no list is set; getItemCount then reports 0, so normally nothing is bound.
        if (mList == null || mList.isEmpty()) {
            return;
        }

        final SubscribeInfo subscribeInfo = mList.get(position);
        if (subscribeInfo == null) {
            return;
        }

        // Stored first so the click handlers set up in the ViewHolder constructor act on this
        // entry rather than on whatever the recycled holder showed before.
        holder.setData(subscribeInfo);
        Core.image().with(holder.itemView.getContext()).load(subscribeInfo.getTopic_icons()).transform(new GlideRoundTransform(6)).display(holder.avatarIv);
        holder.nameTv.setText(subscribeInfo.getTname());
        holder.subscribeTv.setText(String.format(holder.itemView.getContext().getString(R.string.biz_feed_sub_num_format), subscribeInfo.getSub_num()));
        // Selected means subscribed according to AccountController; a listener can read this from
        // the button it receives in onSubscribeClick.
        holder.subscribeBt.setSelected(AccountController.getInstance().isSubscribe(subscribeInfo.getEname()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private List<SubscribeInfo> mList;

    /**
     * Keeps the caller's list reference and redraws every row; passing null empties the adapter.
     */
    public void setData(List<SubscribeInfo> subscribeInfoList) {
        this.mList = subscribeInfoList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView subscribeTv;
        View subscribeBt;
        /**
         * Entry from the last bind; it is null until setData is first called, which is why both
         * click handlers check it.
         */
        private SubscribeInfo subscribeInfo;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarIv = (ImageView) itemView.findViewById(R.id.iv_feed_recommend_follow_avatar);
            nameTv = (TextView) itemView.findViewById(R.id.tv_feed_recommend_follow_name);
            subscribeTv = (TextView) itemView.findViewById(R.id.tv_feed_recommend_follow_subscribe);
            subscribeBt = itemView.findViewById(R.id.bt_feed_recommend_follow_subscribe);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFeedItemClickListener != null && subscribeInfo != null) {
                        mOnFeedItemClickListener.onAvatarClick(subscribeInfo.getTid());
                    }
                }
            });
            subscribeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFeedItemClickListener != null && subscribeInfo != null) {
                        mOnFeedItemClickListener.onSubscribeClick(subscribeBt, subscribeInfo);
                    }
                }
            });
        }

        public void setData(SubscribeInfo subscribeInfo) {
            this.subscribeInfo = subscribeInfo;
        }
    }
}
