/*
 * Holder for one publish-grid tile: an image, a shade, a delete button and a start marker, found
 * by the ids the adapter passes in. bindNormalView sets up a media tile and bindAddView turns the
 * same view into the add tile, so every bind sets the visibility and background of the views it
 * uses, because holders are recycled between the two roles. Clicks go to the adapter's
 * OnItemClickListener.
 */
package com.netease.publisher.publish;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.publisher.R;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.common.Utils;
import com.netease.publisher.views.MediaBaseItemLayout;

/**
 * @ClassName: MediaPublishViewHolder
 * @Description: 发布页面RecyclerView的ViewHolder
 */
public class MediaPublishViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageView shadeView;

    public ImageView deleteView;

    public View startView;

    public MediaPublishViewHolder(View itemView, int imageId, int shadeId, int deleteId, int startId) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(imageId);
        shadeView = (ImageView) itemView.findViewById(shadeId);
        deleteView = (ImageView) itemView.findViewById(deleteId);
        // The start view is kept as a plain View, not an ImageView; it is only ever shown or
        // hidden.
        startView = itemView.findViewById(startId);
    }

    public void bindNormalView(@NonNull Context context, @NonNull final MediaInfo mediaInfo, final MediaPublishAdapter
            .OnItemClickListener listener) {
        // A media type equal to "vedio" gets the start marker, a centred-inside image, a fixed
        // aspect ratio and a black background; any other type gets a centre crop, a square aspect
        // and a transparent background that replaces an add-tile drawable left from recycling.
        if (TextUtils.equals("vedio", mediaInfo.getMediaType())) {
            startView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((MediaBaseItemLayout) itemView).setAspectRatio(1.77777778f);
            itemView.setBackgroundResource(android.R.color.black);
        } else {
            startView.setVisibility(View.GONE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((MediaBaseItemLayout) itemView).setAspectRatio(1.0f);
            itemView.setBackgroundResource(android.R.color.transparent);
        }
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not when the view is bound, so it
                    // reflects moves made since binding.
                    listener.onDeleteClick(mediaInfo, getAdapterPosition(), v);
                }
            }
        });
        imageView.setVisibility(View.VISIBLE);
        // The image is loaded from the MediaInfo through Utils after the view has been made
        // visible again, since an add-tile bind may have hidden it.
        Utils.loadImageToImageView(context, imageView, mediaInfo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(mediaInfo, getAdapterPosition(), v);
                }
            }
        });
    }

    public void bindAddView(final int position, final MediaPublishAdapter.OnItemClickListener listener) {
        startView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        shadeView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        // The add drawable is set as the item background, since every child view is hidden.
        itemView.setBackgroundResource(R.drawable.media_add);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position passed here is the one captured at bind time, not read when the
                    // tap happens.
                    listener.onAddClick(position, v);
                }
            }
        });
    }

}
