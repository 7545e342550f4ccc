/*
 * Holds the views of one cell in a media picker grid and fills them in one of two modes. A media
 * cell shows a cropped thumbnail with a numbered selection badge for images or a duration label
 * for any other type. A camera cell shows a fixed icon on a coloured background. Clicks go to the
 * adapter's listener together with the item and the position given at bind time. Because the
 * holder is reused for different items, each bind sets badge and duration visibility, click
 * handlers, background and scale type itself.
 */
package com.netease.publisher.selector;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.publisher.R;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.common.Config;
import com.netease.publisher.common.Utils;
import com.netease.publisher.views.SelectorView;

public class MediaSelectorViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public SelectorView selectorView;
    public TextView durationView;

    /**
     * The three ints are view ids looked up inside itemView, so one holder class can serve any
     * layout that contains them. A missing id leaves that field null.
     */
    public MediaSelectorViewHolder(View itemView, int imageView, int selectorView, int durationView) {
        super(itemView);
        this.imageView = (ImageView)itemView.findViewById(imageView);
        this.selectorView = (SelectorView)itemView.findViewById(selectorView);
        this.durationView = (TextView)itemView.findViewById(durationView);    }

    public void bindNormalView(Context context, @NonNull final MediaInfo mediaInfo, final int position, final MediaSelectorAdapter.OnItemClickListener listener){
        // Only the exact type "image" gets the badge. Every other type, including "vedio", takes
        // the duration branch.
        if (TextUtils.equals("image",mediaInfo.getMediaType())) {
            selectorView.setVisibility(View.VISIBLE);
            int sort = mediaInfo.getSort();
            // A sort of 0 shows an empty badge. Any other value is shown as its number, so a sort
            // of 3 displays "3".
            selectorView.setText(sort == 0 ? "":String.valueOf(sort));
            selectorView.setSelected(mediaInfo.isSelected());
            durationView.setVisibility(View.GONE);
        } else {
            selectorView.setVisibility(View.GONE);
            // Hiding the badge here matters because a recycled holder may still show the badge
            // from an earlier image.
            durationView.setText(Utils.formatVideoDuration(mediaInfo.getMediaDuration()));
            durationView.setVisibility(View.VISIBLE);
        }
        // With no listener the select type falls back to SELECT_TYPE_NONE, which dims neither
        // images nor videos.
        int selectType = listener != null ? listener.getSelectType():Config.SELECT_TYPE_NONE;
        // SELECT_TYPE_VEDIO blocks images and SELECT_TYPE_IMAGE blocks "vedio" items: the badge
        // loses its click handler and the cell is dimmed to 60%. Both branches reset the handler
        // and alpha, because a recycled holder would otherwise keep the previous item's state.
        if( (TextUtils.equals("image", mediaInfo.getMediaType()) && selectType == Config.SELECT_TYPE_VEDIO) ||
                (TextUtils.equals("vedio", mediaInfo.getMediaType()) && selectType == Config.SELECT_TYPE_IMAGE)){
            selectorView.setOnClickListener(null);
            itemView.setAlpha(0.6f);
        }else{
            // The handler captures the item and the position as they were at this bind, so a click
            // reports those values until the holder is bound again.
            selectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onSeletorClick(mediaInfo,position,view);
                    }
                }
            });
            itemView.setAlpha(1.0f);
        }

        // Clears the camera background that bindAddView may have set on this recycled holder.
        itemView.setBackgroundResource(android.R.color.transparent);
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(mediaInfo,position,view);
                }
            }
        }
        );
        // Undoes the CENTER_INSIDE that bindAddView sets for the camera icon.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Utils.loadImageToImageView(context, imageView, mediaInfo);
    }

    /**
     * Turns the cell into the camera entry. Only onCameraClick is reachable from it, because the
     * badge is hidden and the item click is replaced.
     */
    public void bindAddView(final int position, final MediaSelectorAdapter.OnItemClickListener listener){
        selectorView.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.media_camera);
        // bindNormalView resets this background to transparent when the holder is reused for
        // media.
        itemView.setBackgroundResource(R.color.media_camera_bg);
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCameraClick(position, view);
                }
            }
        }
        );
    }
}
