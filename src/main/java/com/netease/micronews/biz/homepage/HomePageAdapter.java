/*
 * Feeds one topic's home page: a SubscribeInfo header showing the topic's icon, name, subscriber
 * count and alias, with subscribe and push buttons, followed by FeedItem rows drawn by
 * FeedViewHolder; no footer holder is built. A single OnFeedItemClickListener serves both parts.
 * The header forwards subscribe clicks to it, feed rows receive it when they are created, and
 * whole-row clicks reach onFeedItemClick through the base adapter's item click listener.
 * setOnFeedItemClickListener therefore has to run before any feed row is created.
 */
package com.netease.micronews.biz.homepage;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.biz.feed.FeedViewHolder;
import com.netease.micronews.biz.feed.OnFeedItemClickListener;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.core.glide.transformation.GlideRoundTransform;

class HomePageAdapter extends HeaderFooterRecyclerAdapter<FeedItem, SubscribeInfo, Object> {

    private OnFeedItemClickListener mOnFeedItemClickListener;

    /**
     * Returns this so construction and wiring can be chained, as HomePageFragment does. The
     * wrapper registered here reads the field at click time, so replacing the listener later
     * changes row-click handling but not the listener already handed to rows built in
     * onCreateBasicItemViewHolder.
     */
    public HomePageAdapter setOnFeedItemClickListener(final OnFeedItemClickListener listener) {
        mOnFeedItemClickListener = listener;
        setItemClickListener(new OnHolderChildEventListener<FeedItem>() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder<FeedItem> viewHolder, int eventType) {
                if (mOnFeedItemClickListener != null) {
                    mOnFeedItemClickListener.onFeedItemClick(viewHolder.getData());
                }
            }
        });
        return this;
    }

    @Override
    public BaseRecyclerViewHolder<SubscribeInfo> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HomePageViewHolder(parent, R.layout.biz_homepage_layout);
    }

    @Override
    public BaseRecyclerViewHolder<Object> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        // Every feed row uses the same view type, so one FeedViewHolder layout serves all
        // positions.
        return 0;
    }

    @Override
    public BaseRecyclerViewHolder<FeedItem> onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Hands over the listener held at creation time, so it must be set before rows are built.
        return new FeedViewHolder(parent,false,false,false).setOnItemClickListener(mOnFeedItemClickListener);
    }

    class HomePageViewHolder extends BaseRecyclerViewHolder<SubscribeInfo> {

        public HomePageViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);

            setOnChildClickListener(R.id.homepageSubscribeBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFeedItemClickListener != null) {
                        // getData() is read at click time, so the click reports the SubscribeInfo
                        // from the latest bind.
                        mOnFeedItemClickListener.onSubscribeClick(v, getData());
                    }
                }
            });

            setOnChildClickListener(R.id.homepagePushBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only flips the button's selected state on screen; nothing is sent to the
                    // listener or stored.
                    boolean isPushed = getView(R.id.homepagePushBtn).isSelected();
                    getView(R.id.homepagePushBtn).setSelected(!isPushed);
                }
            });
        }

        @Override
        public void bindView(SubscribeInfo itemData) {
            super.bindView(itemData);
            Core.image().with(getContext()).load(itemData.getTopic_icons()).placeholder(R.drawable.biz_base_avatar_placeholder).transform(new GlideRoundTransform(6)).display((ImageView) getView(R.id.homepageAvatar));
            ((TextView) getView(R.id.homepageName)).setText(itemData.getTname());
            ((TextView) getView(R.id.homepageSubscribeCount)).setText(MNApplication.getInstance().getString(R.string.biz_feed_sub_num_format, itemData.getSub_num()));
            ((TextView) getView(R.id.homepageTip)).setText(itemData.getAlias());
            // The same topic icon is loaded twice: once rounded with a placeholder into the avatar
            // above, and once centre-cropped with Glide directly into the header background.
            Glide.with(getContext()).load(itemData.getTopic_icons())
                    .centerCrop().into((ImageView)getView(R.id.iv_home_page_background));

            // On the signed-in user's own topic the subscribe button is hidden instead of showing
            // a subscribed state.
            if (AccountController.getInstance().isSelf(itemData.getTid())) {
                getView(R.id.homepageSubscribeBtn).setVisibility(View.GONE);
            } else {
                boolean isSub = AccountController.getInstance().isSubscribe(getData().getEname());
                getView(R.id.homepageSubscribeBtn).setSelected(isSub);
            }
        }
    }
}
