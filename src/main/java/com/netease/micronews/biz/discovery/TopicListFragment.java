/*
 * Shows the topics of one group as a plain list with pull refresh, auto refresh and load more
 * turned off. When its view is created with arguments, it adds the divider decoration, attaches a
 * TopicPresenter and asks it for the group's list. It also sends the group name to the host
 * activity as the action bar title. Through the TopicView callbacks, the presenter fills the
 * adapter with setData or addData and triggers refresh and the empty view. Subscribe taps are
 * checked for login and network before reaching the presenter, and row taps open the topic's home
 * page; the presenter is detached in onDestroyView.
 */
package com.netease.micronews.biz.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.business.biz.discover.DiscoverBean;
import com.netease.micronews.business.biz.discover.TopicPresenter;
import com.netease.micronews.business.biz.discover.TopicView;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.core.util.ToastUtils;

import java.util.List;

public class TopicListFragment extends MNRecycleViewFragment implements TopicView {
    private TopicPresenter mPresenter;

    /**
     * None of the base fragment's refresh or paging behaviours are used, so the list only changes
     * through the presenter callbacks.
     */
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
        TopicListAdapter adapter = new TopicListAdapter().setOnDiscoverItemClickListener(new DiscoveryAdapter.OnDiscoverItemClickListener() {
            @Override
            public void onDiscoverMoreClick(DiscoverBean discoverBean) {

            }

            @Override
            public void onSubscribeClick(boolean isSubscribe, SubscribeInfo subscribeInfo) {
                // When the login check fails, nothing further happens here.
                if (NavigatorHelper.checkLogin(getActivity())){
                    if (!NetWorkUtils.isNetworkConnected(getContext())){
                        // With no network a toast is shown and the presenter is not called.
                        ToastUtils.showMessage(getContext(), "没有连接到网络！");
                        return;
                    }
                    // The presenter exists only after onViewCreated ran with arguments, hence the
                    // null check.
                    if (mPresenter != null) {
                        mPresenter.subscribe(isSubscribe, subscribeInfo);
                    }
                }
            }

            @Override
            public void onTopicItemClick(String tid) {

            }
        });
        // A row tap reads the holder's item as a SubscribeInfo and opens the home page for its
        // tid.
        adapter.setItemClickListener(new OnHolderChildEventListener() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder holder, int eventType) {
                NavigatorHelper.gotoHomePage(getActivity(), ((SubscribeInfo) holder.getData()).getTid());
            }
        });
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, no decoration, presenter or request is set up, so the list stays
        // empty.
        if (getArguments() != null){
            String groupId = getArguments().getString("groupId");
            String groupName = getArguments().getString("groupName");
            // TopicListAdapter is not a DiscoveryAdapter, so this decoration draws the thin inset
            // line under every row.
            getPullRefreshView().getRecyclerView().addItemDecoration(new DiscoveryListItemDecoration(getActivity()));
            mPresenter = new TopicPresenter();
            // Attached before getList so the presenter has a view to call back into when the list
            // arrives.
            mPresenter.attach(this);
            mPresenter.getList(groupId);
            //setActivityTitle
            notifyActivity(getActivityAddTag(), "UPDATE_ACTIONBAR", true, groupName, false, false);
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null){
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    /**
     * Casts the adapter built by initAdapter back to TopicListAdapter to replace its list.
     */
    @Override
    public void setData(List<SubscribeInfo> subscribeInfoList) {
        ((TopicListAdapter)getAdapter()).setData(subscribeInfoList);
    }

    @Override
    public void addData(List<SubscribeInfo> subscribeInfoList) {
        ((TopicListAdapter)getAdapter()).addData(subscribeInfoList);
    }

    @Override
    public void refresh() {
        getAdapter().notifyDataSetChanged();
        //empty
        if (getAdapter().isEmpty()){
            showEmptyView();
        }
    }

    @Override
    public void showEmptyView() {
        // Inflates the empty layout into the parent of this fragment's root view and attaches it
        // there, so it is added alongside the list rather than replacing it.
        if (getView() != null){
            ViewGroup container = (ViewGroup) getView().getParent();
            LayoutInflater.from(getActivity())
                    .inflate(R.layout.biz_mine_empty_layout, container, true);
        }
    }

    /**
     * The key used when notifying the host activity, built from the class's simple name as
     * "tag_TopicListFragment".
     */
    public static String getActivityAddTag(){
        return "tag_" + TopicListFragment.class.getSimpleName();
    }
}
