package com.netease.publisher.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.netease.publisher.base.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder, in every direction, no swipe. Drags start by hand (long press), not by the
 * helper; a move swaps the items in the adapter's list, the same list the publish cache holds.
 */
public class GragItemTouchCallback extends ItemTouchHelper.Callback {
    private final BaseAdapter<?, ?> mAdapter;

    public GragItemTouchCallback(BaseAdapter<?, ?> adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Any direction is allowed because items sit in a grid, not a single column.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        List<?> data = mAdapter.getData();
        // A position can be -1 while the layout is changing; the move is refused then.
        if (data == null || from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return false;
        }
        // Adjacent swaps shift every item in between by one, as notifyItemMoved expects. Moving
        // from 0 to 3 turns [A,B,C,D] into [B,C,D,A]; a single swap would give [D,B,C,A].
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            Collections.swap(data, i, i + step);
        }
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * False so the helper's own long press does not start a second drag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
