/*
 * The main screen, with four tabs whose labels sit in a MyTabHost while FragmentTabHelper swaps
 * the fragments inside main_container. Every tab change runs showTab, which switches the fragment,
 * puts the tab label into the action bar through function and updates the publish button. The
 * activity also serves as the PublishStatusBar for PublishStatusPresenter. The presenter is
 * attached in onCreate and detached in onDestroy, and it drives the publish tip through the show,
 * hide, start, progress and failure callbacks, while the tip's retry and cancel taps go back to
 * it. Scheme intents are routed both on create and in onNewIntent.
 */
package com.netease.micronews.biz.main;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.customviews.base.MyTabHost;
import com.netease.micronews.R;
import com.netease.micronews.base.activity.MNActionBarActivity;
import com.netease.micronews.base.fragment.common.FragmentTabHelper;
import com.netease.micronews.biz.discovery.DiscoveryFragment;
import com.netease.micronews.biz.feed.FeedListFragment;
import com.netease.micronews.biz.mine.MineFragment;
import com.netease.micronews.biz.recommend.RecommendFragment;
import com.netease.micronews.biz.subscribe.SubscribeFragment;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.publish.PublishStatusBar;
import com.netease.micronews.business.biz.publish.PublishStatusPresenter;
import com.netease.micronews.business.halley.HalleyManager;
import com.netease.micronews.business.halley.HalleyUpBeanResp;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.communication.CommDataKey;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.micronews.widget.publish.PublishTipLayout;

/**
 * 首页：推荐、订阅、发现、我的四个tab；标题栏右侧是发布入口，上方是发布进度条
 */
public class MainActivity extends MNActionBarActivity implements PublishStatusBar {

    /**
     * A single constant shared by addTab and the TAB_CHANGE_DISCOVER case in function, so both
     * always refer to the same tab.
     */
    private static final String TAB_DISCOVER = "discover";

    private MyTabHost mTabHost;
    private FragmentTabHelper mTabHelper;
    private PublishTipLayout mPublishTip;
    private final PublishStatusPresenter mPublishPresenter = new PublishStatusPresenter();

    @Override
    protected View initContentView() {
        // onCreate uses mTabHost and mPublishTip right after super.onCreate, so these two fields
        // must already be set by then.
        View view = View.inflate(this, R.layout.biz_main_activity_layout, null);
        mTabHost = view.findViewById(android.R.id.tabhost);
        mPublishTip = view.findViewById(R.id.main_publish_tip);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before any addTab call, because each tab is registered there as
        // well.
        mTabHelper = new FragmentTabHelper(this, R.id.main_container);
        // A TabHost found by id needs setup() before tabs are added to it.
        mTabHost.setup();
        addTab("recommend", R.string.biz_tab_recommend, RecommendFragment.class);
        addTab("subscribe", R.string.biz_tab_subscribe, SubscribeFragment.class);
        addTab(TAB_DISCOVER, R.string.biz_tab_discover, DiscoveryFragment.class);
        View mineTab = addTab("mine", R.string.biz_tab_mine, MineFragment.class);
        // The long press that opens the debug screen is added only when the app is debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            mineTab.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NavigatorHelper.gotoDebug(MainActivity.this);
                    return true;
                }
            });
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                showTab();
            }
        });
        // 再次点击当前的信息流tab刷新列表
        mTabHost.setOnSameTabSelectedListener(new MyTabHost.OnSameTabSelectedListener() {
            @Override
            public void onSameTabSelected(int index) {
                Fragment fragment = mTabHelper.getCurrentFragment();
                if (fragment instanceof FeedListFragment) {
                    notifyFragment(fragment.getClass().getName(), CommDataKey.REFRESH_LIST);
                }
            }
        });
        // Setting the listener does not call it, so the first tab added is shown here explicitly.
        showTab();

        mPublishTip.setOnPublishTipClickListener(new PublishTipLayout.OnPublishTipClickListener() {
            @Override
            public void onRetryClick() {
                mPublishPresenter.retry();
            }

            @Override
            public void onCancelClick() {
                mPublishPresenter.cancel();
            }
        });
        // Passes this activity to the presenter as the PublishStatusBar that its callbacks drive.
        mPublishPresenter.attach(this);

        HalleyManager.INSTANCE.autoCheckUpdate(new HalleyManager.UpListener() {
            @Override
            public void hasUpInfo(HalleyUpBeanResp.UpBean upBean) {
                // A null bean means there is no update; the isFinishing check stops a dialog from
                // opening on an activity that is closing.
                if (upBean != null && !isFinishing()) {
                    CommonUtils.showUpdateVersionDialog(MainActivity.this, upBean);
                }
            }
        });
        // Routes the scheme in the intent that started the activity, such as the one
        // LaunchActivity forwards.
        NavigatorHelper.navigatorByScheme(this, getIntent());
    }

    /**
     * Registers each tab twice under the same tag: its label in the TabHost and its fragment class
     * in the helper. The tags must match, because showTab looks up the helper by the TabHost's
     * current tag. Returns the label view so callers can attach more listeners to it.
     */
    private View addTab(String tag, @StringRes int label, Class<? extends Fragment> clss) {
        TextView indicator = (TextView) View.inflate(this, R.layout.biz_main_tab_indicator_layout, null);
        indicator.setText(label);
        // The tab's content points at the placeholder tabcontent view; the real content is the
        // helper's fragment in main_container.
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(android.R.id.tabcontent));
        // Every tab fragment is created with null arguments.
        mTabHelper.addTab(tag, clss, null);
        return indicator;
    }

    private void showTab() {
        mTabHelper.showTab(mTabHost.getCurrentTabTag());
        TextView indicator = (TextView) mTabHost.getCurrentTabView();
        // Goes through this class's own function; UPDATE_ACTIONBAR is not handled there, so the
        // call falls through to super with the tab label.
        function(CommDataKey.UPDATE_ACTIONBAR, false, indicator.getText(), false, false);
        updatePublishEntry();
    }

    /**
     * 登录且开通了短内容发布的帐号才显示发布入口
     */
    private void updatePublishEntry() {
        // Runs on every tab switch and on REFRESH_TAB, so the button follows changes in the
        // account without any extra call.
        AccountController account = AccountController.getInstance();
        ((TextView) getRightBtn()).setText(R.string.biz_publish);
        getRightBtn().setVisibility(account.isLogin() && account.isOpenShortNews() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRightBtnClick(boolean isSelected) {
        // Only reachable while the button is visible, that is, for accounts allowed to publish.
        NavigatorHelper.gotoMediaPublish(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // started the activity.
        setIntent(intent);
        NavigatorHelper.navigatorByScheme(this, intent);
    }

    @Override
    protected void onDestroy() {
        // Stops presenter callbacks before the player is released and the activity is torn down.
        mPublishPresenter.detach();
        PlayerHelper.release();
        super.onDestroy();
    }

    @Override
    public Object function(Object... params) {
        // Null or empty params skip all the cases here and go straight to super.
        if (params != null && params.length > 0) {
            // Calling equals on the constant means a null first element matches no case instead of
            // throwing.
            if (CommDataKey.TAB_CHANGE_DISCOVER.equals(params[0])) {
                // Changing the current tab fires the tab-change listener, which runs showTab, so
                // the fragment and the action bar follow.
                mTabHost.setCurrentTabByTag(TAB_DISCOVER);
            } else if (CommDataKey.REFRESH_TAB.equals(params[0])) {
                // 帐号状态变了：更新发布入口，信息流重新加载
                updatePublishEntry();
                notifyFragment(RecommendFragment.class.getName(), CommDataKey.REFRESH_LIST);
                notifyFragment(SubscribeFragment.class.getName(), CommDataKey.REFRESH_LIST);
            }
        }
        // Always passes the same params to super and returns its result, including for the two
        // keys handled above.
        return super.function(params);
    }

    @Override
    public void showPublishBar() {
        AccountController account = AccountController.getInstance();
        // The tip shows the avatar and nickname of the account that is signed in when publishing
        // starts.
        mPublishTip.setData(account.getAvatar(), account.getNickname());
        mPublishTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePublishBar() {
        mPublishTip.setVisibility(View.GONE);
    }

    @Override
    public void start() {
        mPublishTip.start();
    }

    @Override
    public void updateProgress(int progress, int total) {
        // Progress and total go to the tip unchanged.
        mPublishTip.updateProgress(progress, total);
    }

    @Override
    public void failure() {
        mPublishTip.failure();
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.showMessage(this, msg);
    }
}
