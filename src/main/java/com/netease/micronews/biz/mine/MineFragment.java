/*
 * Shows the mine screen as a fixed list that changes only when refresh is called. Pull refresh,
 * auto refresh and load more are all turned off. refresh rebuilds the whole list from the current
 * account state, then asks MainActivity to update its tab. Every menu entry carries an Action, and
 * the click listener runs it. Account row clicks go to the profile page or to login. The presenter
 * is attached in onViewCreated and detached in onDestroyView.
 */
package com.netease.micronews.biz.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.biz.main.MainActivity;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.base.Action;
import com.netease.micronews.business.biz.mine.MinePresenter;
import com.netease.micronews.business.biz.mine.MineView;
import com.netease.micronews.business.biz.mine.base.MineAccountBean;
import com.netease.micronews.business.biz.mine.base.MineBean;
import com.netease.micronews.common.NavigatorHelper;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends MNRecycleViewFragment implements MineView {

    /**
     * Set in onViewCreated and detached in onDestroyView, so it is null before the view exists.
     */
    private MinePresenter mPresenter;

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
        return new MineAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new MinePresenter();
        mPresenter.attach(this);
        // First fill of the list; refresh ignores its flag.
        refresh(true);

        // The eventType is ignored, so any child event on a row counts as a click on that row.
        getAdapter().setItemClickListener(new OnHolderChildEventListener() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder holder, int eventType) {
                // Guards rows whose holder has no bound data.
                if (holder == null || holder.getData() == null) {
                    return;
                }
                if (holder.getData() instanceof MineAccountBean) {
                    MineAccountBean mineAccountBean = (MineAccountBean) holder.getData();
                    // Account presence was captured when refresh built the header, so a login
                    // after the last refresh still opens login here.
                    if (mineAccountBean.getAccount() != null) {
                        NavigatorHelper.gotoMineInfo(getActivity());
                    } else {
                        NavigatorHelper.gotoLogin(getActivity());
                    }
                } else {
                    // The cast holds because refresh puts only a MineAccountBean and MineBean
                    // objects into the list.
                    MineBean mineBean = (MineBean) holder.getData();
                    mineBean.getAction().doAction();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    /**
     * 刷新列表
     */
    @Override
    public void refresh(boolean flag) {
        // The list is rebuilt from scratch on each call, reading login and feature state at that
        // moment.
        List<Object> mineBeenList = new ArrayList<>();
        mineBeenList.add(getHeaderData(getString(R.string.biz_mine_account_prompt)));
        // The publish entry appears only when isOpenShortNews is true, so the list has either
        // three or four rows.
        if (AccountController.getInstance().isOpenShortNews()) {
            mineBeenList.add(new MineBean(getString(R.string.biz_mine_publish), new Action() {
                @Override
                public void doAction() {
                    // The tid is read when the row is tapped, not when the list is built.
                    NavigatorHelper.gotoHomePage(getActivity(), AccountController.getInstance().getTid());
                }
            }, R.drawable.biz_mine_item_publish_icon));
        }
        mineBeenList.add(new MineBean(getString(R.string.biz_mine_follow), new Action() {
            @Override
            public void doAction() {
                // Login is checked on tap, so this entry works even if the list is stale.
                if (AccountController.getInstance().isLogin()) {
                    NavigatorHelper.gotoMyFollow(getActivity(),"myFollow", getString(R.string.biz_mine_follow));
                } else {
                    NavigatorHelper.gotoLogin(getActivity());
                }
            }
        }, R.drawable.biz_mine_item_follow_icon));
        mineBeenList.add(new MineBean(getString(R.string.biz_mine_settings), new Action() {
            @Override
            public void doAction() {
                NavigatorHelper.gotoSettings(getActivity());
            }
        }, R.drawable.biz_mine_item_setting_icon));

        getAdapter().updateAndNotify(mineBeenList, true);
        // 通知更新Tab
        notifyActivity(MainActivity.class.getSimpleName(), "REFRESH_TAB");
    }

    /**
     * Attaches the account info only for a logged-in user; the prompt is always set, but the
     * adapter shows it only when an account is present.
     */
    private MineAccountBean getHeaderData(String prompt) {
        MineAccountBean mineAccountBean = new MineAccountBean();
        if (AccountController.getInstance().isLogin()) {
            mineAccountBean.setAccount(AccountController.getInstance().getAccountInfo());
        }
        mineAccountBean.setAccountPrompt(prompt);
        return mineAccountBean;
    }

}
