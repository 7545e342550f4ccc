/*
 * Extends the platform tab host so that re-selecting the tab that is already current also notifies
 * an optional listener before the normal selection runs.
 */
package com.netease.customviews.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class MyTabHost extends TabHost {

    public MyTabHost(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public MyTabHost(Context context) {
	super(context);
    }


    public void setOnSameTabSelectedListener(OnSameTabSelectedListener onSameTabSelectedListener) {
        this.mOnSameTabSelectedListener = onSameTabSelectedListener;
    }

    @Override
    public void setCurrentTab(int index) {
        // The index is compared with getCurrentTab() before super.setCurrentTab runs, because
        // afterwards the two would always match.
        if (mOnSameTabSelectedListener != null && index == getCurrentTab()) {
            mOnSameTabSelectedListener.onSameTabSelected(index);
        }
        super.setCurrentTab(index);
    }

    private OnSameTabSelectedListener mOnSameTabSelectedListener;

    public interface OnSameTabSelectedListener {
        void onSameTabSelected(int index);
    }
}
