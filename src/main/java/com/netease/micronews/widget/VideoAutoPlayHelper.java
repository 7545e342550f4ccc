/*
 * Drives autoplay in a RecyclerView feed. After a scroll-state change it posts a scan that runs
 * only when nothing is playing, autoplay is on and the device is on Wi-Fi. The scan walks the
 * visible positions top to bottom and plays the first feed holder that has a video URL and a fully
 * visible player. onScrolled stops the current video once less than half of its height remains
 * visible. checkPlayerViewReady sets the video id on PlayerStateListener before calling
 * PlayerHelper.play.
 */
package com.netease.micronews.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.netease.micronews.R;
import com.netease.micronews.biz.feed.FeedViewHolder;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.core.CoreApplication;
import com.netease.micronews.core.util.NetWorkUtils;

public class VideoAutoPlayHelper {

    /**
     * Fraction of the player's height that must stay on screen: with a height of 400, a visible
     * height of 199 stops playback (199 < 200), while 200 keeps it playing.
     */
    private static final float SCALE_VIDEO_STOP = 0.5F;

    private static void onScrollStateChanged(RecyclerView recyclerView) {
        if (recyclerView != null) {
            if (PlayerHelper.videoView() == null && CommonUtils.isAutoPlay() && NetWorkUtils.isWifi(CoreApplication.getInstance())) {
                // Assumes a LinearLayoutManager; any other layout manager throws
                // ClassCastException here.
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // An empty list reports -1 (NO_POSITION) for both positions, so nothing is
                // scanned.
                if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
                        // Stops at the first holder that is playing or has just started, so at
                        // most one video starts per scan.
                        if (checkPlayerViewReady(viewHolder)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void onScrolled() {
        MNVideoView videoView = (MNVideoView) PlayerHelper.videoView();
        if (videoView != null) {
            Rect bar = new Rect();
            videoView.getGlobalVisibleRect(bar);
            if (bar.height() < videoView.getHeight() * SCALE_VIDEO_STOP) {
                PlayerHelper.stop();
            }
        }
    }

    public static void onScrollStateChangedAsync(final RecyclerView recyclerView) {
        if (recyclerView != null) {
            // The scan runs later from the view's message queue, not inside the scroll-state
            // callback itself.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onScrollStateChanged(recyclerView);
                }
            });
        }
    }

    /**
     * Returns true when this holder's player is already the current one or playback was just
     * started on it, and false otherwise, so that the caller goes on to the next position.
     */
    public static boolean checkPlayerViewReady(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder instanceof FeedViewHolder) {
            FeedViewHolder feedViewHolder = (FeedViewHolder) viewHolder;
            FeedItem item = feedViewHolder.getData();
            String url = CommonUtils.buildVideoUrl(item);
            // An empty URL from buildVideoUrl means the item has no video to play, so the holder
            // is skipped.
            if (!TextUtils.isEmpty(url)) {
                MNVideoView player = (MNVideoView) feedViewHolder.getView(R.id.tv_feed_item_video_view);
                if (player != null) {
                    if (player == PlayerHelper.videoView()) {
                        return true;
                    }
                    Rect bar = new Rect();
                    player.getLocalVisibleRect(bar);
                    // Plays only when the local visible rect spans the player's whole height: for
                    // a 300-pixel player with 10 pixels clipped at the top, bar.top is 10 and the
                    // holder is skipped.
                    if (bar.top == 0 && bar.bottom == player.getHeight()) {
                        // Every link of the chain is checked for null; when any link is missing,
                        // no id is set, but playback still starts.
                        if (item != null && item.getShortnew_info() != null
                                && item.getShortnew_info().getAttach() != null
                                && item.getShortnew_info().getAttach().getVideo_info() != null) {
                            String vid = item.getShortnew_info().getAttach().getVideo_info().getVid();
                            PlayerStateListener.getInstance().setVideoId(vid);
                        }
                        PlayerHelper.play(player, url);
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
