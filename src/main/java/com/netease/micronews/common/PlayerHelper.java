/*
 * Static facade over the shared Core.player() for feed video: play attaches an MNVideoView and a
 * URL source and starts at once only on Wi-Fi, while playDirect, pause, stop and release drive the
 * player afterwards. Positions are remembered per source URI in positionMap, saved on pause, stop
 * and error, and restored by playDirect so a video resumes where it left off. Mute state, one
 * player listener and a weak activity reference set by setup are shared by all callers, and setup
 * must run for keep-screen-on handling to work.
 */
package com.netease.micronews.common;

import android.app.Activity;
import android.net.Uri;
import android.view.WindowManager;

import com.netease.cm.core.Core;
import com.netease.cm.core.extension.videoview.VideoView;
import com.netease.cm.core.failure.PlayerFailure;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.player.Media;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.PlayerEvent;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.core.CoreApplication;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.widget.CustomComp;
import com.netease.micronews.widget.MNVideoView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerHelper {
    private static final String TAG = "PlayerHelper";

    /**
     * Last known playback position keyed by source URI string; an entry is dropped once playback
     * has reached the end.
     */
    private static Map<String, Long> positionMap = new LinkedHashMap<>();
    /**
     * Held weakly so a finished activity can still be collected; each use checks both the
     * reference and its referent.
     */
    private static WeakReference<Activity> activityWeakReference;
    /**
     * Desired mute state: true at class load and after release, and it can differ from the actual
     * volume until the player is ready.
     */
    private static boolean mIsMute;

    static {
        // Registered once when the class loads, so it observes every source played through the
        // shared player.
        Core.player().report().addListener(new Player.Report.Listener() {

            @Override
            public void onTimeElapsed(long elapsed) {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onError(PlayerFailure error) {
                // On error the current position is stored so a retry resumes there, and the view
                // switches to its network-error state.
                VideoView videoView = videoView();
                if (videoView != null) {
                    savePosition();
                    ((MNVideoView) videoView).setErrorNetworkView();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onStateChanged(int state) {
                // STATE_READY: playing
                if (state == Player.STATE_READY) {
                    // Keeps the screen awake only while the player is ready and clears the flag
                    // for every other state.
                    if (activityWeakReference != null && activityWeakReference.get() != null)
                        activityWeakReference.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    if (activityWeakReference != null && activityWeakReference.get() != null)
                        activityWeakReference.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        mIsMute = true;
    }

    /**
     * videoView must be an MNVideoView because of the casts below. Offline it shows the network
     * error view; on mobile data it shows the mobile-network notice, and in both cases nothing is
     * prepared here.
     */
    public static void play(VideoView videoView, String url) {
        NTLog.w(TAG, "play url==>>" + url);
        Core.player()
                .addComponent(videoView)
                .source(new Media(Uri.parse(url)));
        if (!NetWorkUtils.isNetworkConnected(CoreApplication.getInstance())) {
            ((MNVideoView) videoView).setErrorNetworkView();
        } else if (!NetWorkUtils.isWifi(CoreApplication.getInstance())) {
            ((MNVideoView) videoView).setMobileNetworkStatus();
        } else {
            playDirect();
        }
    }

    public static void playDirect() {
        NTLog.w(TAG, "play direct");
        Core.player().prepare().play(true);
        String url = playUrl();
        long position = 0;
        if (positionMap.containsKey(url)) {
            position = positionMap.get(url);
        }
        // Seeks only for a positive saved position: a stored 42000 for this URI resumes there,
        // while no entry or 0 starts from the beginning.
        if (position > 0) {
            Core.player().seekTo(position);
        }
    }

    public static void pause() {
        NTLog.w(TAG, "pause");
        savePosition();
        Core.player().play(false);
        VideoView videoView = videoView();
        if (videoView != null) {
            ((MNVideoView) videoView).setControlViewVisible();
        }
    }

    public static void stop() {
        NTLog.w(TAG, "stop");
        savePosition();
        // The position is saved before the component is detached and the player released.
        Core.player().removeComponent(MNVideoView.class).surface(null).release();
    }

    /**
     * Unlike stop, this also forgets all saved positions and the activity and resets mute and
     * CustomComp.isFirst to their initial values.
     */
    public static void release() {
        NTLog.w(TAG, "release");
        if (positionMap != null) {
            positionMap.clear();
        }
        if (activityWeakReference != null) {
            activityWeakReference.clear();
        }
        CustomComp.isFirst = true;
        mIsMute = true;
        Core.player().removeComponent(MNVideoView.class).surface(null).release();
    }

    private static void savePosition() {
        Player.Report report = Core.player().report();

        if (report != null && report.currentSource() != null && report.currentSource().uri() != null) {
            // A position at or past the duration, e.g. 60000 of 60000, removes the entry so the
            // next play starts from 0 rather than at the end.
            if (report.currentPosition() >= report.duration()) {
                positionMap.remove(report.currentSource().uri().toString());
            } else {
                positionMap.put(report.currentSource().uri().toString(), report.currentPosition());
            }
        }
    }

    public static boolean isPlaying() {
        // Requires both the ready state and allowPlay.
        return Core.player().report() != null && Core.player().report().state() == Player.STATE_READY && Core.player().report().allowPlay();
    }

    public static String playUrl() {
        if (Core.player().report() != null && Core.player().report().currentSource() != null
                && Core.player().report().currentSource().uri() != null) {
            return Core.player().report().currentSource().uri().toString();
        }
        return null;
    }

    public static VideoView videoView() {
        return Core.player().component(MNVideoView.class);
    }

    public static void setup(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public static void mute(boolean isMute) {
        // The new state is recorded at once, but volume, the PlayerEvent and the MNGalaxy call
        // happen only while the player is ready; otherwise checkVolume has to push mIsMute to the
        // player later.
        if (isMute != mIsMute) {
            NTLog.w(TAG, "mute = " + isMute);
            mIsMute = isMute;
            if (Core.player().report() != null) {
                if (Core.player().report().state() == Player.STATE_READY) {
                    Core.player().setVolume(isMute ? 0 : 1.f);
                    PlayerEvent.post(123, mIsMute);
                    MNGalaxy.getInstance().mute(mIsMute);
                }
            }
        }
    }

    public static void toggleMute() {
        mute(!mIsMute);
    }

    public static void checkVolume() {
        // Reapplies the stored mute state regardless of player state.
        Core.player().setVolume(mIsMute ? 0 : 1.f);
        PlayerEvent.post(123, mIsMute);
    }
}
