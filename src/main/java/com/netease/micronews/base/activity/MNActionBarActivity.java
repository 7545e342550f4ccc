/*
 * onCreate inflates the bar layout, wires its three buttons, adds the subclass's content below the
 * bar and registers with ObservableManager. onDestroy removes that registration under the same
 * tag. Fragments drive the bar by calling function with a command name and its values.
 * notifyFragment sends data the other way, from the activity to observers. A fragment passed to
 * setSelectedFragment gets the first chance to handle the back key.
 */
package com.netease.micronews.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNBaseFragment;
import com.netease.micronews.base.listener.BackHandledInterface;
import com.netease.micronews.business.communication.Function;
import com.netease.micronews.business.communication.ObservableManager;
import com.netease.micronews.common.PlayerHelper;
import com.netease.share.share.sina.Sina;

import java.util.Arrays;

/**
 * Activity基类：自带标题栏（返回、标题、右侧按钮与菜单），页面内容由子类给出；
 * 以getTag()登记为观察者，处理UPDATE_ACTIONBAR与CHANGE_ACTIONBAR_ALPHA；返回键先交给前台Fragment
 */
public abstract class MNActionBarActivity extends FragmentActivity implements BackHandledInterface, Function {

    /**
     * Last fragment passed to setSelectedFragment; while it is null, back goes straight to the
     * activity.
     */
    private MNBaseFragment mSelectedFragment;
    private View mActionBar;
    private View mBackBtn;
    private TextView mTitleView;
    private TextView mRightBtn;
    private View mRightMenu;

    protected abstract View initContentView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; it becomes the content view only after the subclass's view is
        // added below the bar.
        LinearLayout root = (LinearLayout) View.inflate(this, R.layout.biz_actionbar_layout, null);
        mActionBar = root.findViewById(R.id.actionbar);
        mBackBtn = root.findViewById(R.id.actionbar_back);
        mTitleView = root.findViewById(R.id.actionbar_title);
        mRightBtn = root.findViewById(R.id.biz_actionbar_right_btn_bg);
        mRightMenu = root.findViewById(R.id.actionbar_right_menu);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button's selected state, which function sets to mean subscribed.
                onRightBtnClick(v.isSelected());
            }
        });
        mRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightMenuClick(v);
            }
        });
        // Height 0 with weight 1 gives the content all the space the bar leaves in the root
        // layout.
        root.addView(initContentView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // onDestroy removes the observer under getTag() again, so an override of getTag must
        // return the same value for the whole life of the activity.
        ObservableManager.newInstance().registerObserver(getTag(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerHelper.setup(this);
    }

    @Override
    protected void onDestroy() {
        ObservableManager.newInstance().removeObserver(getTag(), this);
        super.onDestroy();
    }

    /**
     * 微博登录（SSO）的结果要交给分享库
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sina.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setSelectedFragment(MNBaseFragment selectedFragment) {
        mSelectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment returns true from onBackPressed when it has handled the key. If it returns
        // false or no fragment is set, the default runs, which pops the fragment back stack or
        // finishes.
        if (mSelectedFragment == null || !mSelectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void setActionBarView(int visibility) {
        mActionBar.setVisibility(visibility);
    }

    /**
     * Empty hooks for subclasses to override: one gets the right button's selected state, the
     * other the clicked menu view.
     */
    protected void onRightBtnClick(boolean isSelected) {
    }

    protected void onRightMenuClick(View dropDownView) {
    }

    public View getRightBtn() {
        return mRightBtn;
    }

    /**
     * Default is the simple class name, so a subclass NewsActivity gets "NewsActivity"; the value
     * serves as both observer key and log tag.
     */
    protected String getTag() {
        return getClass().getSimpleName();
    }

    protected void notifyFragment(String tag, Object... data) {
        // The result from the observers is only logged; a null result is logged as "null".
        Object result = ObservableManager.newInstance().notify(tag, data);
        NTLog.d(getTag(), result == null ? "null" : result.toString());
    }

    /**
     * UPDATE_ACTIONBAR: 显示返回, 标题, 右侧按钮是否选中(已订阅)[, 是否显示右侧按钮与菜单]；
     * CHANGE_ACTIONBAR_ALPHA: 标题透明度
     */
    @Override
    public Object function(Object... params) {
        // Calls with fewer than two entries, or with an unknown command, change nothing and are
        // only logged.
        if (params != null && params.length > 1) {
            // Needs command, back visible, title and selected. A fifth entry of true shows the
            // right button and menu; if it is missing or false, both are hidden.
            // {"UPDATE_ACTIONBAR", true, "News", false} shows back, titles "News", marks the
            // button unsubscribed and hides it.
            if ("UPDATE_ACTIONBAR".equals(params[0]) && params.length >= 4) {
                // Any value other than Boolean.TRUE, including null or the string "true", hides
                // the button but keeps its space.
                mBackBtn.setVisibility(Boolean.TRUE.equals(params[1]) ? View.VISIBLE : View.INVISIBLE);
                // A null title shows as the text "null".
                mTitleView.setText(String.valueOf(params[2]));
                boolean selected = Boolean.TRUE.equals(params[3]);
                mRightBtn.setSelected(selected);
                mRightBtn.setText(selected ? R.string.biz_subscribed : R.string.biz_subscribe);
                int rightVisibility = params.length > 4 && Boolean.TRUE.equals(params[4]) ? View.VISIBLE : View.GONE;
                mRightBtn.setVisibility(rightVisibility);
                mRightMenu.setVisibility(rightVisibility);
            } else if ("CHANGE_ACTIONBAR_ALPHA".equals(params[0])) {
                // params[1] must be a Float; another type throws ClassCastException and null
                // throws NullPointerException on unboxing.
                mTitleView.setAlpha((Float) params[1]);
            }
        }
        NTLog.d(getTag(), "fragment call ==>> data :" + (params == null ? "null" : Arrays.asList(params)));
        // Returns null for every command.
        return null;
    }
}
