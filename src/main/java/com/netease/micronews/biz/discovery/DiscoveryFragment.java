/*
 * Shows the discovery list through a DiscoverPresenter. The presenter delivers sections via
 * setData or addData, and the fragment forwards them to its DiscoveryAdapter. The presenter is
 * created, attached and asked for the list in onViewCreated. It is asked to re-check for changes
 * when the fragment resumes or is shown again, and detached in onDestroyView. Adapter clicks open
 * a topic list or a topic home page, or send a subscription change after login and network checks.
 */
package com.netease.micronews.biz.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.business.biz.discover.DiscoverBean;
import com.netease.micronews.business.biz.discover.DiscoverPresenter;
import com.netease.micronews.business.biz.discover.DiscoverView;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.core.util.ToastUtils;

import java.util.List;

/**
 * 发现列表页面
 */

public class DiscoveryFragment extends MNRecycleViewFragment implements DiscoverView {
    /**
     * Null until onViewCreated, so every use checks it first.
     */
    private DiscoverPresenter mPresenter;

    @Override
    protected boolean isEnablePullRefresh() {
        return false;
    }

    @Override
    protected boolean isAutoRefreshing() {
        return false;
    }

    @Override
    protected boolean isSupportLoadMore() {
        return false;
    }

    @Override
    protected HeaderFooterRecyclerAdapter initAdapter() {
        // Chaining works because the listener setter returns the adapter itself.
        return new DiscoveryAdapter().setOnDiscoverItemClickListener(new DiscoveryAdapter.OnDiscoverItemClickListener() {
            @Override
            public void onDiscoverMoreClick(DiscoverBean discoverBean) {
                NavigatorHelper.gotoTopicList(getActivity(), discoverBean.getTopic_id(), discoverBean.getSection_name());
            }

            @Override
            public void onTopicItemClick(String topicId) {
                NavigatorHelper.gotoHomePage(getActivity(), topicId);
            }

            @Override
            public void onSubscribeClick(boolean isSubscribed, SubscribeInfo subscribeInfo) {
                // Stops if the login check fails, or if there is no network, in which case a toast
                // is shown.
                if (!NavigatorHelper.checkLogin(getActivity())) return;
                if(!NetWorkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showMessage(getContext(), "没有连接到网络！");
                    return;
                }

                // The presenter gets the current subscribed state, and sendSubx gets its opposite,
                // the intended new state. Tapping an unsubscribed topic passes false to subscribe
                // and true to sendSubx.
                if (mPresenter != null) {
                    mPresenter.subscribe(isSubscribed, subscribeInfo);
                }
                if (subscribeInfo != null) {
                    MNGalaxy.getInstance().sendSubx(subscribeInfo.getTid(), !isSubscribed);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A decoration is added each time the view is created.
        getPullRefreshView().getRecyclerView().addItemDecoration(new DiscoveryListItemDecoration(getActivity()));
        mPresenter = new DiscoverPresenter();
        mPresenter.attach(this);
        mPresenter.getList();
        // The progress dialog shown here is hidden by setData or showNetworkError.
        showProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks only while the fragment is attached and visible; showing a hidden fragment is
        // handled by onHiddenChanged.
        if (mPresenter != null && isAdded() && !isHidden()) {
            mPresenter.checkChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mPresenter != null) {
            mPresenter.checkChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches before the base view teardown, so the presenter's link to this view ends along
        // with the view.
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void setData(List<DiscoverBean> discoverBeanList) {
        hideProgressDialog();
        hideNetworkError();
        ((DiscoveryAdapter) getAdapter()).setData(discoverBeanList);
    }

    /**
     * Unlike setData, this leaves the progress dialog and network error untouched.
     */
    @Override
    public void addData(List<DiscoverBean> discoverBeanList) {
        ((DiscoveryAdapter) getAdapter()).addData(discoverBeanList);
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        hideProgressDialog();
    }

    @Override
    public void refresh() {
        // Rebinds all rows, which re-reads each topic's subscribed state in onBindBasicItemView.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRefreshing(boolean isRefreshTriggeredByPull) {
        if (mPresenter != null) {
            mPresenter.getList();
        }
    }
}
