/*
 * Builds a debug menu screen as a recycler list that never refreshes or pages, where each row
 * pairs a label with a DebugAction callback. onViewCreated first updates the host action bar with
 * the debug title. It then fills the list with actions that switch environment and restart, log in
 * with a test account, show an input dialog, check for an app upgrade and open a layout demo.
 * Finally it registers this fragment as the row listener, so a tap reaches onHolderChildViewEvent,
 * which reads the row's bean and runs its action.
 */
package com.netease.micronews.biz.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.micronews.R;
import com.netease.micronews.base.dialog.BottomDialog;
import com.netease.micronews.base.dialog.InputDialog;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.business.base.BaseView;
import com.netease.micronews.business.halley.HalleyManager;
import com.netease.micronews.business.halley.HalleyUpBeanResp;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugFragment extends MNRecycleViewFragment
        implements OnHolderChildEventListener, BaseView {
    /**
     * Bundle keys under which the test login action passes an account name and password to
     * LoginFragment.
     */
    public static final String TEST_NAME = "name";
    public static final String TEST_PWD = "pwd";


    /**
     * Pull-to-refresh, auto refresh and load-more are all off, because the list is built once in
     * onViewCreated and never fetched.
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
        return new DebugAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host activity, identified by its simple class name, to update its action bar
        // with the debug title string.
        notifyActivity(getActivity().getClass().getSimpleName(),
                "UPDATE_ACTIONBAR", true,
                getString(R.string.app_debug), false);

        List<DebugBean> debugBeanList = new ArrayList<>();

        debugBeanList
                .add(new DebugBean("切换环境", new DebugBean.DebugAction() {
                    @Override
                    public void doAction() {
                        // Offers three environment choices in a bottom sheet, with the listener
                        // attached after show; each branch below restarts the app with the current
                        // activity.
                        BottomDialog dialog =
                                BottomDialog.newInstance("", new String[]{"测试环境-重启", "预发布环境-重启", "线上环境-重启"});
                        dialog.show(getChildFragmentManager(), BottomDialog.class.getName());
                        dialog.setListener(new BottomDialog.OnClickListener() {
                            @Override
                            public void click(int position) {
                                if (position == 0) {
                                    CommonUtils.restartApp(getActivity());
                                } else if (position == 1) {
                                    CommonUtils.restartApp(getActivity());
                                } else {
                                    CommonUtils.restartApp(getActivity());
                                }
                            }
                        });
                    }
                }));
        debugBeanList.add(new DebugBean("测试帐号登录", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                // Opens LoginFragment in a SingleFragmentActivity with no action bar, using the
                // class name as both fragment name and tag, and passes test credentials under
                // TEST_NAME and TEST_PWD.
                String fragmentName = LoginFragment.class.getName();
                String fragmentTag = LoginFragment.class.getName();
                Bundle fragmentArgu = new Bundle();
                fragmentArgu.putString(TEST_NAME, "test.user@mail.example");
                fragmentArgu.putString(TEST_PWD, "<TEST_PASSWORD>");
                new SingleFragmentActivity.Builder()
                        .fragmentName(fragmentName)
                        .fragmentTag(fragmentTag)
                        .fragmentArgs(fragmentArgu)
                        .actionBarVisibility(View.GONE).build(getActivity());
                // Finishes the debug screen's activity right after launching the login screen, so
                // pressing back does not return here.
                getActivity().finish();

            }
        }));
        debugBeanList.add(new DebugBean("测试Dialog", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                // Shows an input dialog with a preset title; its button only dismisses the dialog,
                // and the dismiss callback ignores the entered text.
                CommonUtils.showInputDialog(getContext(), "回复 张三", "", new InputDialog.OnInputDialogListener() {
                    @Override
                    public void onBtnClick(InputDialog dialog, String text) {
                        dialog.dismiss();
                    }

                    @Override
                    public void dismiss(String text) {

                    }
                });
            }
        }));

        debugBeanList.add(new DebugBean("测试哈雷App升级", new DebugBean.DebugAction() {
            @Override
            public void doAction() {

                // Asks the upgrade manager for update info: a non-null bean opens the update
                // dialog, and null shows a no-update toast.
                HalleyManager.INSTANCE.checkUpdate(new HalleyManager.UpListener() {
                    @Override
                    public void hasUpInfo(HalleyUpBeanResp.UpBean upBean) {
                        if (upBean != null) {
                            CommonUtils.showUpdateVersionDialog(getActivity(), upBean);
                        } else {
                            ToastUtils.showMessage(getContext(), "暂无更新~!!");
                        }
                    }
                });
            }
        }));
        debugBeanList.add(new DebugBean("constraint", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                // Opens ConstraintFragment the same way as the login action but with empty args,
                // and unlike that action it keeps this screen open.
                String fragmentName = ConstraintFragment.class.getName();
                String fragmentTag = ConstraintFragment.class.getName();
                Bundle fragmentArgu = new Bundle();

                new SingleFragmentActivity.Builder()
                        .fragmentName(fragmentName)
                        .fragmentTag(fragmentTag)
                        .fragmentArgs(fragmentArgu)
                        .actionBarVisibility(View.GONE).build(getActivity());
            }
        }));
        // Hands the finished list to the adapter and refreshes the rows.
        getAdapter().updateAndNotify(debugBeanList, true);
        // Routes row events to onHolderChildViewEvent below.
        getAdapter().setItemClickListener(this);
    }


    @Override
    public void onHolderChildViewEvent(BaseRecyclerViewHolder holder, int eventType) {
        // Every row's data is a DebugBean, since that list is the only one handed to the adapter,
        // so the cast holds; eventType is ignored, and any event on a row runs its action.
        DebugBean bean = (DebugBean) holder.getData();
        bean.getAction().doAction();
    }
}
