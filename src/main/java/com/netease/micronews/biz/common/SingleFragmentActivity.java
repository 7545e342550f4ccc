/*
 * Hosts a single fragment, named by class, in an activity launched through Builder. Builder writes
 * the fragment name, tag and arguments, plus the action-bar, fullscreen, translucent and
 * finish-animation options, into Intent extras. onCreate then calls ensureFragment, which reads
 * them back, applies the window flag and action bar, and adds the fragment unless one with that
 * tag already exists. setTheme and finish also read those extras, and right-button and menu clicks
 * are forwarded only when the hosted fragment is a HomePageFragment or FeedAndCommentsFragment.
 */
package com.netease.micronews.biz.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.netease.micronews.R;
import com.netease.micronews.base.activity.MNActionBarActivity;
import com.netease.micronews.biz.feed.FeedAndCommentsFragment;
import com.netease.micronews.biz.homepage.HomePageFragment;

public class SingleFragmentActivity extends MNActionBarActivity {


    public static class Builder {

        /**
         * These keys are shared by build and the activity's readers; renaming one on only one side
         * makes that option silently fall back to its default.
         */
        static final String FRAGMENT_NAME = "fragment_name";
        static final String FRAGMENT_TAG = "fragment_tag";
        static final String FRAGMENT_ARGU = "fragment_argu";

        // fragment_actionbar_visibility
        static final String FRAGMENT_ACTIONBAR_VISIBILITY = "fragment_actionbar_visibility";

        // fragment_fullscreen
        static final String FRAGMENT_FULLSCREEN = "fragment_fullscreen";
        static final String FRAGMENT_TRANSLUCENT = "fragment_translucent";

        static final String FRAGMENT_FINISH_ANIM ="fragment_finish_anim";

        private String fragmentName;
        private String fragmentTag;
        private Bundle fragmentArgu;
        /**
         * Defaults: action bar visible, not fullscreen, not translucent, and animation 0, which
         * gives no exit animation.
         */
        private int visibility = View.VISIBLE;
        private boolean fullscreen;
        private boolean translucent;
        private int animRes;

        public Builder() {

        }

        public Builder fragmentName(String fragment) {
            fragmentName = fragment;
            return this;
        }

        public Builder fragmentTag(String tag) {
            fragmentTag = tag;
            return this;
        }

        public Builder fragmentArgs(Bundle args) {
            fragmentArgu = args;
            return this;
        }

        public Builder actionBarVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        public Builder setTranslucent(boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        public Builder setFinishAnim(@AnimRes int anim) {
            this.animRes = anim;
            return this;
        }

        /**
         * Starts the activity at once and returns nothing; if no fragment name was given,
         * ensureFragment adds no fragment and the screen stays empty.
         */
        public void build(Activity activity) {
            Intent intent = new Intent(activity, SingleFragmentActivity.class);
            intent.putExtra(FRAGMENT_ACTIONBAR_VISIBILITY, visibility);
            intent.putExtra(FRAGMENT_FULLSCREEN, fullscreen);
            intent.putExtra(FRAGMENT_TRANSLUCENT, translucent);
            intent.putExtra(FRAGMENT_FINISH_ANIM, animRes);
            intent.putExtra(FRAGMENT_NAME, fragmentName);
            intent.putExtra(FRAGMENT_TAG, fragmentTag);
            intent.putExtra(FRAGMENT_ARGU, fragmentArgu);
            activity.startActivity(intent);
        }
    }

    /**
     * Exit animation read from the intent in ensureFragment and applied in finish.
     */
    private int mAnim;
    private int mContainerViewId;

    private Fragment mFragment;

    @Override
    protected View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.bv_fragment_layout, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment goes into R.id.content; the id is stored before super.onCreate so
        // getContainerViewId does not return 0 while the base class runs.
        mContainerViewId = R.id.content;
        super.onCreate(savedInstanceState);
        ensureFragment();
    }

    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 and exit animation mAnim apply to the transition that finish starts.
        overridePendingTransition(0, mAnim);
    }


    @Override
    public void setTheme(int resid) {
        // Only a translucent launch keeps the requested theme; every other launch is forced to
        // AppTheme.
        final boolean is_translucent = getIntent().getBooleanExtra(Builder.FRAGMENT_TRANSLUCENT, false);
        if (is_translucent) {
            super.setTheme(resid);
        } else {
            super.setTheme(R.style.AppTheme);
        }
    }

    protected final int getContainerViewId() {
        return mContainerViewId;
    }

    protected void ensureFragment() {
        // With no intent nothing is configured and mFragment stays null, so the right-button and
        // menu handlers forward nothing.
        if (getIntent() != null) {
            mAnim = getIntent().getIntExtra(Builder.FRAGMENT_FINISH_ANIM, 0);
            final boolean is_fullscreen = getIntent().getBooleanExtra(Builder.FRAGMENT_FULLSCREEN, false);
            final int actionBarVisibility = getIntent().getIntExtra(Builder.FRAGMENT_ACTIONBAR_VISIBILITY, View.VISIBLE);
            final String fragmentTag = getIntent().getStringExtra(Builder.FRAGMENT_TAG);
            final String fragmentName = getIntent().getStringExtra(Builder.FRAGMENT_NAME);
            final Bundle fragmentArgu = getIntent().getBundleExtra(Builder.FRAGMENT_ARGU);

            if (is_fullscreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            setActionBarView(actionBarVisibility);

            // After a configuration change the fragment manager restores fragments by tag, so the
            // existing one is reused instead of being added twice.
            mFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (mFragment == null && !TextUtils.isEmpty(fragmentName)) {
                mFragment = addFragmentByTag(getContainerViewId(), fragmentName, fragmentTag, fragmentArgu);
            }
        }
    }

    /**
     * Looks up the tag again; a missing fragment is created from its class name with args, and a
     * detached one is reattached. commit only schedules the change, so the returned fragment may
     * not be attached yet.
     */
    protected Fragment addFragmentByTag(int viewId, String fragmentName, String tag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            fragment = Fragment.instantiate(this, fragmentName, args);
            ft.add(viewId, fragment, tag);
            ft.commit();
        } else if (fragment.isDetached()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
        return fragment;
    }

    @Override
    protected void onRightBtnClick(boolean isSelected) {
        // Other fragment types receive no notification.
        if (mFragment instanceof HomePageFragment) {
            notifyFragment(HomePageFragment.class.getName(), "SUBSCRIBE_CLICK", isSelected);
        } else if (mFragment instanceof FeedAndCommentsFragment) {
            notifyFragment(FeedAndCommentsFragment.class.getName(), "SUBSCRIBE_CLICK", isSelected);
        }
    }

    @Override
    protected void onRightMenuClick(View dropDownView) {
        if (mFragment instanceof HomePageFragment) {
            notifyFragment(HomePageFragment.class.getName(), "MENU_CLICK", dropDownView);
        } else if (mFragment instanceof FeedAndCommentsFragment) {
            notifyFragment(FeedAndCommentsFragment.class.getName(), "MENU_CLICK", dropDownView);
        }
    }

    @Override
    public Object function(Object... params) {
        // When a fifth argument is a Boolean it sets the right button's selected state; for
        // example, params of length 5 with params[4] == true selects it. The call is always passed
        // on to the base class.
        if (params != null && params.length >= 5 && (params[4] instanceof Boolean)) {
            View v = getRightBtn();
            v.setSelected((Boolean) params[4]);
        }
        return super.function(params);
    }

    @Override
    protected String getTag() {
        // Returns null when the builder set no tag.
        return getIntent().getStringExtra(Builder.FRAGMENT_TAG);
    }


}
