/*
 * Gives activities a three-slot text header and a cache of view lookups. initHeaderView labels the
 * header TextViews and registers this activity as their click listener. onClick routes each header
 * click by view id to its onLTVClick, onMTVClick or onRTVClick hook, and the set*Enabled helpers
 * toggle the same views. All these lookups go through the caching findViewById, so the layout must
 * be set before an id is first looked up.
 */
package com.netease.publisher.base;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.netease.publisher.R;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Maps each view id to the result of its first lookup; entries are only ever added.
     */
    private SparseArray<View> viewSA = new SparseArray<>();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Each argument is a string resource id; 0 leaves that header view untouched, with no text and
     * no click listener set here.
     */
    protected void initHeaderView(int ltv, int mtv, int rtv) {
        TextView textView;
        textView = (TextView) findViewById(R.id.media_header_ltv);
        if (textView != null && ltv != 0) {
            textView.setText(ltv);
            textView.setOnClickListener(this);
        }

        textView = (TextView) findViewById(R.id.media_header_mtv);
        if (textView != null && mtv != 0) {
            textView.setText(mtv);
            textView.setOnClickListener(this);
        }

        textView = (TextView) findViewById(R.id.media_header_rtv);
        if (textView != null && rtv != 0) {
            textView.setText(rtv);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public View findViewById(@IdRes int id) {
        View view;
        // indexOfKey tells a cached null apart from an id never looked up, so a null result is
        // cached as well and super is asked only once per id.
        if (viewSA.indexOfKey(id) >= 0) {
            view = viewSA.get(id);
        } else {
            view = super.findViewById(id);
            viewSA.append(id, view);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.media_header_ltv) {
            onLTVClick(v);
        } else if (id == R.id.media_header_mtv) {
            onMTVClick(v);
        } else if (id == R.id.media_header_rtv) {
            onRTVClick(v);
        }
    }

    protected void onLTVClick(View v) {

    }

    protected void onMTVClick(View v) {

    }

    protected void onRTVClick(View v) {

    }

    protected void setLTVEnabled(boolean enable) {
        setEnabled(R.id.media_header_ltv, enable);
    }

    protected void setMTVEnabled(boolean enable) {
        setEnabled(R.id.media_header_mtv, enable);
    }

    protected void setRTVEnabled(boolean enable) {
        setEnabled(R.id.media_header_rtv, enable);
    }

    protected void setEnabled(@IdRes int id, boolean enabled) {
        View view = findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public abstract int getContentViewResource();

    public abstract BasePresenter getPresenter();

}
