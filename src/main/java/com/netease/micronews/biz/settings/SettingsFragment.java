/*
 * Shows a static settings list with no refresh or paging, built in onViewCreated. That method
 * attaches a SettingsPresenter, updates the host action bar, fills the adapter with rows and sets
 * the logout button's visibility. Each row carries an Action that the shared click listener runs,
 * so each row's behaviour lives in its own Action. The auto-play switch is the exception: its
 * state is stored by the adapter's checked-change listener. The presenter reports back through
 * showMessage and showUpdateDialog, and it is detached in onDestroyView.
 */
package com.netease.micronews.biz.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.base.Action;
import com.netease.micronews.business.biz.settings.SettingsBean;
import com.netease.micronews.business.biz.settings.SettingsItemType;
import com.netease.micronews.business.biz.settings.SettingsPresenter;
import com.netease.micronews.business.biz.settings.SettingsView;
import com.netease.micronews.business.halley.HalleyManager;
import com.netease.micronews.business.halley.HalleyUpBeanResp;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.share.base.ShareType;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends MNRecycleViewFragment implements SettingsView {

    /**
     * Created and attached in onViewCreated and detached in onDestroyView, so it is null until the
     * view exists.
     */
    private SettingsPresenter mPresenter;

    /**
     * This flag and the two below turn off pull refresh, auto refresh and load-more, because
     * initData fills the rows once.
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
        // Writes each switch change at once under the "AUTO_PLAY" key; the switch row's Action is
        // empty, so this listener is the only place the value is saved.
        return new SettingsAdapter().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonUtils.setValue("AUTO_PLAY", isChecked);
            }
        });
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.biz_settings_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before the rows and the logout listener are set up, since their actions call
        // into the presenter.
        mPresenter = new SettingsPresenter();
        mPresenter.attach(this);
        // The tag is the same string that getActivityAddTag returns, and the title is the app
        // settings string.
        notifyActivity(SettingsFragment.getActivityAddTag(),
                "UPDATE_ACTIONBAR",
                true,
                getString(R.string.app_settings),
                false,
                false);

        initData();
        getAdapter().setItemClickListener(new OnHolderChildEventListener<SettingsBean>() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder<SettingsBean> holder, int eventType) {
                // Rows whose holder, data or Action is null are ignored instead of throwing.
                if (holder != null && holder.getData() != null && holder.getData().getAction() != null) {
                    holder.getData().getAction().doAction();
                }
            }
        });

        // Login state is read once here, so the logout button's visibility holds until the view is
        // created again.
        if (AccountController.getInstance().isLogin()) {
            view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.logout();
                    // After logging out, pressing back closes this screen.
                    getActivity().onBackPressed();
                }
            });
            view.findViewById(R.id.logout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.logout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    /**
     * Rows are added in a fixed order: account, auto-play, feedback, then update check; the footer
     * text is set last.
     */
    private void initData() {
        List<SettingsBean> settingsBeanList = new ArrayList<>();
        String loginTxt = "未登录";
        // The label depends on the login way. For example, a way equal to ShareType.QQ's key shows
        // the QQ label, and an unmatched way shows the passport string.
        if (AccountController.getInstance().isLogin()) {
            int loginWay = AccountController.getInstance().getLoginWay();
            if (loginWay == ShareType.WEIXIN.getKey()) {
                loginTxt = "微信登录";
            } else if (loginWay == ShareType.SINA.getKey()) {
                loginTxt = "微博登录";
            } else if (loginWay == ShareType.QQ.getKey()) {
                loginTxt = "QQ登录";
            } else {
                loginTxt = AccountController.getInstance().getPassport();
            }
        }
        settingsBeanList.add(new SettingsBean("登录帐号", SettingsItemType.TEXT, loginTxt, R.color.text_gray, new Action() {
            @Override
            public void doAction() {
                // Only a logged-out tap does anything: it opens login and then leaves this screen.
                if (!AccountController.getInstance().isLogin()) {
                    NavigatorHelper.gotoLogin(getActivity());
                    getActivity().onBackPressed();
                }
            }
        }));
        settingsBeanList.add(new SettingsBean("Wi-Fi下自动播放视频", SettingsItemType.SWITCH, CommonUtils.isAutoPlay(), 0, new Action() {
            @Override
            public void doAction() {
                // toggling is handled by the adapter's checked-change listener
            }
        }));
        settingsBeanList.add(new SettingsBean("意见反馈", SettingsItemType.ARROW, null, 0, new Action() {
            @Override
            public void doAction() {
                NavigatorHelper.gotoFeedback(getActivity());
            }
        }));
        // Both branches call checkUpdate. A new version gives a TEXT row with red notice text;
        // otherwise the row is a plain ARROW.
        if (HalleyManager.INSTANCE.checkHasNewVersion()) {
            settingsBeanList.add(new SettingsBean("检查更新", SettingsItemType.TEXT, getString(R.string.biz_settings_new_version), R.color.text_red, new Action() {
                @Override
                public void doAction() {
                    mPresenter.checkUpdate();
                }
            }));
        } else {
            settingsBeanList.add(new SettingsBean("检查更新", SettingsItemType.ARROW, null, 0, new Action() {
                @Override
                public void doAction() {
                    mPresenter.checkUpdate();
                }
            }));
        }
        getAdapter().updateAndNotify(settingsBeanList, true);
        String cr = getString(R.string.app_copyright);
        getAdapter().setFooterData("\nVersion 3.0\n" + cr);
    }

    public static String getActivityAddTag() {
        // Gives "tag_SettingsFragment".
        return "tag_" + SettingsFragment.class.getSimpleName();
    }

    @Override
    public void showMessage(String message) {
        // Presenter callback that shows a short toast.
        ToastUtils.showMessage(getActivity(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showUpdateDialog(HalleyUpBeanResp.UpBean result) {
        // Presenter callback that hands the update info to the shared update dialog.
        CommonUtils.showUpdateVersionDialog(getActivity(), result);
    }
}
