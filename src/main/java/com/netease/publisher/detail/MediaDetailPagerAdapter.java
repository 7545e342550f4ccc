/*
 * Builds one pager page per MediaInfo and always shows the item's image through Utils. For
 * non-image items it adds a VideoView that a start button plays and pauses over that image. The
 * list can be swapped with setDataAndNotify; when the isChanged flag is set, every page is rebuilt
 * on each notify instead of being reused.
 */
package com.netease.publisher.detail;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.netease.publisher.R;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.common.Utils;

import java.util.List;

/**
 * 媒体列表Pager Adapter
 */

public class MediaDetailPagerAdapter extends PagerAdapter {

    private List<MediaInfo> mData = null;
    private final Context mContext;
    /**
     * Read by getItemPosition: true makes notifyDataSetChanged discard all current pages.
     */
    private final boolean mNeedChanged;

    public MediaDetailPagerAdapter(Context context, @NonNull List<MediaInfo> dataList, boolean isChanged) {
        mContext = context;
        mData = dataList;
        mNeedChanged = isChanged;
    }

    public void setDataAndNotify(@NonNull List<MediaInfo> dataList) {
        mData = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final MediaInfo mediaInfo = mData.get(position);
        // Inflated without a parent and attached by addView below. The returned view is also the
        // pager's key object, which isViewFromObject compares.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.media_detail_item_layout, null);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.media_detail_item_img);
        final VideoView videoView = (VideoView) convertView.findViewById(R.id.media_detail_item_video);
        final View videoStart = convertView.findViewById(R.id.media_detail_item_video_start);

        if (TextUtils.equals("image", mediaInfo.getMediaType())) {
            videoView.setVisibility(View.GONE);
            videoStart.setVisibility(View.GONE);
        } else {
            // The video stays hidden behind the image until the start button is tapped. The URI is
            // set now so playback can begin on that tap.
            videoView.setVisibility(View.GONE);

            String path = mediaInfo.getMediaPath();
            Uri uri = Uri.parse(path);
            videoView.setVideoURI(uri);
            // When playback ends, the image and a fully opaque start button come back.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    videoStart.setAlpha(1.0f);
                }
            });
            videoStart.setVisibility(View.VISIBLE);
            videoStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Each tap toggles playback. The start button turns transparent (alpha 0)
                    // while playing and opaque again on pause.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        videoStart.setAlpha(1.0f);
                    } else {
                        videoView.start();
                        videoStart.setAlpha(0.0f);
                    }
                }
            });
        }
        // Every page shows its image first, video pages included; on those it is hidden only once
        // the start button is tapped.
        imageView.setVisibility(View.VISIBLE);

        Utils.loadImageToImageView(mContext,imageView,mediaInfo,false);

        container.addView(convertView);

        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create each page on notify, which is needed
        // when items are removed and positions shift. Otherwise the default keeps existing pages.
        return mNeedChanged ? POSITION_NONE : super.getItemPosition(object);
    }
}
