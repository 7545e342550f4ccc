/*
 * Adapter that shows BaseAdapter's mData list of MediaInfo as grid tiles, with an optional add
 * tile after the last item. mAddViewEnabled adds one to the item count and makes the last position
 * the add type; setData and setDataRemoved recompute it from the select type and the list size.
 * onBindViewHolder sends each position to the holder's normal or add binding, along with the
 * listener that the activity registers.
 */
package com.netease.publisher.publish;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.netease.publisher.base.BaseAdapter;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.common.Config;

import java.util.List;

/**
 * @ClassName: MediaPublishAdapter
 * @Description: 发布页面RecyclerView的Adapter
 */
public class MediaPublishAdapter extends BaseAdapter<MediaPublishViewHolder, MediaInfo> {

    private static final int ITEMVIEW_TYPE_NORMAL = 1;

    private static final int ITEMVIEW_TYPE_ADD = 2;

    private Context mContext;

    private final int mShadeRid;

    private final int mStartRid;

    private final int mDeleteRid;

    private final int mImageRid;

    private final int mResource;

    private OnItemClickListener mOnItemClickListener;

    /**
     * True by default, so a new adapter with no data has a count of 1: just the add tile.
     */
    private boolean mAddViewEnabled = true;

    public MediaPublishAdapter(Context context, @LayoutRes int resource, @IdRes int imageId, @IdRes int shadeId,
                               @IdRes int deleteId, @IdRes int startId) {
        super(context);
        this.mContext = context;
        this.mResource = resource;
        this.mImageRid = imageId;
        this.mShadeRid = shadeId;
        this.mDeleteRid = deleteId;
        this.mStartRid = startId;
    }

    @Override
    public int getItemViewType(int position) {
        int typeResult;
        // With 2 media and the add tile, the count is 3 and position 2 is the add type; with the
        // tile hidden, every position is normal.
        if (position == getItemCount() - 1) {
            if (mAddViewEnabled) {
                typeResult = ITEMVIEW_TYPE_ADD;
            } else {
                typeResult = ITEMVIEW_TYPE_NORMAL;
            }
        } else {
            typeResult = ITEMVIEW_TYPE_NORMAL;
        }
        return typeResult;
    }

    @Override
    public MediaPublishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the holder's bind methods make them look
        // different.
        View mView = mInflater.inflate(mResource, parent, false);
        return new MediaPublishViewHolder(mView, mImageRid, mShadeRid, mDeleteRid,
                mStartRid);
    }

    @Override
    public void onBindViewHolder(MediaPublishViewHolder holder, int position) {
        if (getItemViewType(position) == ITEMVIEW_TYPE_NORMAL) {
            // Normal positions index mData directly, which holds because the add tile, when
            // present, comes after every media item.
            final MediaInfo mediaInfo = mData.get(position);
            if (mediaInfo != null) {
                holder.bindNormalView(mContext, mediaInfo, mOnItemClickListener);
            }
        } else {
            holder.bindAddView(position, mOnItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null mData counts as empty, so only the add tile (if enabled) is shown.
        int size = mData == null ? 0 : mData.size();
        if (mAddViewEnabled) {
            size += 1;
        }
        return size;
    }

    public void setData(@NonNull List<MediaInfo> data, int selectType) {
        super.setData(data);

        // With SELECT_TYPE_NONE (nothing chosen) the add tile always shows; otherwise it shows only
        // while the count is below the image or video maximum.
        mAddViewEnabled = selectType == Config.SELECT_TYPE_NONE || (selectType == Config.SELECT_TYPE_IMAGE && Config.MAX_IMAGE_SELECTED_NUMBER >
                mData.size()) || (selectType == Config.SELECT_TYPE_VEDIO && Config.MAX_VIDEO_SELECTED_NUMBER > mData.size());
        notifyDataSetChanged();
    }

    public void setDataRemoved(int position, int selectType) {
        // The cache has already removed the item, so mData.size() is the new count when the add
        // tile is re-evaluated; if the add tile comes back, its insertion at mData.size() (the
        // last position) is reported after the removal.
        boolean addViewWasEnabled = mAddViewEnabled;
        mAddViewEnabled = selectType == Config.SELECT_TYPE_NONE || (selectType == Config.SELECT_TYPE_IMAGE && Config.MAX_IMAGE_SELECTED_NUMBER >
                mData.size()) || (selectType == Config.SELECT_TYPE_VEDIO && Config.MAX_VIDEO_SELECTED_NUMBER > mData.size());
        // The removal is reported at the index the presenter found in the cache, which is also the
        // adapter position because media come first.
        notifyItemRemoved(position);
        if (!addViewWasEnabled && mAddViewEnabled) {
            notifyItemInserted(mData.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public boolean isAddViewEnabled() {
        return this.mAddViewEnabled;
    }

    public interface OnItemClickListener {

        void onItemClick(MediaInfo mediaInfo, int position, View v);

        void onDeleteClick(MediaInfo mediaInfo, int position, View v);

        void onAddClick(int position, View v);
    }
}
