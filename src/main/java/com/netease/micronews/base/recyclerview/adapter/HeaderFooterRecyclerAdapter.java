/*
 * Extends the base list adapter with an optional header row at position 0 and an optional footer
 * row at the end, each shown only while its data object is non-null. Adapter positions and basic
 * positions (indexes into the item list) differ by one while the header is shown; getBasicPosition
 * and getActualPosition convert between them, and the bind, insert and remove paths go through
 * them. Subclasses supply the three holder factories and the basic view type, and the final
 * create, bind, view-type and count methods route each row to the right one. The header holder is
 * created once and cached, so setHeaderData can rebind it in place.
 */
package com.netease.micronews.base.recyclerview.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.netease.micronews.base.recyclerview.RecyclerViewItemType;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.base.recyclerview.listener.OnHolderItemLongClickListener;

import java.util.List;

/**
 * Desc : 带有Header和Footer的adapter
 */

public abstract class HeaderFooterRecyclerAdapter<T, HD, FD> extends BaseRecyclerViewAdapter<T, BaseRecyclerViewHolder<T>> {

    /**
     * Header and footer visibility come only from these being non-null; see showHeader and
     * showFooter.
     */
    private HD mHeaderData;
    private FD mFooterData;

    /**
     * Cached header holder; onCreateViewHolder hands back this same instance for every header
     * request, and setHeaderData rebinds it in place.
     */
    private BaseRecyclerViewHolder<HD> mHeaderHolder;

    /**
     * Listeners are passed to holders only when the holders are created, so a listener set later
     * reaches only holders created after that.
     */
    private OnHolderChildEventListener<T> mItemClickListener;
    private OnHolderChildEventListener mOnHolderChildEventListener;
    private OnHolderItemLongClickListener mItemLongClickListener;
    private OnHolderChildEventListener<FD> mFooterClickListener;

    /**
     * bind header 和 footer时的回调接口
     */
    private OnBindItemListener<HD, FD> mOnBindItemListener;

    @Override
    public final BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder;
        // On first creation the current header data is pushed into the new holder through
        // setHeaderData; visibility does not change there, so no notify follows.
        if(viewType == RecyclerViewItemType.HEADER){
            if(mHeaderHolder == null){
                mHeaderHolder = onCreateHeaderViewHolder(parent, viewType);
                setHeaderData(mHeaderData);
            }

            holder = mHeaderHolder;
        }else if(viewType == RecyclerViewItemType.FOOTER){
            // Footer holders are created anew on each request and get only the footer click
            // listener.
            holder = onCreateFooterViewHolder(parent, viewType);
            holder.setOnHolderItemClickListener(mFooterClickListener);
        }else{
            // Basic rows receive the item click, long-click and child-event listeners.
            holder = onCreateBasicItemViewHolder(parent, viewType);
            holder.setOnHolderItemClickListener(mItemClickListener);
            holder.setOnHolderItemLongClickListener(mItemLongClickListener);
            holder.setOnHolderChildEventListener(mOnHolderChildEventListener);
        }
        return holder;
    }

    public abstract BaseRecyclerViewHolder<HD> onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract BaseRecyclerViewHolder<FD> onCreateFooterViewHolder(ViewGroup parent, int viewType);
    public abstract BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    /**
     * <p>获取basic item的view type，类似普通adapter的getItemViewType。</p>
     * @param basicPos
     * @return
     */
    public abstract int getBasicItemViewType(int basicPos);

    public HD getHeaderData(){
        return mHeaderData;
    }

    /**
     * Notifies the whole list only when the header switches between shown and hidden; replacing
     * one non-null header with another just rebinds the cached holder, if there is one.
     */
    public void setHeaderData(HD headerData){
        boolean origShow = showHeader();

        mHeaderData = headerData;
        if(mHeaderHolder != null){
            mHeaderHolder.bindView(headerData);
        }

        if(showHeader() != origShow){
            notifyDataSetChanged();
        }
    }

    public BaseRecyclerViewHolder getHeaderHolder(){
        return mHeaderHolder;
    }

    public FD getFooterData(){
        return mFooterData;
    }

    /**
     * Picks the notify call from the footer's visibility before and after the change; the count
     * taken first still includes the old footer, if any.
     */
    public void setFooterData(FD footerData){
        boolean origShow = showFooter();

        int orignCount = getItemCount();
        mFooterData = footerData;
        if(!origShow){
            if(showFooter()){
                // Hidden to shown: the footer becomes the new last row, e.g. header plus 5 items
                // gives a count of 6 and an insertion at 6.
                notifyItemInserted(orignCount);
            }
        }else if(showFooter()){
            // Still shown: the footer is the last of the old rows, e.g. index 6 of 7.
            notifyItemChanged(orignCount - 1);
        }else{
            // Shown to hidden removes the old last row; hidden to hidden issues nothing.
            notifyItemRemoved(orignCount - 1);
        }
    }

    /**
     * 获取Basic item的数据
     * @param basicPos
     * @return
     */
    public T getBasicItem(int basicPos){
        return super.getItem(basicPos);
    }

    /**
     * 获取Basic item数据的位置
     * @param position
     * @return
     */
    public int getBasicPosition(int position){
        // With a header, adapter position 0 maps to -1 and position 3 to basic index 2.
        return showHeader() ? position - 1 : position;
    }

    public int getBasicPosition(BaseRecyclerViewHolder baseViewHolder){
        // A null holder gives -1, the same value the header row yields.
        return baseViewHolder == null ? -1 : getBasicPosition(baseViewHolder.getLayoutPosition());
    }

    /**
     * 根据basic item的数据的位置，获取adapter内部真实的数据位置
     * @param basicPos
     * @return
     */
    public int getActualPosition(int basicPos){
        // Inverse of getBasicPosition: with a header, basic index 0 sits at adapter position 1.
        return showHeader() ? basicPos + 1 : basicPos;
    }


    @Override
    public final void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The header holder is bound through bindHeaderView rather than with data; its data
        // reaches it through setHeaderData.
        if(holder.getItemViewType() == RecyclerViewItemType.HEADER){
            holder.bindHeaderView();
            if(mOnBindItemListener != null){
                mOnBindItemListener.onBindHeader(holder, mHeaderData);
            }
        }else if(holder.getItemViewType() == RecyclerViewItemType.FOOTER){
            holder.bindView(mFooterData);
            if(mOnBindItemListener != null){
                mOnBindItemListener.onBindFooter(holder, mFooterData);
            }
        }else{
            onBindBasicItemView(holder, getBasicPosition(position));
        }
    }

    /**
     * <p>用于获取holder所属的basic item的数据的位置，
     * 由于支持header和footer，所以不能直接使用holder.getadapterPosition()的方式获取model数据
     * 否则会出现数组越界的问题
     * </p>
     * @param holder
     * @return
     */
    protected final int getBasicPositionOfHolder(@NonNull BaseRecyclerViewHolder holder){
        // Reads the holder's current adapter position, so the result follows inserts and removals
        // made after the holder was bound.
        return getBasicPosition(holder.getAdapterPosition());
    }

    @Override
    public final void onBindViewHolder(BaseRecyclerViewHolder<T> holder, int position, List<Object> payloads) {
        // No payloads means a full rebind through the two-argument method.
        if(payloads == null || payloads.size() == 0){
            onBindViewHolder(holder, position);
            return;
        }

        if(holder.getItemViewType() == RecyclerViewItemType.HEADER){
            // header不做局部刷新
        }else if(holder.getItemViewType() == RecyclerViewItemType.FOOTER){
            // The footer data is cast to the item type so the holder's payload bind accepts it;
            // the bind listener is told afterwards.
            holder.bindView((T) mFooterData, payloads);
            if(mOnBindItemListener != null){
                mOnBindItemListener.onBindFooter((BaseRecyclerViewHolder<FD>) holder, mFooterData);
            }
        }else{
            onBindBasicItemView(holder, getBasicPosition(position), payloads);
        }
    }

    /**
     * <p>绑定basic item数据</p>
     * @param holder
     * @param basicPos
     */
    protected void onBindBasicItemView(BaseRecyclerViewHolder<T> holder, int basicPos) {
        holder.bindView(getBasicItem(basicPos));
    }

    /**
     * bind item
     * @param holder
     * @param basicPos
     * @param payloads
     */
    protected void onBindBasicItemView(BaseRecyclerViewHolder<T> holder, int basicPos, List<Object> payloads) {
        holder.bindView(getBasicItem(basicPos), payloads);
    }

    @Override
    public final int getItemViewType(int position) {
        // The header check runs first, so with a header and a footer but no items, position 0 is
        // the header and position 1 the footer; every other row gets the subclass type for its
        // basic index.
        return position == 0 && showHeader() ? RecyclerViewItemType.HEADER :
                position == getItemCount() - 1 && showFooter() ? RecyclerViewItemType.FOOTER :
                        getBasicItemViewType(getBasicPosition(position));
    }

    @Override
    public final  int getItemCount() {
        // Basic items plus one for each shown header or footer, e.g. 5 items with both gives 7.
        int itemCount = getBasicItemCount();
        if(showHeader()){
            itemCount ++;
        }
        if(showFooter()){
            itemCount ++;
        }
        return itemCount;
    }

    /**
     * 获取处抛去header和footer之外的item的数量
     * @return
     */
    public int getBasicItemCount() {
        // Subclasses may override this count, and getItemCount and getItemViewType follow the
        // override.
        return getData().size();
    }

    @Override
    public <D extends T> void updateAndNotify(List<D> data, boolean refresh) {
        // Appends after the last basic row and before any footer: with a header and 5 items, 3 new
        // items are inserted at adapter position 6.
        int origCount = getBasicItemCount();
        updateData(data, refresh);
        // A refresh redraws everything; an empty or null append issues no notify, while the base
        // version reports a zero-size insertion.
        if(refresh){
            notifyDataSetChanged();
        }else if(data != null && !data.isEmpty()){
            notifyItemRangeInserted(getActualPosition(origCount), data.size());
        }
    }

    @Override
    public <D extends T> void addAndNotify(int pos, List<D> data) {
        // pos is an adapter position; it must map into the range of the basic data.
        if(data == null || data.isEmpty() || pos < 0
                || getBasicPosition(pos) < 0 || getBasicPosition(pos) > getData().size()){
            return;
        }

        //将pos转化为adapter实际的数据位置
        addData(getBasicPosition(pos), data);
        // Data goes in at the basic index but the notify uses the adapter position, e.g. with a
        // header, pos 1 inserts at basic index 0 and notifies at 1.
        notifyItemRangeInserted(pos, data.size());
    }

    /**
     * Same append as updateAndNotify without refresh, but returns early on null or empty input.
     */
    public <D extends T> void addLastAndNotify(List<D> data){
        if(data == null || data.isEmpty()){
            return;
        }

        int origCount = getBasicItemCount();
        updateData(data, false);
        notifyItemRangeInserted(getActualPosition(origCount), data.size());
    }

    @Override
    public void removeAndNotify(int pos) {
        // Converts the adapter position to a basic position and checks it against the data size
        // before removing.
        if(pos < 0 || getBasicPosition(pos) < 0 || getBasicPosition(pos) >= getData().size()){
            return;
        }
        //将pos转化为adapter实际的数据位置
        removeData(getBasicPosition(pos));
        // The removal notice uses the adapter position, which stays shifted by the header.
        notifyItemRemoved(pos);
    }

    public boolean showHeader() {
        return mHeaderData != null;
    }

    public boolean showFooter() {
        return mFooterData != null;
    }

    @Override
    public boolean isEmpty() {
        // The footer is not counted: a list with only footer data is reported empty, while header
        // data alone makes it non-empty.
        return getBasicItemCount() == 0 && mHeaderData == null;
    }

    public void setItemClickListener(OnHolderChildEventListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnHolderChildEventListener(OnHolderChildEventListener holderChildClickListener){
        this.mOnHolderChildEventListener = holderChildClickListener;
    }

    public void setItemLongClickListener(OnHolderItemLongClickListener itemLongClickListener){
        this.mItemLongClickListener = itemLongClickListener;
    }

    public void setFooterClickListener(OnHolderChildEventListener<FD> footerClickListener){
        this.mFooterClickListener = footerClickListener;
    }

    public void setOnBindItemListener(OnBindItemListener<HD, FD> onBindListener){
        mOnBindItemListener = onBindListener;
    }

    /**
     * onBindHeader runs only on full binds; onBindFooter also runs after payload binds of the
     * footer.
     */
    public interface OnBindItemListener<HD, FD>{
        void onBindHeader(BaseRecyclerViewHolder<HD> headerHolder, HD headerData);
        void onBindFooter(BaseRecyclerViewHolder<FD> footerHolder, FD footerata);
    }
}
