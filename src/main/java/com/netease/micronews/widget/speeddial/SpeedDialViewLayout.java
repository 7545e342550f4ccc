/*
 * Shows up to maxCount images as a grid inside a RecyclerView that does not scroll. init reads
 * maxCount from the maxCount attribute, defaulting to 9. It then installs a GridLayoutManager, a
 * GridSpacingItemDecoration and a SpeedDialAdapter, starting with 3 columns and 5 dp spacing.
 * setDataAndNotify switches the manager and the decoration together, to 2 columns with a 120 dp
 * right padding for exactly four images or back to 3 columns otherwise, before handing the list to
 * the adapter.
 */
package com.netease.micronews.widget.speeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.netease.micronews.R;
import com.netease.micronews.core.util.SystemUtils;

import java.util.List;

/**
 * 自定义多张图片View
 * <p>
 * 1. 默认3列
 * 2. 4张图，2*2 padding右侧120dp
 * 3. 一张图：225dp * 225dp以内
 */
public class SpeedDialViewLayout extends RecyclerView {

    private static final int SPANCOUNT_2 = 2;
    private static final int SPANCOUNT_3 = 3;
    private static final int SPACING = (int) SystemUtils.dp2px(5f);

    private static final int PADDING_RIGHT = (int) SystemUtils.dp2px(120f);
    private GridLayoutManager layoutManager;
    private GridSpacingItemDecoration itemDecoration;
    private SpeedDialAdapter speedDialAdapter;
    private int maxCount;
    private int spanCount = 3;
    private int spacing = SPACING;
    private boolean includeEdge = false;

    public SpeedDialViewLayout(Context context) {
        this(context, null);
    }

    public SpeedDialViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedDialViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedDialViewLayout);
        maxCount = typedArray.getInteger(R.styleable.SpeedDialViewLayout_maxCount, 9);
        // The TypedArray is recycled as soon as maxCount has been read from it.
        typedArray.recycle();
        layoutManager = new GridLayoutManager(context, spanCount);
        itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
        speedDialAdapter = new SpeedDialAdapter(maxCount);
        setLayoutManager(layoutManager);
        addItemDecoration(itemDecoration);
        setAdapter(speedDialAdapter);
    }

    public void setDataAndNotify(List<SpeedDialItemBean> images) {

        if (images == null) {
            speedDialAdapter.setDataAndNotify(null);
        } else {
            // Columns and padding are reset only when the number of shown items changes; going
            // from 4 images to 4 others keeps 2 columns, while going from 4 to 6 returns to 3.
            if (Math.min(maxCount, images.size()) != speedDialAdapter.getItemCount()) {
                if (images.size() == 4) {
                    // The manager and the decoration get the same count so that spacing matches
                    // the columns.
                    layoutManager.setSpanCount(SPANCOUNT_2);
                    itemDecoration.setSpanCount(SPANCOUNT_2);
                    setPadding(0, 0, PADDING_RIGHT, 0);
                } else {
                    layoutManager.setSpanCount(SPANCOUNT_3);
                    itemDecoration.setSpanCount(SPANCOUNT_3);
                    setPadding(0, 0, 0, 0);
                }
            }
            speedDialAdapter.setDataAndNotify(images);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Neither intercepting nor consuming touches keeps the grid from scrolling while child
        // cells still receive their own clicks; taps on empty space pass to the parent.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Generic motion such as mouse scrolling is ignored as well.
        return false;
    }

    public void setOnImageClickListener(@Nullable SpeedDialAdapter.OnImageClickListener onImageClickListener) {
        if (speedDialAdapter != null){
            // The adapter calls this listener with the full URL list and the clicked position.
            speedDialAdapter.setOnImageClickListener(onImageClickListener);
        }
    }
}
