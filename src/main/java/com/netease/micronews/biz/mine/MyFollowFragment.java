/*
 * Lists the topics the user follows in a fixed list with no refresh or load more. onViewCreated
 * reads groupId and groupName from the arguments, asks the presenter for the list of that group
 * and sets the action bar title through notifyActivity. The TopicView callbacks setData, addData
 * and refresh push data into MyFollowListAdapter. An empty layout is shown when the adapter has no
 * rows. Tapping a row opens the home page for that topic's tid.
 */
package com.netease.micronews.biz.mine;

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
import com.netease.micronews.biz.discovery.DiscoveryListItemDecoration;
import com.netease.micronews.business.biz.discover.TopicPresenter;
import com.netease.micronews.business.biz.discover.TopicView;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.common.NavigatorHelper;

import java.util.List;

public class MyFollowFragment extends MNRecycleViewFragment implements TopicView {
    private TopicPresenter mPresenter;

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
        MyFollowListAdapter adapter = new MyFollowListAdapter();
        adapter.setItemClickListener(new OnHolderChildEventListener() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder holder, int eventType) {
                // The eventType is ignored, and the cast relies on every row's data being a
                // SubscribeInfo.
                NavigatorHelper.gotoHomePage(getActivity(), ((SubscribeInfo)holder.getData()).getTid());
            }
        });

        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no presenter is created and nothing loads; onDestroyView's null check
        // covers that case.
        if(getArguments()  != null){
            String groupId = getArguments().getString("groupId");
            String groupName = getArguments().getString("groupName");
            // The decoration is added once for each view creation, together with the load.
            getPullRefreshView().getRecyclerView().addItemDecoration(new DiscoveryListItemDecoration(getActivity()));
            mPresenter = new TopicPresenter();
            mPresenter.attach(this);
            // Results arrive later through the TopicView callbacks below.
            mPresenter.getList(groupId);
            notifyActivity(MyFollowFragment.getActivityAddTag(), "UPDATE_ACTIONBAR",true, groupName,false,false);

        }
    }


    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void setData(List<SubscribeInfo> subscribeInfoList) {
        ((MyFollowListAdapter) getAdapter()).setData(subscribeInfoList);
    }

    @Override
    public void addData(List<SubscribeInfo> subscribeInfoList) {
        ((MyFollowListAdapter) getAdapter()).addData(subscribeInfoList);
    }

    @Override
    public void refresh() {
        // Notifies the whole list again even though setData already notified it, then checks for
        // the empty case.
        getAdapter().notifyDataSetChanged();
        if (getAdapter().isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void showEmptyView() {
        if (getView() != null) {
            ViewGroup container = (ViewGroup) getView().getParent();
            // The empty layout is inflated into the parent of the fragment's root and added next
            // to the list; each call adds a new copy.
            LayoutInflater.from(getActivity()).inflate(R.layout.biz_mine_empty_layout, container, true);
        }
    }

    /**
     * Yields "tag_MyFollowFragment"; it is also used above as the target of the action bar update.
     */
    public static  String getActivityAddTag() {
        return "tag_" + MyFollowFragment.class.getSimpleName();
    }
}
