package com.netease.publisher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.publisher.R;

/**
 * The pick badge: its image follows the view's selected and enabled state, and its text shows the
 * pick order.
 */
public class SelectorView extends FrameLayout {
    private final TextView mNumberView;

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the badge image and number live inside it.
        inflate(context, R.layout.media_base_selectorview_layout, this);
        mNumberView = (TextView) findViewById(R.id.media_selectorview_number);
    }

    /**
     * Only the number is set here; the image follows setSelected and setEnabled on this view.
     */
    public void setText(CharSequence text) {
        mNumberView.setText(text);
    }
}
