/*
 * Extends the library's default status overlay by inserting a share button, centred at the bottom,
 * into its end-state container, which is found by the library's video_status_end id. Clicks are
 * forwarded to the listener set through setCustomListener, which returns this so calls can be
 * chained; with no listener, a click does nothing.
 */
package com.netease.micronews.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cm.core.extension.videoview.impl.DefaultStatusComp;
import com.netease.micronews.R;
import com.netease.micronews.core.util.SystemUtils;

/**
 * The default status views plus a share button on the end screen.
 */
public class CustomStatusComp extends DefaultStatusComp {

    /**
     * Null until setCustomListener is called; the click handler reads it at click time, so the
     * listener can be set or replaced after construction.
     */
    private CustomListener mCustomListener;

    public CustomStatusComp(Context context) {
        super(context);
        TextView shareBtn = new TextView(context);
        // 12dp of padding on every side, for example 36px at density 3.0, enlarges the touch area
        // around the text.
        int padding = (int) SystemUtils.dp2px(12);
        shareBtn.setPadding(padding, padding, padding, padding);
        shareBtn.setTextColor(Color.WHITE);
        shareBtn.setText(R.string.biz_video_share);
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomListener != null) {
                    mCustomListener.onShareClicked(v);
                }
            }
        });
        // The lookup runs right after the super constructor, so that constructor must already have
        // created a ViewGroup with the video_status_end id.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ((ViewGroup) findViewById(com.netease.cm.core.extension.videoview.R.id.video_status_end)).addView(shareBtn, lp);
    }

    /**
     * Returns this so the component can be created and configured in one expression.
     */
    public CustomStatusComp setCustomListener(CustomListener listener) {
        mCustomListener = listener;
        return this;
    }

    public interface CustomListener {
        void onShareClicked(View view);
    }
}
