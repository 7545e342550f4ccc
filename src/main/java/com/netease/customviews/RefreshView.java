/*
 * Lays out a prompt view just above a RecyclerView and a sticky overlay frame on top of it, all
 * inflated from one layout, with both the list and the frame pushed down by mRecyclerViewTop so
 * that the prompt shows. It answers RefreshLayout's question of whether the list can still scroll,
 * sends scroll events to a sticky-header adapter and to a scroll-distance listener, and estimates
 * the list's total vertical scroll from item heights cached as items pass through view.
 */
package com.netease.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.customviews.base.MyTextView;

import java.util.Dictionary;
import java.util.Hashtable;

public class RefreshView extends ViewGroup implements RefreshLayout.IScrollableListener {

    private MyTextView mPromptView;
    private RecyclerView mRecyclerView;
    private FrameLayout mStickyView;
    /**
     * Pixels from this view's top to the list's top; at 0 the prompt sits entirely above the
     * visible area.
     */
    private int mRecyclerViewTop;
    /**
     * Item heights keyed by adapter position, filled by getScollYDistance as items appear and kept
     * after they scroll away.
     */
    private Dictionary<Integer, Integer> mRecyclerItemViewHeights;
    /**
     * Taken from the list in setOnScollYListener; getScollYDistance uses it without checking for
     * null.
     */
    private LinearLayoutManager mRecyclerViewLayoutManager;

    public interface StickyHeaderViewAdapter<T> {
        void createStickyHeaderView(RecyclerView parent);

        T getStickyHeaderViewData(RecyclerView recyclerView, int dx, int dy);

        void bindStickyHeaderView(RecyclerView recyclerView, T data);
    }

    public interface OnScollYListener {
        void onScrollStateChanged(int scrollState);

        void onScrollY(int scrollY);
    }

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mRecyclerItemViewHeights = new Hashtable<>();
        // The casts assume the inflated layout holds views of these types under these ids.
        LayoutInflater.from(context).inflate(R.layout.refresh_view, this, true);
        mPromptView = (MyTextView) findViewById(R.id.promptview);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mStickyView = (FrameLayout) findViewById(R.id.stickyview);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The prompt may be at most as tall as the height this view was offered.
        mPromptView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        // The list and the sticky frame get exactly the space below the top offset: 800px tall
        // with a top of 100 leaves 700.
        mRecyclerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - mRecyclerViewTop, MeasureSpec.EXACTLY));
        mStickyView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - mRecyclerViewTop, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The prompt's bottom meets the list's top, so it grows into view as the offset increases.
        mPromptView.layout(0, mRecyclerViewTop - mPromptView.getMeasuredHeight(), mPromptView.getMeasuredWidth(), mRecyclerViewTop);
        mRecyclerView.layout(0, mRecyclerViewTop, mRecyclerView.getMeasuredWidth(), mRecyclerViewTop + mRecyclerView.getMeasuredHeight());
        mStickyView.layout(0, mRecyclerViewTop, mStickyView.getMeasuredWidth(), mRecyclerViewTop + mStickyView.getMeasuredHeight());
    }

    public void setPromptText(String text) {
        mPromptView.setText(text);
    }

    public int getPromptViewHeight() {
        return mPromptView.getHeight();
    }

    public int getRecyclerViewTop() {
        return mRecyclerViewTop;
    }

    /**
     * requestLayout makes onMeasure run again, so the list shrinks to fit under the new offset.
     */
    public void setRecyclerViewTop(int top) {
        mRecyclerViewTop = top;
        requestLayout();
    }

    public void startPromptViewAppearAnima() {
        mPromptView.startAppearAnima();
    }

    /**
     * Decided by the offset alone, whatever the prompt's own height.
     */
    public boolean isPromptViewVisible() {
        return mRecyclerViewTop > 0;
    }

    @Override
    public boolean canScrollVertical(boolean direction) {
        return mRecyclerView.canScrollVertically(direction ? 1 : -1);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void addStickyHeaderView(View view) {
        // Keeps at most one child, so a new view replaces the previous one at index 0.
        if (mStickyView.getChildCount() > 0) {
            mStickyView.removeViewAt(0);
        }
        mStickyView.addView(view, 0);
    }

    public void setStickyHeaderViewAdapter(final StickyHeaderViewAdapter adapter) {
        if (null != adapter) {
            // The adapter creates its view once, then on every scroll first computes data from
            // that event's dx and dy and then binds it.
            adapter.createStickyHeaderView(mRecyclerView);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (null != adapter) {
                        Object data = adapter.getStickyHeaderViewData(recyclerView, dx, dy);
                        adapter.bindStickyHeaderView(recyclerView, data);
                    }
                }
            });
        }

    }

    public void setOnScollYListener(@NonNull final OnScollYListener listener) {
        // The listener is ignored unless the list already has a LinearLayoutManager, and each call
        // adds one more scroll listener.
        if (null != listener && getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            if (null == mRecyclerViewLayoutManager) {
                mRecyclerViewLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            }
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (null != listener) {
                        listener.onScrollY(getScollYDistance());
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (null != listener) {
                        listener.onScrollStateChanged(newState);
                    }
                }
            });
        }
    }

    // sums the remembered heights of the items scrolled past plus the offset of the first visible one
    private int getScollYDistance() {
        // With the first visible item at position 3 and top -40, and cached heights 100, 120 and
        // 100 for positions 0 to 2, the result is 40 + 320 = 360; positions never seen add
        // nothing.
        int scollY = 0;
        if (getRecyclerView() != null) {
            View firstView = getRecyclerView().getChildAt(0);
            if (firstView != null) {
                scollY = -firstView.getTop();
                // Each visible item's height is cached by adapter position, so later items above the
                // viewport still count after they scroll off.
                for (int c = 0; c < getRecyclerView().getChildCount(); c++) {
                    View child = getRecyclerView().getChildAt(c);
                    // Children whose position is NO_POSITION are skipped, so they leave no entry.
                    int position = mRecyclerViewLayoutManager.getPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        mRecyclerItemViewHeights.put(position, child.getHeight());
                    }
                }
                mRecyclerItemViewHeights.put(mRecyclerViewLayoutManager.findFirstVisibleItemPosition(), firstView.getHeight());
                // Only positions before the first visible item are added; the visible part of the
                // first item is already counted through its top.
                for (int i = 0; i < mRecyclerViewLayoutManager.findFirstVisibleItemPosition(); i++) {
                    if (mRecyclerItemViewHeights.get(i) != null) {
                        scollY += mRecyclerItemViewHeights.get(i);
                    }
                }
            }
        }
        return scollY;
    }
}
