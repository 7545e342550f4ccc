/*
 * Hosts one topic's home page as a list. The topic id comes from the fragment arguments, and a
 * HomePagePresenter loads the header and the feed pages, calling back through the HomePageView
 * methods to fill the HomePageAdapter. User actions from the adapter arrive at an anonymous
 * SimpleFeedItemClickListener, which checks login and network, sends subscribe, like and delete
 * requests to the presenter, and updates the list locally. Scroll position sets the hosting
 * activity's action bar alpha through notifyActivity; idle scroll states and visibility changes
 * trigger video autoplay checks, while pausing or hiding stops playback. Commands from the
 * activity arrive through function.
 */
package com.netease.micronews.biz.homepage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.netease.cm.core.extension.videoview.VideoView;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.dialog.ShareDialog;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.biz.feed.FeedViewHolder;
import com.netease.micronews.biz.feed.SimpleFeedItemClickListener;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.homepage.HomePagePresenter;
import com.netease.micronews.business.biz.homepage.HomePageView;
import com.netease.micronews.business.entity.FeedInfo;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.core.util.SystemUtils;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.micronews.widget.BottomLineItemDecoration;
import com.netease.micronews.widget.VideoAutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends MNRecycleViewFragment implements HomePageView {

    private HomePageAdapter mAdapter;
    private HomePagePresenter mPresenter;

    private String mTid;
    /**
     * Share of the header scrolled past, kept between scrolls so setHeaderData can restore it
     * after updating the action bar.
     */
    private float mTitleAlpha;
    /**
     * Cleared when a page comes back empty or on a network error, and set again on refresh;
     * isSupportLoadMore() reports it to the base fragment.
     */
    private boolean isSupportLoadMore = true;

    @Override
    protected boolean isEnablePullRefresh() {
        return false;
    }

    @Override
    protected boolean isAutoRefreshing() {
        return true;
    }

    @Override
    protected boolean isSupportLoadMore() {
        return isSupportLoadMore;
    }

    @Override
    protected HeaderFooterRecyclerAdapter initAdapter() {
        mAdapter = new HomePageAdapter().setOnFeedItemClickListener(new SimpleFeedItemClickListener() {

            @Override
            public void onSubscribeClick(View subscribeButton, SubscribeInfo data) {
                // Only a logged-in user with a network connection gets past here. The presenter
                // receives the button's current selected state, which bindView set from
                // AccountController.isSubscribe, while the analytics call receives its inverse.
                if (NavigatorHelper.checkLogin(getActivity())) {
                    if (!NetWorkUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showMessage(getContext(), "没有连接到网络！");
                        return;
                    }
                    if (mPresenter != null) {
                        mPresenter.subscribe(subscribeButton.isSelected());
                    }
                    if (data != null) {
                        MNGalaxy.getInstance().sendSubx(data.getTid(), !subscribeButton.isSelected());
                    }
                }
            }

            @Override
            public void onVideoClick(final View videoView, final FeedItem data) {
                // The video id is registered only when the whole chain of nested objects is
                // present; playback below is attempted either way.
                if (data != null && data.getShortnew_info() != null
                        && data.getShortnew_info().getAttach() != null
                        && data.getShortnew_info().getAttach().getVideo_info() != null) {
                    String videoId = data.getShortnew_info().getAttach().getVideo_info().getVid();
                    initPlayerStateCompData(videoId);
                }
                String videoUrl = CommonUtils.buildVideoUrl(data);
                VideoView vv = (VideoView) videoView;
                PlayerHelper.play(vv, videoUrl);
            }

            @Override
            public void onMoreClick(final FeedViewHolder holder, final FeedItem data) {
                // Captured now, while the holder still shows this item, because the menu callback
                // runs later.
                final int itemPosition = holder.getAdapterPosition();
                // The menu with share and delete appears only when the signed-in account's tid
                // equals this page's tid; on other pages the tap goes straight to sharing.
                if (TextUtils.equals(AccountController.getInstance().getTid(), mTid)) {

                    CommonUtils.showPopupMenu(getContext(),
                            holder.getView(R.id.bt_feed_item_more),
                            R.menu.poupup_menu_feed_homepage_self,
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.share:
                                            doShare(data);
                                            break;
                                        case R.id.delete:
                                            if (mPresenter != null) {
                                                mPresenter.delete(data);
                                            }
                                            // removeData takes the feed-list index while
                                            // notifyItemRemoved takes the adapter position, so the
                                            // position is converted through getBasicPosition. The
                                            // row is removed locally without waiting for the
                                            // presenter's delete.
                                            mAdapter.removeData(mAdapter.getBasicPosition(itemPosition));
                                            getAdapter().notifyItemRemoved(itemPosition);
                                            break;
                                    }
                                    return false;
                                }
                            });
                } else {
                    doShare(data);
                }
            }

            @Override
            public void onLikeClick(FeedViewHolder holder, FeedItem feedItem) {

                if (NavigatorHelper.checkLogin(getActivity())) {
                    if (!NetWorkUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showMessage(getContext(), "没有连接到网络！");
                        return;
                    }
                    if (mPresenter != null) {
                        String id = feedItem.getShortnew_info().getReply_id();
                        boolean alreadySupported = AccountController.getInstance().isSupport(id);
                        TextView supportText = (TextView) holder.getView(R.id.tv_feed_item_like);
                        // A request is sent only when the shown state agrees with the stored one.
                        if (supportText.isSelected() == alreadySupported) {
                            // Example: if the store says not liked and the button is not selected,
                            // like(id, false) is sent. If the button already shows liked while the
                            // store says not, no request goes out, but the count and the button
                            // still flip below.
                            mPresenter.like(id, alreadySupported);
                        }
                        // update the shown count locally
                        FeedInfo feedInfo = feedItem.getShortnew_info();
                        // The count never drops below 0, and a like always lands at 1 or more: on
                        // unlike, 5 becomes 4 and 0 stays 0; on like, both 0 and -3 become 1.
                        if (supportText.isSelected()) {
                            //already support
                            int i = feedInfo.getUp_times() - 1 < 0 ? 0 : feedInfo.getUp_times() - 1;
                            feedInfo.setUp_times(i);
                        } else {
                            int i = feedInfo.getUp_times() + 1 <= 0 ? 1 : feedInfo.getUp_times() + 1;
                            feedInfo.setUp_times(i);
                        }
                        supportText.setSelected(!supportText.isSelected());
                        // A count of 0 shows the empty-count string instead of a number; other
                        // counts are formatted by transferCount.
                        if (feedInfo.getUp_times() <= 0) {
                            supportText.setText(R.string.biz_feed_like_count_empty);
                        }else {
                            supportText.setText(CommonUtils.transferCount(feedInfo.getUp_times()));
                        }
                    }
                }
            }

            @Override
            public void onCommentClick(FeedViewHolder holder, FeedItem feedItem) {
                // A comment tap opens the same detail screen as a tap on the row.
                onFeedItemClick(feedItem);
            }

            @Override
            public void onImageClick(FeedViewHolder holder, ArrayList<String> list, int position) {
                NavigatorHelper.gotoMediaDetail(getActivity(),
                        holder.getData().getDocid(), HomePageFragment.class.getName(), list, position);
            }

            @Override
            public void onFeedItemClick(FeedItem data) {
                // hasVideo becomes true only when the player is playing and its URL matches the
                // one built for this item; the flag is passed on to gotoFeedAndComments.
                boolean hasVideo = false;
                boolean isPlaying = PlayerHelper.isPlaying();
                boolean isSameUrl = TextUtils.equals(PlayerHelper.playUrl(),
                        CommonUtils.buildVideoUrl(data));
                if (isPlaying && isSameUrl) {
                    hasVideo = true;
                }
                String docid = data.getDocid();
                NavigatorHelper.gotoFeedAndComments(getActivity(), docid, hasVideo);
            }

            @Override
            public void onShareClick(final FeedViewHolder holder, FeedItem data) {
                doShare(data);
            }


        });
        return mAdapter;
    }

    private void doShare(final FeedItem data) {
        // tid and docid are copied into finals when the dialog opens, so the share uses these
        // values even if mTid changes before an item is picked.
        final String tid = mTid;
        final String docid = data.getDocid();
        CommonUtils.showShareDialog(getContext(), new ShareDialog.OnShareItemClick() {
            @Override
            public void onShareItemClick(DialogInterface dialog, ShareDialog.ShareItem item) {
                dialog.dismiss();
                CommonUtils.doShare(HomePageFragment.this, item, tid, docid);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPullRefreshView().getRecyclerView().addItemDecoration(new BottomLineItemDecoration(0,
                (int) SystemUtils.dp2px(7), R.color.line_gray_divider));

        // Requires arguments holding a "tid" string. The presenter is built for that topic and
        // attached before the progress dialog shows, and the start event is sent for the same tid
        // whose end event onDestroyView sends.
        mTid = getArguments().getString("tid");
        mPresenter = new HomePagePresenter(getContext(), mTid);
        mPresenter.attach(this);
        showProgressDialog();
        MNGalaxy.getInstance().sendTvxStart(mTid);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PlayerHelper.stop();
        } else {
            // Becoming visible again simulates an idle scroll so the autoplay helper re-checks the
            // list; isAdded keeps this from running while the fragment is detached.
            if (isAdded()) {
                int state = RecyclerView.SCROLL_STATE_IDLE;
                onScrollStateChanged(state);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is skipped on resume; onHiddenChanged runs the check once it is shown.
        if (!isAdded() || isHidden()) {
            return;
        }
        int state = RecyclerView.SCROLL_STATE_IDLE;
        onScrollStateChanged(state);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerHelper.stop();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the base class tears the view down.
        MNGalaxy.getInstance().sendTvxEnd(mTid);
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
        // Autoplay is re-evaluated only once scrolling settles, not during every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            VideoAutoPlayHelper.onScrollStateChangedAsync(getPullRefreshView().getRecyclerView());
        }
    }

    @Override
    public void onScrollY(int y) {
        super.onScrollY(y);
        int height = (int) MNApplication.getInstance().getResources().getDimension(R.dimen.biz_homepage_header_height);
        // Example: with a header height of 400 px, y = 100 gives an alpha of 0.25, and y = 600
        // gives 1.5, which the next line caps to 1.0.
        mTitleAlpha = (float) y / (float) height * 1.0f;
        mTitleAlpha = Math.min(1.0f, mTitleAlpha);
        notifyActivity(getActivityAddTag(), "CHANGE_ACTIONBAR_ALPHA", mTitleAlpha);

        VideoAutoPlayHelper.onScrolled();
    }

    @Override
    public void setHeaderData(SubscribeInfo subscribe_info) {
        hideNetworkError();
        hideProgressDialog();
        mAdapter.setHeaderData(subscribe_info);

        if (subscribe_info != null && !TextUtils.isEmpty(subscribe_info.getTname())) {
            // After the tag come the command, a true flag, the title, whether to show the topic as
            // subscribed (always false on the user's own page) and another true flag. The alpha is
            // sent again afterwards so the updated bar keeps the current scroll fade.
            notifyActivity(getActivityAddTag(),
                    "UPDATE_ACTIONBAR",
                    true,
                    subscribe_info.getTname(),
                    !AccountController.getInstance().isSelf(subscribe_info.getTid()) && AccountController.getInstance().isSubscribe(subscribe_info.getEname()),
                    true);
            notifyActivity(getActivityAddTag(), "CHANGE_ACTIONBAR_ALPHA", mTitleAlpha);
        }
    }

    @Override
    public void updateDataAndNotify(List<FeedItem> shortnews_list, boolean isOnRefreshing) {
        getPullRefreshView().setRefreshCompleted(true);
        // A null or empty page turns load-more off until the next refresh. The list is still
        // handed to the adapter, and autoplay is re-checked once the new rows are in place.
        if (shortnews_list == null || shortnews_list.isEmpty()) {
            isSupportLoadMore = false;
        }
        mAdapter.updateAndNotify(shortnews_list, isOnRefreshing);

        VideoAutoPlayHelper.onScrollStateChangedAsync(getPullRefreshView().getRecyclerView());
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        hideProgressDialog();
        isSupportLoadMore = false;
        getPullRefreshView().setRefreshCompleted(true);
    }

    @Override
    public void onRefreshing(boolean isRefreshTriggeredByPull) {
        getPullRefreshView().setRefreshCompleted(true);
        // Re-enabled here because a fresh refresh may bring more pages after an empty or failed
        // one.
        isSupportLoadMore = true;
        if (mPresenter != null) {
            mPresenter.onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (mPresenter != null) {
            mPresenter.onLoadMore();
        }
    }

    @Override
    public Object function(Object... data) {
        // Handles two commands. SUBSCRIBE_CLICK, with a Boolean in data[1], goes to the presenter
        // after the same login and network checks as the header button. MENU_CLICK opens the share
        // dialog for the whole topic with an empty docid. Every path ends by returning
        // super.function(data).
        if (data != null && data.length >= 2) {
            if (data[0] == "SUBSCRIBE_CLICK" && mPresenter != null) {
                if (NavigatorHelper.checkLogin(getActivity())) {
                    if (!NetWorkUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showMessage(getContext(), "没有连接到网络！");
                        return super.function(data);
                    }
                    if (data[1] instanceof Boolean && mPresenter != null) {
                        mPresenter.subscribe((Boolean) data[1]);
                    }
                }
            } else if (data[0] == "MENU_CLICK" && !TextUtils.isEmpty(mTid)) {
                final String tid = mTid;
                CommonUtils.showShareDialog(getContext(), new ShareDialog.OnShareItemClick() {
                    @Override
                    public void onShareItemClick(DialogInterface dialog, ShareDialog.ShareItem item) {
                        dialog.dismiss();
                        CommonUtils.doShare(HomePageFragment.this, item, tid, "");
                    }
                });
            }
        }
        return super.function(data);
    }

    public static String getActivityAddTag() {
        // Gives "tag_HomePageFragment", which the notifyActivity calls in this class pass as their
        // first argument.
        return "tag_" + HomePageFragment.class.getSimpleName();
    }
}
