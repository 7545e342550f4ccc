/*
 * Shows a pull-to-refresh, load-more feed list for the feed type a subclass returns from
 * getType(), acting as the view side of a FeedPresenter. The presenter is created and attached in
 * onViewCreated and detached in onDestroyView; between those points it calls back into showList,
 * addFirst, addLast, the tip and overlay methods and refreshComplete. User actions on list items
 * go either to the presenter (subscribe, like, feedback, load more, refresh) or to NavigatorHelper
 * screens and the share dialog. Video playback is stopped when the fragment pauses or is hidden,
 * and auto-play is re-checked when scrolling stops. The empty and login overlays are inflated on
 * first use into layout_foreground, and both are hidden when a refresh starts.
 */
package com.netease.micronews.biz.feed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.netease.cm.core.extension.videoview.VideoView;
import com.netease.cm.core.log.NTLog;
import com.netease.micronews.R;
import com.netease.micronews.base.dialog.ShareDialog;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.holder.ClassicFooterViewHolder;
import com.netease.micronews.biz.main.MainActivity;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.feed.FeedPresenter;
import com.netease.micronews.business.biz.feed.FeedView;
import com.netease.micronews.business.entity.FeedInfo;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.core.util.RxTimerUtils;
import com.netease.micronews.core.util.SystemUtils;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.micronews.widget.BottomLineItemDecoration;
import com.netease.micronews.widget.VideoAutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses fix the feed type. The type "recommend" turns on the feedback popup menu, and it is
 * the only type that refreshes on REFRESH_LIST without a login.
 */
public abstract class FeedListFragment extends MNRecycleViewFragment implements FeedView {

    /**
     * Null until onViewCreated, so every listener and lifecycle path checks it before use. It is
     * not cleared after detach.
     */
    private FeedPresenter mPresenter;

    /**
     * Inflated from the stub_new_tip ViewStub on the first showNewFeedTip and cleared in
     * onDestroyView, so a rebuilt view hierarchy inflates its own copy.
     */
    private TextView newTipTv;

    /**
     * These two overlays are created lazily and exclude each other: showing one hides the other,
     * and onRefreshing hides both.
     */
    private View emptyLayout;
    private View loginLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.biz_main_fragment_layout;
    }

    @Override
    protected boolean isEnablePullRefresh() {
        return true;
    }

    @Override
    protected boolean isAutoRefreshing() {
        return false;
    }

    @Override
    protected boolean isSupportLoadMore() {
        return true;
    }

    /**
     * Each handler reaches the fragment's state through mPresenter, getAdapter() and
     * getPullRefreshView(), so they run only against the current view.
     */
    @Override
    protected HeaderFooterRecyclerAdapter initAdapter() {
        return new FeedListAdapter()
                .setElementVisible(true)
                .setOnFeedItemClickListener(new SimpleFeedItemClickListener() {
                    @Override
                    public void onFeedItemClick(FeedItem feedItem) {
                        // An item already marked as feedback through the popup menu does not open
                        // the detail screen.
                        if (!feedItem.isFeedback()) {
                            // True only while the shared player is playing this item's own video
                            // URL, so the detail screen can take over the running playback.
                            boolean autoHandlePlayer = PlayerHelper.isPlaying() && TextUtils.equals(PlayerHelper.playUrl(), CommonUtils.buildVideoUrl(feedItem));
                            String docId = feedItem.getDocid();
                            NavigatorHelper.gotoFeedAndComments(getActivity(),docId, autoHandlePlayer);
                            MNGalaxy.getInstance().sendRcc(docId);
                        }
                    }

                    @Override
                    public void onAvatarClick(String tid) {
                        NavigatorHelper.gotoHomePage(getActivity(),tid);
                    }

                    @Override
                    public void onSubscribeClick(View view,SubscribeInfo subscribeInfo) {
                        if (NavigatorHelper.checkLogin(getActivity())) {
                            if (!NetWorkUtils.isNetworkConnected(getContext())) {
                                ToastUtils.showMessage(getContext(),"没有连接到网络！");
                                return;
                            }
                            if (null != mPresenter) {
                                // The button's selected state stands for "already subscribed", so
                                // a selected button unsubscribes and an unselected one subscribes.
                                if (view.isSelected()) {
                                    mPresenter.unsubscribe(view, subscribeInfo);
                                } else {
                                    mPresenter.subscribe(view, subscribeInfo);
                                }
                            }
                            if (null != subscribeInfo) {
                                // The selection is read after the presenter call, so the flag that
                                // is sent depends on whether the presenter has already toggled the
                                // view by then.
                                MNGalaxy.getInstance().sendSubx(subscribeInfo.getTid(), !view.isSelected());
                            }
                        }
                    }

                    @Override
                    public void onLastTimeRefreshClick() {
                        // Starts a refresh through the same pull-refresh path that refresh() uses.
                        getPullRefreshView().setRefreshing(true);
                    }

                    @Override
                    public void onVideoClick(View view,FeedItem data) {
                        // The video id is handed on only when the whole info chain is present. The
                        // play step below still runs with the same data.
                        if (null != data && null != data.getShortnew_info()
                                && null != data.getShortnew_info().getAttach()
                                && null != data.getShortnew_info().getAttach().getVideo_info()) {
                            String videoId = data.getShortnew_info().getAttach().getVideo_info().getVid();
                            initPlayerStateCompData(videoId);
                        }

                        String videUrl = CommonUtils.buildVideoUrl(data);
                        // The clicked view is expected to be the item's VideoView, and the shared
                        // player plays the URL built for this item into it.
                        VideoView videoView = (VideoView)view;
                        PlayerHelper.play(videoView, videUrl);
                        MNGalaxy.getInstance().sendRcc(data.getDocid());
                    }

                    @Override
                    public void onMoreClick(final FeedViewHolder holder, final FeedItem data) {
                        // The position is taken when the menu opens and used later, when an entry
                        // is picked.
                        final int itemPosition = holder.getAdapterPosition();
                        // Only the recommend feed shows the feedback/share menu. Every other feed
                        // type shares directly.
                        if (TextUtils.equals("recommend",getType())) {
                            CommonUtils.showPopupMenu(getContext(), holder.getView(R.id.bt_feed_item_more), R.menu.poupup_menu_feed_recommend_more, new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.feedback:
                                            // Flags the item and redraws it in place, then scrolls
                                            // to that row so it stays in view, and sends the
                                            // item's unlike reasons to the presenter.
                                            data.setFeedback(true);
                                            getAdapter().notifyItemChanged(itemPosition);
                                            getPullRefreshView().getRecyclerView().scrollToPosition(itemPosition);
                                            if (null != mPresenter) {
                                                mPresenter.feedback(data, data.getShortnew_info().getUnlikeReasons());
                                            }
                                            break;
                                        case R.id.share:
                                            doShare(data);
                                            break;
                                    }
                                    // Returning false tells PopupMenu that the click was not
                                    // consumed.
                                    return false;
                                }
                            });
                        } else {
                            doShare(data);
                        }
                    }

                    @Override
                    public void onLikeClick(FeedViewHolder holder, final FeedItem feedItem) {
                        if (NavigatorHelper.checkLogin(getActivity())) {
                            if (!NetWorkUtils.isNetworkConnected(getContext())) {
                                ToastUtils.showMessage(getContext(),"没有连接到网络！");
                                return;
                            }
                            if (null != mPresenter) {
                                // The server call is made only when the button's selected state
                                // agrees with the stored support flag. The local count and toggle
                                // below run either way.
                                String targetId = feedItem.getShortnew_info().getReply_id();
                                // The support value is the locally stored like flag for this reply
                                // id.
                                boolean support = AccountController.getInstance().isSupport(targetId);
                                TextView likeCountTv = (TextView) holder.getView(R.id.tv_feed_item_like);
                                // The presenter gets the stored value to act on.
                                if (likeCountTv.isSelected() == support) {
                                    mPresenter.like(targetId, support);
                                }
                                FeedInfo feedInfo = feedItem.getShortnew_info();
                                // A selected button means liked, so the click takes the count down
                                // and clamps it at 0. Otherwise the count goes up with a floor of
                                // 1, so a stored -3 becomes -2 and then 1.
                                if (likeCountTv.isSelected()) {
                                    int count = feedInfo.getUp_times() - 1;
                                    if (count < 0) {
                                        count = 0;
                                    }
                                    feedInfo.setUp_times(count);
                                } else {
                                    int count = feedInfo.getUp_times() + 1;
                                    if (count <= 0) {
                                        count = 1;
                                    }
                                    feedInfo.setUp_times(count);
                                }
                                // The toggle runs after the count changes. A count of 0 or less
                                // shows the empty-count string instead of a formatted number.
                                likeCountTv.setSelected(!likeCountTv.isSelected());
                                if (feedInfo.getUp_times() <= 0) {
                                    likeCountTv.setText(R.string.biz_feed_like_count_empty);
                                } else {
                                    likeCountTv.setText(CommonUtils.transferCount(feedInfo.getUp_times()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onCommentClick(FeedViewHolder holder, FeedItem feedItem) {
                        // A comment tap goes down the same path as an item tap, including the
                        // feedback-item skip.
                        onFeedItemClick(feedItem);
                    }

                    @Override
                    public void onImageClick(FeedViewHolder holder, ArrayList<String> images, int position) {
                        // Passes this fragment's class name along with the image list and the
                        // tapped index.
                        NavigatorHelper.gotoMediaDetail(getActivity(), holder.getData().getDocid(), FeedListFragment.this.getClass().getName(), images, position);
                        MNGalaxy.getInstance().sendRcc(holder.getData().getDocid());
                    }

                    @Override
                    public void onShareClick(FeedViewHolder holder, FeedItem data) {
                        doShare(data);
                    }
                })
                .setOnFeedbackViewListener(new OnFeedbackViewListener() {
                    @Override
                    public void confirm(BaseRecyclerViewHolder holder, List<String> selectedReasons) {
                        if (null != mPresenter) {
                            // The confirmed reasons are sent with a false flag, and then
                            // close(holder) drops the row from the list.
                            mPresenter.feedback((FeedItem) (holder.getData()), false, selectedReasons);
                        }
                        close(holder);
                    }

                    @Override
                    public void close(BaseRecyclerViewHolder holder) {
                        // Uses the holder's current adapter position, so the right row goes even
                        // if the list has shifted since binding.
                        int position = holder.getAdapterPosition();
                        FeedListAdapter adapter = (FeedListAdapter) FeedListFragment.this.getAdapter();
                        adapter.removeItem(position);
                    }

                    @Override
                    public void removeDelay(final BaseRecyclerViewHolder holder) {
                        // Waits 200 ms before removing. The position is read when the timer fires,
                        // not when it is scheduled, so inserts made during the wait are taken into
                        // account.
                        RxTimerUtils.timer(200, new RxTimerUtils.IRxNext() {
                            @Override
                            public void doNext(long number) {
                                NTLog.d(TAG, "removeDelay");
                                FeedListAdapter adapter = (FeedListAdapter) FeedListFragment.this.getAdapter();
                                adapter.removeItem(holder.getAdapterPosition());
                            }
                        });
                    }
                });
    }

    /**
     * Reads the subscription tid through shortnew_info, then its subscribe_info, together with the
     * docid, and shares only after the user picks a target; the dialog is dismissed first.
     */
    private void doShare(FeedItem data) {
        final String tid = data.getShortnew_info().getSubscribe_info().getTid();
        final String docid = data.getDocid();
        CommonUtils.showShareDialog(getContext(), new ShareDialog.OnShareItemClick() {
            @Override
            public void onShareItemClick(DialogInterface dialog, ShareDialog.ShareItem shareItem) {
                dialog.dismiss();
                CommonUtils.doShare(FeedListFragment.this, shareItem, tid, docid);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds a 7dp bottom divider under each row.
        getPullRefreshView().getRecyclerView().addItemDecoration(new BottomLineItemDecoration((int)SystemUtils.dp2px(7),R.color.line_gray_divider));
        // getType() must already return the subclass type here, because the presenter is built
        // with it.
        mPresenter = new FeedPresenter(getActivity(),getType());
        mPresenter.attach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On showing, the presenter checks for changes, and isAdded/isHidden are checked again. On
        // hiding, any playing video is stopped.
        if (!hidden) {
            if (null != mPresenter && isAdded() && !isHidden()) {
                mPresenter.checkChanged();
            }
        } else {
            PlayerHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onHiddenChanged, this checks for changes whether the fragment comes back
        // by resuming or by being un-hidden.
        if (null != mPresenter && isAdded() && !isHidden()) {
            mPresenter.checkChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the foreground.
        PlayerHelper.stop();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the views go. The cached views are dropped because they
        // belong to the destroyed hierarchy, and the next show call inflates new ones.
        if (null != mPresenter) {
            mPresenter.detach();
        }
        emptyLayout = null;
        loginLayout = null;
        newTipTv = null;
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // SCROLL_STATE_IDLE: scrolling has stopped
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Auto-play is judged only once scrolling settles, not on every frame.
            checkPlayerReady();
        }
    }

    @Override
    public void onScrollY(int distance) {
        // Every scroll step is passed to the auto-play helper while the scroll is still moving.
        VideoAutoPlayHelper.onScrolled();
    }

    @Override
    public void showList(List<FeedItem> feedList) {
        ((FeedListAdapter)getAdapter()).setData(feedList);
        // The IDLE load-more footer is shown only when there are at least two items. With 0 or 1
        // items, or a null list, the footer is removed.
        if (null != feedList && feedList.size() >= 2) {
            getAdapter().setFooterData(ClassicFooterViewHolder.FooterStatus.IDLE);
        } else {
            getAdapter().setFooterData(null);
        }
    }

    @Override
    public void addFirst(List<FeedItem> firstFeedList) {
        ((FeedListAdapter)getAdapter()).addFirst(firstFeedList);
    }

    @Override
    public void addLast(List<FeedItem> lastFeedList) {
        ((FeedListAdapter)getAdapter()).addData(lastFeedList);
        // Clears the LOADING footer that onLoadMore set, then sends the list statistic.
        getAdapter().setFooterData(null);
        MNGalaxy.getInstance().sendLISTRU();
    }

    @Override
    public void showRecommendFollow(List<SubscribeInfo> subscribeInfoList) {
        ((FeedListAdapter)getAdapter()).setRecommendFollow(subscribeInfoList);
    }

    @Override
    public void removeRecommendFollow() {
        ((FeedListAdapter)getAdapter()).removeRecommendFollow();
    }

    @Override
    public void showNewFeedTip(String content) {
        // Needs a live view. The tip is tappable and starts refresh(), which also makes the list
        // visible again.
        if (null != getView()) {
            if (null == newTipTv) {
                newTipTv = (TextView) ((ViewStub) getView().findViewById(R.id.stub_new_tip)).inflate();
                newTipTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
            newTipTv.setText(content);
            newTipTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNewFeedTip() {
        if (newTipTv != null) {
            newTipTv.setVisibility(View.GONE);
            // The text is cleared too, so a later showNewFeedTip starts from empty.
            newTipTv.setText(null);
        }
    }

    @Override
    public void showLoginView() {
        ((FeedListAdapter) getAdapter()).setData(null);
        getPullRefreshView().setVisibility(View.GONE);

        if (null != getView()) {
            if (null != emptyLayout) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (null == loginLayout) {
                ViewGroup viewGroup = (ViewGroup) getView().findViewById(R.id.layout_foreground);
                // Inflates with attachToRoot false and then calls addView, so loginLayout keeps
                // the inflated root view itself.
                loginLayout = LayoutInflater.from(getActivity()).inflate(R.layout.biz_subscribe_login_tip_layout, viewGroup, false);
                viewGroup.addView(loginLayout);
                loginLayout.findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigatorHelper.gotoLogin(getActivity());
                    }
                });
            }
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        if (null != getView()) {
            if (null != loginLayout) {
                loginLayout.setVisibility(View.GONE);
            }
            if (null == emptyLayout) {
                ViewGroup viewGroup = (ViewGroup) getView().findViewById(R.id.layout_foreground);
                emptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.biz_subscribe_empty_tip_layout, viewGroup, false);
                viewGroup.addView(emptyLayout);
                emptyLayout.findViewById(R.id.bt_discover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The discover button asks MainActivity to switch tabs by sending the
                        // TAB_CHANGE_DISCOVER key.
                        notifyActivity(MainActivity.class.getSimpleName(), "TAB_CHANGE_DISCOVER");
                    }
                });
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshComplete(boolean success) {
        // The refresh indicator is closed on both success and failure; the statistic is sent only
        // on success.
        getPullRefreshView().setRefreshCompleted(true);
        if (success) {
            MNGalaxy.getInstance().sendLISTR();
        }
    }

    @Override
    public void refresh() {
        getPullRefreshView().setVisibility(View.VISIBLE);
        getPullRefreshView().setRefreshing(true);
    }

    @Override
    public void setElementVisible(boolean isSubscribeVisible) {
        ((FeedListAdapter) getAdapter()).setElementVisible(isSubscribeVisible);
    }

    @Override
    public void showToast(String content) {
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.showMessage(getActivity(), content);
        }
    }

    @Override
    public void checkPlayerReady() {
        // A hidden fragment does not drive auto-play.
        if (isVisible()) {
            VideoAutoPlayHelper.onScrollStateChangedAsync(getPullRefreshView().getRecyclerView());
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if(null != mPresenter){
            // The presenter is asked for the next page before the footer switches to LOADING, and
            // addLast later removes that footer.
            mPresenter.loadMore();
        }
        getAdapter().setFooterData(ClassicFooterViewHolder.FooterStatus.LOADING);
    }

    @Override
    public void onRefreshing(boolean isRefreshTriggeredByPull) {
        super.onRefreshing(isRefreshTriggeredByPull);
        // Leftover overlays are hidden as soon as a refresh starts, before the presenter reloads.
        if (null != emptyLayout) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (null != loginLayout) {
            loginLayout.setVisibility(View.GONE);
        }
        if(null != mPresenter){
            mPresenter.doRefresh();
        }
    }

    @Override
    public Object function(Object... data) {
        // On a REFRESH_LIST message the list refreshes only for a logged-in user or the recommend
        // feed. Every message, whether handled or not, is still passed to super.
        if (null != data && data.length > 0) {
            if (TextUtils.equals("REFRESH_LIST", String.valueOf(data[0]))) {
                if (AccountController.getInstance().isLogin() || TextUtils.equals(getType(), "recommend")) {
                    refresh();
                }
            }
        }
        return super.function(data);
    }

    /**
     * Names the feed type, which is used for the presenter, the popup menu choice and the refresh
     * rule.
     */
    protected abstract String getType();
}
