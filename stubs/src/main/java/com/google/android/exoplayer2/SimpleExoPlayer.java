package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer r2.5's SimpleExoPlayer: a renderer that decodes nothing. prepare()
 * buffers for BUFFERING_MS, then the media is ready with a DURATION_MS length and a 640x360
 * picture; the position runs with the clock while playWhenReady holds, and at the end the state
 * is ended. Events come on the main looper.
 */
public class SimpleExoPlayer implements Player {
    static final long BUFFERING_MS = 500;
    static final long DURATION_MS = 10000;
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** Stand-in for SimpleExoPlayer.VideoListener. */
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long positionSince;
    private Surface surface;

    private final Runnable ready = new Runnable() {
        @Override
        public void run() {
            positionSince = SystemClock.elapsedRealtime();
            setState(STATE_READY);
            for (VideoListener l : videoListeners) {
                l.onVideoSizeChanged(640, 360, 0, 1f);
            }
            renderFirstFrame();
            scheduleEnd();
        }
    };

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer() {
    }

    /**
     * The media source is ignored, whereas the library loads and reads it; readiness comes only
     * from the BUFFERING_MS timer.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setState(STATE_BUFFERING);
        handler.postDelayed(ready, BUFFERING_MS);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        positionSince = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(positionMs, DURATION_MS));
        positionSince = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    /**
     * Only stores the surface for the first-frame event and draws nothing to it, unlike the
     * library, which renders decoded video there.
     */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        renderFirstFrame();
    }

    /**
     * Empty body: the library scales audio output by this volume, but here it has no effect.
     */
    public void setVolume(float volume) {
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
        state = STATE_IDLE;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getDuration() {
        return state == STATE_READY || state == STATE_ENDED ? DURATION_MS : TIME_UNSET;
    }

    public long getBufferedPosition() {
        return state == STATE_READY || state == STATE_ENDED ? DURATION_MS : 0;
    }

    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return Math.min(DURATION_MS, position + SystemClock.elapsedRealtime() - positionSince);
        }
        return position;
    }

    private void setState(int state) {
        this.state = state;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(end, DURATION_MS - getCurrentPosition());
        }
    }

    private void renderFirstFrame() {
        if (surface != null && state == STATE_READY) {
            for (VideoListener l : videoListeners) {
                l.onRenderedFirstFrame();
            }
        }
    }
}
