/*
 * Builds a debug panel as a fixed list of labelled test actions. On view creation it updates the
 * host's action bar and builds DebugBean entries, each pairing a label with a DebugAction
 * callback. It then gives them to the DebugAdapter and registers itself as the row click listener.
 * Tapping a row runs that bean's action. Actions open screens, dialogs, custom-scheme intents or
 * the web view, run an update check, or post a locally built notification.
 */
package com.netease.micronews.biz.debug;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.micronews.R;
import com.netease.micronews.base.dialog.InputDialog;
import com.netease.micronews.base.dialog.ShareDialog;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.common.SingleFragmentActivity;
import com.netease.micronews.business.base.BaseView;
import com.netease.micronews.business.halley.HalleyManager;
import com.netease.micronews.business.halley.HalleyUpBeanResp;
import com.netease.micronews.business.push.PushBean;
import com.netease.micronews.business.push.PushManager;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.micronews.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feather App 开发调试面板
 */
public class DebugFragment extends MNRecycleViewFragment implements OnHolderChildEventListener, BaseView {

    /**
     * Bundle keys under which the test login entry passes a name and a password in the login
     * fragment's arguments.
     */
    public static final String TEST_NAME = "name";
    public static final String TEST_PWD = "pwd";

    /**
     * Pull refresh, auto refresh and load more are all switched off, since the entries are built
     * locally once in onViewCreated and there is nothing to fetch or page.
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
        // Rows are bound by DebugAdapter, which shows each bean's label and hides the divider on
        // the last row.
        return new DebugAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs first so the base fragment's view setup is done before the action bar is updated
        // and entries are added.
        super.onViewCreated(view, savedInstanceState);


        // Asks the host activity to update its action bar with the debug title; the boolean flags
        // are interpreted by the receiver.
        notifyActivity(DebugFragment.class.getName(), "UPDATE_ACTIONBAR",
                true, getString(R.string.app_debug), false, false);

        List<DebugBean> debugBeanList = new ArrayList<>();
        // Opens the login fragment in a single-fragment activity with its action bar hidden and
        // preset test credentials in its arguments. It then finishes the current activity, so
        // pressing back does not return to this panel.
        debugBeanList.add(new DebugBean("测试帐号登录", new DebugBean.DebugAction() {

            @Override
            public void doAction() {
                String fragmentName = LoginFragment.class.getName();
                String fragmentTag = LoginFragment.class.getName();
                Bundle fragmentArgu = new Bundle();
                fragmentArgu.putString(TEST_NAME, "tester@example.com");
                fragmentArgu.putString(TEST_PWD, "TEST_PASSWORD_PLACEHOLDER");
                new SingleFragmentActivity.Builder()
                        .fragmentName(fragmentName)
                        .fragmentTag(fragmentTag)
                        .fragmentArgs(fragmentArgu)
                        .actionBarVisibility(View.GONE)
                        .build(getActivity());
                getActivity().finish();
            }
        }));

        // Shows an input dialog with a fixed title and empty initial text. The button only
        // dismisses it and the dismiss callback does nothing, so any typed text is discarded.
        debugBeanList.add(new DebugBean("测试输入Dialog", new DebugBean.DebugAction() {

            @Override
            public void doAction() {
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

        // The three share entries (no image, with image, video) use the same topic id and differ
        // only in the document id. Each closes the dialog before calling doShare with this
        // fragment and the chosen share item.
        debugBeanList.add(new DebugBean("测试分享无图Dialog", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                CommonUtils.showShareDialog(getContext(), new ShareDialog.OnShareItemClick() {
                    @Override
                    public void onShareItemClick(DialogInterface dialog, ShareDialog.ShareItem shareItem) {
                        dialog.dismiss();
                        String tid = "T1502273185062";
                        String docid = "D6BJTOS70530K1RJ";
                        CommonUtils.doShare(DebugFragment.this, shareItem, tid, docid);
                    }
                });
            }
        }));

        debugBeanList.add(new DebugBean("测试分享有图Dialog", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                CommonUtils.showShareDialog(getContext(), new ShareDialog.OnShareItemClick() {
                    @Override
                    public void onShareItemClick(DialogInterface dialog, ShareDialog.ShareItem shareItem) {
                        dialog.dismiss();
                        String tid = "T1502273185062";
                        String docid = "D4QS7R730530K1RJ";
                        CommonUtils.doShare(DebugFragment.this, shareItem, tid, docid);
                    }
                });
            }
        }));

        debugBeanList.add(new DebugBean("测试分享视频Dialog", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                CommonUtils.showShareDialog(getContext(), new ShareDialog.OnShareItemClick() {
                    @Override
                    public void onShareItemClick(DialogInterface dialog, ShareDialog.ShareItem shareItem) {
                        dialog.dismiss();
                        String tid = "T1502273185062";
                        String docid = "D66P1PDL0530K1RJ_VW58VC721";
                        CommonUtils.doShare(DebugFragment.this, shareItem, tid, docid);
                    }
                });
            }
        }));

        // A non-null update result opens the update dialog only if the fragment still has an
        // activity when the callback arrives. A null result shows a no-update toast.
        debugBeanList.add(new DebugBean("测试哈雷App升级", new DebugBean.DebugAction() {

            @Override
            public void doAction() {
                HalleyManager.INSTANCE.checkUpdate(new HalleyManager.UpListener() {

                    @Override
                    public void hasUpInfo(HalleyUpBeanResp.UpBean upBean) {
                        if (upBean != null) {
                            if (getActivity() != null) {
                                CommonUtils.showUpdateVersionDialog(getActivity(), upBean);
                            }
                        } else {
                            ToastUtils.showMessage(getContext(), "暂无更新~!!");
                        }
                    }
                });
            }
        }));

        debugBeanList.add(new DebugBean("测试Scheme_startup", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                String url = String.format("%s://%s", "featherapp", "startup");
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
            }
        }));

        debugBeanList.add(new DebugBean("测试Scheme_doc", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                String url = String.format("%s://%s/%s", "featherapp", "doc", "D6BJTOS70530K1RJ");
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
            }
        }));

        debugBeanList.add(new DebugBean("测试Scheme_reader", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                String url = String.format("%s://%s/%s", "featherapp", "reader", "T1502273185062");
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
            }
        }));

        // Opens the in-app web view on a fixed share-detail page.
        debugBeanList.add(new DebugBean("测试Web_Scheme", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                NavigatorHelper.gotoWebView(getActivity(), "http://news.example/share/detail.html?id=D6IQI78J0514MHI4");
            }
        }));

        // Builds one push locally and hands it to the push manager, so the notification path runs
        // without a server message.
        debugBeanList.add(new DebugBean("测试Notify", new DebugBean.DebugAction() {
            @Override
            public void doAction() {
                List<PushBean> pushBeans = new ArrayList<>();
                PushBean.PushContent content = new PushBean.PushContent();
                // The current time serves as the content id, so repeated taps produce different
                // ids.
                content.setId(System.currentTimeMillis());
                content.setTitle("测试Title");
                content.setContent("测试Content");
                content.setType(1);
                content.setTarget("T1502273185062");

                PushBean.PushMessage message = new PushBean.PushMessage();
                // The content's title is reused as both the alert text and the message title.
                message.setAlert(content.getTitle());
                message.setTitle(content.getTitle());
                message.setCount(1);
                message.setCutOffPolicy(1);
                // The content object travels as a JSON string inside the message rather than as a
                // nested object.
                message.setContent(JsonUtils.toJson(content));

                PushBean pushBean = new PushBean();
                pushBean.setMessage(message);
                pushBean.setMsgId("XXXXXXX");
                pushBean.setTimestamp(System.currentTimeMillis());
                pushBean.setType(1);
                pushBeans.add(pushBean);

                PushManager.INSTANCE.sendNotify(pushBeans);

            }
        }));


        // Fills the adapter with every entry built above, then routes row clicks to
        // onHolderChildViewEvent.
        getAdapter().updateAndNotify(debugBeanList, true);
        getAdapter().setItemClickListener(this);
    }

    @Override
    public void onHolderChildViewEvent(BaseRecyclerViewHolder holder, int eventType) {
        // eventType is ignored, so any event from a row runs that row's action. The cast holds
        // because every entry added above is a DebugBean.
        DebugBean bean = (DebugBean) holder.getData();
        bean.getAction().doAction();
    }
}
