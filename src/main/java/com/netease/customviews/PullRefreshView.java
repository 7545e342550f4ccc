/*
 * Pull-to-refresh list built on RefreshLayout, which gets a text header and a RefreshView wrapping
 * a RecyclerView from the two factory methods. The header switches between pull, release and
 * refreshing text as the layout reports progress. A prompt line sits above the list:
 * showListPromptWithText pushes the list down by the prompt's height, and a later call to one of
 * the delay methods animates the list top back to 0, covering the prompt again.
 */
package com.netease.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * RefreshLayout over a RefreshView, with a text header that tells pull, release and refreshing
 * apart, and a prompt line above the list that hides itself after a delay.
 */
public class PullRefreshView extends RefreshLayout {

    /**
     * Delays in ms before the prompt is hidden, for the long and the short variant.
     */
    private static final long PROMPT_DELAY_LONG = 2000;
    private static final long PROMPT_DELAY_SHORT = 500;

    /**
     * One shared Runnable, so every removeCallbacks call cancels whichever hide is pending.
     */
    private final Runnable mHidePrompt = new Runnable() {
        @Override
        public void run() {
            // Slides the list top from its current offset to 0 over 300 ms, covering the prompt.
            ValueAnimator animator = ValueAnimator.ofInt(getRefreshView().getRecyclerViewTop(), 0);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    getRefreshView().setRecyclerViewTop((Integer) valueAnimator.getAnimatedValue());
                }
            });
            animator.start();
        }
    };

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IRefreshListener createHeaderView() {
        return new HeaderView(getContext());
    }

    @Override
    protected View createRefreshView() {
        return new RefreshView(getContext());
    }

    private RefreshView getRefreshView() {
        // Reads the refresh view as the second child; the cast throws ClassCastException if
        // another kind of view sits at that index.
        return (RefreshView) getChildAt(1);
    }

    public RecyclerView getRecyclerView() {
        return getRefreshView().getRecyclerView();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        getRecyclerView().addOnScrollListener(listener);
    }

    public void setOnScollYListener(RefreshView.OnScollYListener listener) {
        getRefreshView().setOnScollYListener(listener);
    }

    public void showListPromptWithText(String text) {
        // Cancels a pending hide, so a hide queued for an earlier prompt cannot close this one
        // early.
        removeCallbacks(mHidePrompt);
        getRefreshView().setPromptText(text);
        // Offsets the list by the prompt's height to reveal it; the prompt stays until a delay
        // method is called.
        getRefreshView().setRecyclerViewTop(getRefreshView().getPromptViewHeight());
    }

    public void startPromptAppearAnimation() {
        getRefreshView().startPromptViewAppearAnima();
    }

    public void doPromptAnimationDelayLong() {
        doPromptAnimationDelay(PROMPT_DELAY_LONG);
    }

    public void doPromptAnimationDelayShort() {
        doPromptAnimationDelay(PROMPT_DELAY_SHORT);
    }

    private void doPromptAnimationDelay(long delay) {
        // Removing first keeps at most one hide pending and restarts the timer: calling the short
        // variant after the long one hides 500 ms after the second call.
        removeCallbacks(mHidePrompt);
        postDelayed(mHidePrompt, delay);
    }

    public boolean isListPromptViewVisible() {
        return getRefreshView().isPromptViewVisible();
    }

    private static class HeaderView extends TextView implements IRefreshListener {

        HeaderView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 12dp in pixels: a density of 2.0 gives 24 px of padding above and below.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setText(R.string.refresh_header_pull);
        }

        @Override
        public void setPercent(float percent) {
            // Percent below 1 shows the pull text, 1 or more the release text; 0.6 shows pull and
            // 1.2 shows release.
            setText(percent < 1f ? R.string.refresh_header_pull : R.string.refresh_header_release);
        }

        @Override
        public void setRefreshing(boolean start) {
            // When refreshing stops, the text returns to the pull prompt.
            setText(start ? R.string.refresh_header_refreshing : R.string.refresh_header_pull);
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
