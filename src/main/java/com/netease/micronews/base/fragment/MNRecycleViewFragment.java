/*
 * Base for list screens: it inflates a fixed layout and, once the view exists, sets up a
 * PullRefreshView with a vertical LinearLayoutManager, the subclass adapter and refresh and scroll
 * listeners. Subclasses choose pull refresh, load more and auto-refresh through abstract flags,
 * and override the empty hooks. Load more fires when scrolling stops with the adapter's last item
 * visible. The adapter belongs to one view: getAdapter creates it lazily and onDestroyView
 * discards it. A network error view with a retry button can be added to the root view, then shown
 * or hidden.
 */
package com.netease.micronews.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.customviews.PullRefreshView;
import com.netease.customviews.RefreshLayout;
import com.netease.customviews.RefreshView;
import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;

/**
 * 封装PullRefreshView的Fragment
 */
public abstract class MNRecycleViewFragment extends MNBaseFragment implements RefreshLayout.OnRefreshListener,
        RefreshView.OnScollYListener {
    /**
     * Set in initViews and null before then; the prompt helpers check it, but the visible-position
     * helpers assume it is set.
     */
    private PullRefreshView mPullRefreshView;
    private HeaderFooterRecyclerAdapter mAdapter;
    /**
     * Error view kept between calls so that it is made visible again rather than inflated again.
     */
    private View networkView;

    @Override
    protected int getResourceLayout() {
        return R.layout.biz_multi_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    @Override
    public void onDestroyView() {
        // The adapter holds views of the old list (its header holder), so a recreated view gets a
        // new one.
        mAdapter = null;
        super.onDestroyView();
    }

    /**
     * 初始化适配器
     */
    protected abstract HeaderFooterRecyclerAdapter initAdapter();

    protected abstract boolean isEnablePullRefresh();

    protected abstract boolean isSupportLoadMore();

    protected abstract boolean isAutoRefreshing();

    /**
     * Lazily creates the adapter when called before onViewCreated; initViews reuses it, and
     * onDestroyView drops it so each view gets its own.
     */
    protected HeaderFooterRecyclerAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = initAdapter();
        }
        return mAdapter;
    }

    protected PullRefreshView getPullRefreshView() {
        return mPullRefreshView;
    }

    private void initViews(View view) {
        mPullRefreshView = (PullRefreshView) view.findViewById(R.id.bf_recyclerview);
        mPullRefreshView.setEnablePullRefresh(isEnablePullRefresh());
        // True starts the view in the refreshing state; false marks refresh as completed, so the
        // list opens idle.
        if (isAutoRefreshing()) {
            mPullRefreshView.setRefreshing(true);
        } else {
            mPullRefreshView.setRefreshCompleted(false);
        }
        RecyclerView recyclerView = mPullRefreshView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Ensures the field holds an adapter. If initAdapter returns null, the RecyclerView is
        // left without one and checkLoadMore stays false.
        getAdapter();
        if (mAdapter != null) {
            recyclerView.setAdapter(mAdapter);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListeners() {
        mPullRefreshView.setOnRefreshListener(this);
        mPullRefreshView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checking only when scrolling settles gives one load-more check per fling instead
                // of one per scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (checkLoadMore()) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mPullRefreshView.setOnScollYListener(this);
    }

    private boolean checkLoadMore() {
        // Example: 21 items with last visible position 20 gives 21 - 1 == 20, so load more fires;
        // at position 19 it does not. An empty adapter gives 0 - 1 == -1, which equals the
        // NO_POSITION that LinearLayoutManager reports, so it also fires.
        return isSupportLoadMore() && mAdapter != null && mAdapter.getItemCount() - 1 == getLastVisiblePosInRecyclerView();
    }

    protected void showListPromptView(String promptText) {
        // Does nothing until the view has been created.
        if (mPullRefreshView != null) {
            mPullRefreshView.showListPromptWithText(promptText);
            mPullRefreshView.doPromptAnimationDelayLong();
            mPullRefreshView.startPromptAppearAnimation();
        }
    }

    protected void dismissListPromptView() {
        // Only acts while the prompt is visible.
        if (mPullRefreshView != null && mPullRefreshView.isListPromptViewVisible()) {
            mPullRefreshView.doPromptAnimationDelayShort();
        }
    }

    /**
     * Returns -1 for layout managers other than LinearLayoutManager, and LinearLayoutManager also
     * returns -1 when nothing is visible.
     */
    protected int getFirstVisiblePosInRecyclerView() {
        int firstVisibleItemPos = -1;
        RecyclerView.LayoutManager layoutManager = mPullRefreshView.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return firstVisibleItemPos;
    }

    // TODO 目前只针对LinearLayoutManager做了处理
    protected int getLastVisiblePosInRecyclerView() {
        int lastVisibleItemPos = -1;
        RecyclerView.LayoutManager layoutManager = mPullRefreshView.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return lastVisibleItemPos;
    }

    @Override
    public void onPullDown(float lastPullViewHeight, float currentPullViewHeight) {

    }

    /**
     * Empty hook; the network error view's retry button also calls it with false.
     */
    @Override
    public void onRefreshing(boolean byPullDown) {
    }

    /**
     * Called from the scroll listener when checkLoadMore passes; does nothing unless overridden.
     */
    public void onLoadMore() {

    }

    @Override
    public void onScrollY(int vScrollY) {

    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    public void showNetworkError() {
        // Does nothing before the view is created or after it is destroyed.
        if (getView() != null) {
            ViewGroup rootView = (ViewGroup) getView();
            // The error view is inflated and attached once per root view; later calls only make it
            // visible again. The root view must be a ViewGroup.
            if (networkView == null || networkView.getParent() != rootView) {
                // A changed parent means the view was recreated, so a fresh error view is inflated
                // for the new root. Passing rootView with attach false supplies layout params;
                // addView then attaches it.
                networkView = LayoutInflater.from(getActivity()).inflate(R.layout.biz_network_error_layout, rootView, false);
                networkView.findViewById(R.id.bt_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefreshing(false);
                    }
                });
                rootView.addView(networkView);
            } else {
                networkView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideNetworkError() {
        // Only hides the error view; it stays attached to the root for the next showNetworkError.
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }
    }

    protected View getNetworkView() {
        return networkView;
    }
}
