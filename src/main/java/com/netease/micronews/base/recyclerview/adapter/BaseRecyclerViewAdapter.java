package com.netease.micronews.base.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desc : base adapter
 */

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Only this class mutates the list; subclasses and callers see it through getData, which
     * returns a read-only view.
     */
    private List<T> mData = new ArrayList<>();

    public List<T> getData(){
        return Collections.unmodifiableList(mData);
    }

    public T getItem(int position) {
        // Returns null rather than throwing when the position is outside the list, including a
        // negative one.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * <p>根据传入的数据，更新数据，并刷新视图。</p>
     * <p>如果refresh为true，调用notifyDataSetChanged;
     *   否则调用notifyItemRangeInserted(orignCount, newItemCnt)</p>
     * @param data
     * @param refresh
     * @param <D>
     */
    public <D extends T> void updateAndNotify(List<D> data, boolean refresh){
        int orignCount = mData.size();
        updateData(data, refresh);
        if(refresh){
            notifyDataSetChanged();
        }else{
            // Appended items start at the old size, e.g. 5 old items plus 3 new gives a range
            // insertion at 5 covering 3 items.
            notifyItemRangeInserted(orignCount, data == null ? 0 : data.size());
        }
    }

    /**
     * 将传入的数据插入到adapter的pos位置处，并刷新视图。
     * @param pos
     * @param data
     * @param <D>
     */
    public <D extends T> void addAndNotify(int pos, List<D> data){
        if(data == null || data.isEmpty() || pos < 0 || pos > mData.size()){
            return;
        }
        mData.addAll(pos, data);
        notifyItemRangeInserted(pos, data.size());
    }

    /**
     * 移除adapter某个pos处的数据，并刷新视图。
     * @param pos
     */
    public void removeAndNotify(int pos){
        if(pos < 0 || pos >= mData.size()){
            return;
        }
        mData.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * 移除adapter[start, end) 区间的数据，并刷新视图。
     * @param start
     * @param end
     */
    public void removeAndNotify(int start, int end){
        // The end may equal the size, so a range reaching the last item is removed as well.
        if(start < 0 || start >= mData.size() ||
                start >= end ||
                end <= 0 || end > mData.size()){
            return;
        }
        // Clearing the sublist view removes the [start, end) range from the backing list in one
        // call.
        mData.subList(start, end).clear();
        notifyDataSetChanged();
    }

    /**
     * 根据传入的数据，更新数据。
     * @param data
     * @param refresh
     * @param <D>
     */
    public <D extends T> void updateData(List<D> data, boolean refresh){
        // With refresh set, the list is cleared first, so a null or empty list leaves the adapter
        // empty.
        synchronized (mData){
            if(refresh){
                mData.clear();
            }
            if(data != null && !data.isEmpty()){
                mData.addAll(data);
            }
        }
    }

    /**
     * 将传入的data数据，添加到adapter的pos位置处
     * @param pos
     * @param data
     * @param <D>
     */
    public <D extends T> void addData(int pos, List<D> data){
        synchronized (mData){
            if(data != null && !data.isEmpty()){
                mData.addAll(pos, data);
            }
        }
    }

    /**
     * 移除adapter的pos位置处的数据
     * @param pos
     */
    public <D extends T> void removeData(int pos){
        synchronized (mData){
            // Throws if pos is outside the list, because this method does not check bounds.
            mData.remove(pos);
        }
    }

    /**
     * 移除adapter [start, end)区间的数据
     * @param start
     * @param end
     */
    public <D extends T> void removeData(int start, int end){
        synchronized (mData){
            if(start < 0 || start >= mData.size() ||
                    start >= end ||
                    end <= 0 || end > mData.size()){
                return;
            }
            mData.subList(start, end).clear();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 判断adapter是否为空
     * @return
     */
    public boolean isEmpty(){
        return getItemCount() == 0;
    }
}
