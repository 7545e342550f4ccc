/*
 * Binds the media list to grid cells and keeps position 0 for a camera cell when the device has a
 * camera. Every cell uses the same layout and view holder. getItemViewType decides whether a cell
 * is bound as a media item or as the camera entry, and media indexes shift by one when the camera
 * cell exists. Taps go to the single OnItemClickListener, and setData or updateData redraw the
 * whole grid.
 */
package com.netease.publisher.selector;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.netease.publisher.base.BaseAdapter;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.common.Utils;

import java.util.List;

public class MediaSelectorAdapter extends BaseAdapter<MediaSelectorViewHolder, MediaInfo> {

    /**
     * Holders receive this listener through the bind calls and report taps on a cell, on its
     * selection toggle, or on the camera cell through it.
     */
    public interface OnItemClickListener {
        void onItemClick(MediaInfo mediaInfo, int position, View v);

        void onSeletorClick(MediaInfo mediaInfo, int position, View v);

        void onCameraClick(int position, View v);

        int getSelectType();
    }

    private OnItemClickListener mOnItemClickListener;
    private final Context mContext;
    private final @IdRes
    int mImageRid;
    private final int mSeletorRid;
    private final int mResource;
    private static final int ITEMVIEW_TYPE_NORMAL = 1;
    private static final int ITEMVIEW_TYPE_CAMERA = 2;
    private final int mDurationRid;
    private final boolean mCameraEnabled;

    public MediaSelectorAdapter(Context context, @LayoutRes int resource,
                                @IdRes int imageRid, @IdRes int seletorRid, @IdRes int durationRid) {
        super(context);
        mContext = context;
        // The camera check is read once here, so whether the camera cell exists stays fixed for
        // the adapter's lifetime.
        mCameraEnabled = Utils.getCameraFeature(context);
        mResource = resource;
        mImageRid = imageRid;
        mSeletorRid = seletorRid;
        mDurationRid = durationRid;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a camera and 5 items, position 0 is the camera cell and positions 1 to
        // 5 are media.
        return mCameraEnabled && position == 0 ? ITEMVIEW_TYPE_CAMERA : ITEMVIEW_TYPE_NORMAL;
    }

    @Override
    public MediaSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the type only changes how onBindViewHolder
        // fills it.
        View itemView = mInflater.inflate(mResource, parent, false);
        return new MediaSelectorViewHolder(itemView, mImageRid, mSeletorRid, mDurationRid);
    }


    @Override
    public void onBindViewHolder(MediaSelectorViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEMVIEW_TYPE_NORMAL) {
            MediaInfo mediaInfo;
            // the camera item occupies position 0 when enabled
            if (mCameraEnabled) {
                mediaInfo = mData.get(position - 1);
            } else {
                mediaInfo = mData.get(position);
            }
            if (mediaInfo != null) {
                holder.bindNormalView(mContext, mediaInfo, position, mOnItemClickListener);
            }
        } else {
            // The camera cell receives no MediaInfo, only its position and the listener.
            holder.bindAddView(position, mOnItemClickListener);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one for the camera cell; a null list counts as 1 with a camera and 0 without. For
        // example, 5 items with a camera give 6 cells.
        return mCameraEnabled ? mData != null ? mData.size() + 1 : 1 : mData != null ? mData.size() : 0;
    }

    @Override
    public void setData(List<MediaInfo> data) {
        // The base class takes the list, then notifyDataSetChanged redraws every cell.
        super.setData(data);
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<MediaInfo> mediaInfos) {
        super.updateData(mediaInfos);
        notifyDataSetChanged();
    }

    /**
     * 给条目设置监听
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }
}
