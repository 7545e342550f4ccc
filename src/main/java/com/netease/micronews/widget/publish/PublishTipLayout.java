/*
 * Shows a publishing tip with the author's avatar and name, a status line, a progress bar, and
 * retry and cancel buttons. init inflates the layout into this FrameLayout and caches its child
 * views. setData fills in the avatar and name and wires both buttons. start, failure and
 * updateProgress move the status between publishing, failed and progress. Retry and cancel taps go
 * through one shared click listener to an OnPublishTipClickListener.
 */
package com.netease.micronews.widget.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.core.glide.transformation.GlideRoundTransform;

/**
 * 发布进度提示，失败可重发
 */
public class PublishTipLayout extends FrameLayout {

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView contentTv;
    private TextView cancelBt;
    private TextView retryBt;
    private ProgressBar progressBar;
    private OnPublishTipClickListener mOnPublishTipClickListener;

    public PublishTipLayout(Context context) {
        this(context, null);
    }

    public PublishTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.biz_publishing_tip_layout, this);
        avatarIv = (ImageView) findViewById(R.id.iv_publish_tip_avatar);
        nameTv = (TextView) findViewById(R.id.tv_publish_tip_name);
        contentTv = (TextView) findViewById(R.id.tv_publish_tip_content);
        cancelBt = (TextView) findViewById(R.id.bt_publish_cancel);
        retryBt = (TextView) findViewById(R.id.bt_publish_retry);
        progressBar = (ProgressBar) findViewById(R.id.progress_publish_tip);
    }

    public void setData(String avatar, String name) {
        Core.image().with(getContext()).load(avatar).transform(new GlideRoundTransform(6)).display(avatarIv);
        nameTv.setText(name);
        // The buttons get their click listener only here, so taps before the first setData call do
        // nothing.
        retryBt.setOnClickListener(mOnClickListener);
        cancelBt.setOnClickListener(mOnClickListener);
    }

    public void start() {
        contentTv.setText(R.string.publish_ing);
        // Retry is hidden while publishing, and only failure shows it again.
        retryBt.setVisibility(View.GONE);

    }

    public void failure() {
        contentTv.setText(R.string.publish_failure);
        retryBt.setVisibility(View.VISIBLE);
    }

    /**
     * max is updated before progress because ProgressBar clamps progress to the current max; in
     * the other order, moving from max 100 to 500 with progress 300 would first store 100. Each
     * setter is skipped when its value is already current.
     */
    public void updateProgress(int progress, int max) {
        if (progressBar.getMax() != max) {
            progressBar.setMax(max);
        }
        if (progressBar.getProgress() != progress) {
            progressBar.setProgress(progress);
        }
    }

    public void setOnPublishTipClickListener(OnPublishTipClickListener onPublishTipClickListener) {
        this.mOnPublishTipClickListener = onPublishTipClickListener;
    }

    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps are dropped; otherwise the tapped view's id picks which
            // callback runs.
            if (mOnPublishTipClickListener != null) {
                if (v.getId() == R.id.bt_publish_retry) {
                    mOnPublishTipClickListener.onRetryClick();
                } else if (v.getId() == R.id.bt_publish_cancel) {
                    mOnPublishTipClickListener.onCancelClick();
                }
            }
        }
    };

    public interface OnPublishTipClickListener {

        void onRetryClick();

        void onCancelClick();
    }


}
