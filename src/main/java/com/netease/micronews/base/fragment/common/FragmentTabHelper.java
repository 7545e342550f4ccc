/*
 * Switches a group of fragments inside one container by tag, keeping every fragment created so far
 * alive and only hidden. Each tag must be registered with addTab before showTab can show it.
 * showTab hides every other visible tab, creates the target with Fragment.instantiate on first
 * use, and commits. The current tab is remembered, so getCurrentFragment can return it and
 * repeated requests for it do nothing.
 */
package com.netease.micronews.base.fragment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * 按tag切换一组Fragment：首次切到时创建并加入容器，之后隐藏旧的、显示新的
 */
public class FragmentTabHelper {

    private final FragmentActivity mActivity;
    private final int mContainerId;
    /**
     * Keyed by tag, so adding the same tag a second time replaces the earlier entry.
     */
    private final Map<String, FragmentInfo> mTabs = new HashMap<>();
    private FragmentInfo mCurrentTab;

    public FragmentTabHelper(FragmentActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
    }

    public void addTab(String tag, Class clss, Bundle args) {
        FragmentInfo info = new FragmentInfo(tag, clss, args);
        // 重建的Activity里Fragment已由FragmentManager恢复
        info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        mTabs.put(tag, info);
    }

    public void showTab(String tag) {
        FragmentInfo newTab = mTabs.get(tag);
        // An unknown tag, or the tab already showing, returns early with no transaction.
        if (newTab == null || newTab == mCurrentTab) {
            return;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (FragmentInfo info : mTabs.values()) {
            // This hides every visible fragment except the target, not just mCurrentTab, which
            // also covers fragments restored as visible after the activity is recreated, while
            // mCurrentTab is still null.
            if (info != newTab && info.fragment != null && !info.fragment.isHidden()) {
                ft.hide(info.fragment);
            }
        }
        if (newTab.fragment == null) {
            // Fragment.instantiate needs the class to have a public no-argument constructor.
            newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        mCurrentTab = newTab;
        // commit schedules the transaction instead of running it now, and it throws
        // IllegalStateException if called after the activity saved its state.
        ft.commit();
    }

    public Fragment getCurrentFragment() {
        return mCurrentTab == null ? null : mCurrentTab.fragment;
    }
}
