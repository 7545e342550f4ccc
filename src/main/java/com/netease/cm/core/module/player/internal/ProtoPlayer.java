/*
 * Implements Player on top of Android MediaPlayer and tracks its own state, which it reports to
 * listeners. source() records the Media, and prepare() builds a MediaPlayer if needed, sets the
 * data source and starts async preparation. The MediaPlayer callbacks then move the state to
 * READY, apply the stored play flag and position, and start the one-second progress clock. play()
 * and seekTo() before preparation only store intent in the Media, and onPrepared applies it.
 * Restarting after stop() or from a non-idle state releases the old MediaPlayer and builds a new
 * one, but keeps the Surface.
 */
package com.netease.cm.core.module.player.internal;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.VisibleForTesting;
import android.view.Surface;

import com.netease.cm.core.failure.FailureFactory;
import com.netease.cm.core.failure.PlayerFailure;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.player.Media;
import com.netease.cm.core.module.player.Player;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProtoPlayer implements Player {

    private static final String TAG = "ProtoPlayer";

    private MediaPlayer player;

    private Media media;
    private long currentBuffer;
    private int currentState;
    /**
     * True between prepareAsync and onPrepared or onError; repeated prepare() calls in that window
     * are ignored.
     */
    private boolean preparing;
    /**
     * True only once preparation has finished; play() starts or pauses the MediaPlayer only then.
     */
    private boolean prepared; // 同步状态
    /**
     * Set by stop(), so the next prepare() discards the stopped MediaPlayer instead of reusing it.
     */
    private boolean stopped;
    /**
     * Set by setDataSource when it fails, letting prepare() skip prepareAsync.
     */
    private boolean sourceFailed;

    private Surface surface;

    private ImpulseClock impulseClock;
    private ComponentListener componentListener;
    private Report report;

    /**
     * Copy-on-write, so listeners may add or remove themselves during a notification without
     * breaking the loop.
     */
    private CopyOnWriteArraySet<Report.Listener> listeners;

    public ProtoPlayer() {
        this.report = new ProtoReport();
        this.componentListener = new ComponentListener();
        this.listeners = new CopyOnWriteArraySet<>();
        this.impulseClock = new ImpulseClock(componentListener);
    }

    @Override
    public Player source(Media media) {
        if (currentState != STATE_IDLE) {
            // release() nulls the surface, so it is saved and restored for initPlayer to reapply
            // to the next MediaPlayer.
            Surface kept = surface;
            release();
            surface = kept;
        }
        this.media = media;
        return this;
    }

    @Override
    public Player prepare() {
        if (preparing) {
            return this;
        }
        // Any non-idle state, or a stopped player, is torn down so the new MediaPlayer below
        // starts from an empty state.
        if (currentState != STATE_IDLE || stopped) {
            Surface kept = surface;
            release();
            surface = kept;
        }
        if (media == null) {
            throw new NullPointerException("在加载音视频之前必须给播放器设置需要播放的Media");
        }
        if (player == null) {
            initPlayer(new MediaPlayer());
        }
        sourceFailed = false;
        setDataSource();
        if (sourceFailed) {
            return this;
        }
        prepared = false;
        // Reset before the async call so a stale prepared flag cannot start playback early.
        preparing = true;
        player.prepareAsync();
        updateState(STATE_BUFFERING);
        return this;
    }

    @Override
    public Player play(boolean play) {
        if (media == null) {
            NTLog.i(TAG, "media is null");
        } else {
            // Stored even before preparation; onPrepared reads it and starts playback once the
            // data is loaded.
            media.allowPlay(play);
            if (player != null && prepared) {
                if (play) {
                    player.start();
                } else {
                    player.pause();
                }
            }
        }
        return this;
    }

    @Override
    public Player seekTo(long position) {
        if (media == null) {
            NTLog.i(TAG, "media is null");
        } else {
            media.setPosition(position);
            if (player != null) {
                // The int cast keeps only the low 32 bits, so positions above 2147483647 ms wrap.
                player.seekTo((int) position);
            }
        }
        return this;
    }

    @Override
    public Player surface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
        return this;
    }

    @Override
    public Player setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
        return this;
    }

    @Override
    public void stop() {
        impulseClock.stop();
        if (player != null) {
            player.stop();
            prepared = false;
            // Stopping keeps the MediaPlayer and surface; only release() frees them.
            stopped = true;
            updateState(STATE_IDLE);
        }
        preparing = false;
    }

    @Override
    public void release() {
        impulseClock.stop();
        surface = null;
        if (player != null) {
            // MediaPlayer is reset and then released, and the field is cleared so the next
            // prepare() builds a new instance.
            player.reset();
            player.release();
            player = null;
            // The state goes to IDLE only when a MediaPlayer existed; release() with none sends no
            // state callback.
            stopped = false;
            updateState(STATE_IDLE);
        }
        preparing = false;
    }

    @Override
    public Report report() {
        return report;
    }

    @VisibleForTesting
    void initPlayer(MediaPlayer player) {
        this.player = player;
        // One inner listener receives the prepared, info, completion, error and buffering
        // callbacks.
        this.player.setOnPreparedListener(componentListener);
        this.player.setOnInfoListener(componentListener);
        this.player.setOnCompletionListener(componentListener);
        this.player.setOnErrorListener(componentListener);
        this.player.setOnBufferingUpdateListener(componentListener);
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Reapplies a surface set before this MediaPlayer existed, or saved across a release.
        if (surface != null) {
            surface(surface);
        }
    }

    @VisibleForTesting
    void setDataSource() {
        try {
            // String.valueOf turns a null Uri into the text "null" rather than throwing here.
            player.setDataSource(String.valueOf(media.uri()));
        } catch (IOException e) {
            e.printStackTrace();
            // Prepare stops before prepareAsync after this error is reported.
            sourceFailed = true;
            notifyError(FailureFactory.createPlayerFailure(1,
                    "MediaPlayer setDataSource IOException ---- " + e.getMessage()));
        }
    }

    private void updateState(int state) {
        this.currentState = state;
        // Listeners are notified on every call, even when the state does not change.
        for (Report.Listener listener : listeners) {
            listener.onStateChanged(currentState);
        }
    }

    private void notifyPrepared() {
        for (Report.Listener listener : listeners) {
            listener.onPrepared();
        }
    }

    private void notifyError(PlayerFailure error) {
        for (Report.Listener listener : listeners) {
            listener.onError(error);
        }
    }

    private void notifyTimeElapsed() {
        // Progress is reported only while buffering or ready, so ticks after completion, stop or
        // release stay silent.
        if (isWorking()) {
            for (Report.Listener listener : listeners) {
                listener.onTimeElapsed(player.getCurrentPosition());
            }
        }
    }

    private void notifyVideoSizeChanged(int width, int height) {
        for (Report.Listener listener : listeners) {
            // MediaPlayer gives no rotation or pixel ratio here, so 0 degrees and a 1.0 ratio are
            // always passed.
            listener.onVideoSizeChanged(width, height, 0, 1.0f);
        }
    }

    private boolean isWorking() {
        return currentState == STATE_BUFFERING || currentState == STATE_READY;
    }

    private class ComponentListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnInfoListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnBufferingUpdateListener,
            ImpulseClock.Callback {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // 音视频数据加载完成之后，此时不能立刻播放，需要调用start
            prepared = true;
            // prepared must be true before play(true) below, since play() starts the MediaPlayer
            // only when prepared is set.
            preparing = false;
            notifyVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
            if (media.play()) {
                play(true);
            }
            // A stored position of 0 means start from the beginning, so no seek is issued.
            if (media.position() > 0) {
                seekTo(media.position());
            }
            notifyPrepared();
            updateState(STATE_READY);
            // 开始计时
            impulseClock.start();
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Mid-playback buffering stalls move the state between BUFFERING and READY; other info
            // codes are ignored.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    updateState(STATE_BUFFERING);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    updateState(STATE_READY);
                    break;
            }
            // Returning false leaves the info as not handled by this listener.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing prepared makes later play() calls only record intent until the next
            // prepare().
            prepared = false;
            impulseClock.stop();
            updateState(STATE_END);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            prepared = false;
            preparing = false;
            impulseClock.stop();
            notifyError(FailureFactory.createPlayerFailure(1,
                    "MediaPlayer onError ---- what: " + what + ", extra: " + extra));
            // Returning false makes MediaPlayer go on to call onCompletion, which moves the state
            // to STATE_END.
            return false;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Percent is scaled to milliseconds: 40 percent of a 120000 ms duration gives 48000.
            currentBuffer = (long) (percent / 100.0f * player.getDuration());
        }

        @Override
        public void onElapsed() {
            notifyTimeElapsed();
        }

    }

    private class ProtoReport implements Report {

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        @Override
        public boolean allowPlay() {
            // False when no Media is set yet.
            return media != null && media.play();
        }

        @Override
        public boolean preparing() {
            return preparing;
        }

        @Override
        public int state() {
            return currentState;
        }

        @Override
        public long currentBuffer() {
            return currentBuffer;
        }

        @Override
        public long currentPosition() {
            // Position and duration read 0 while no MediaPlayer exists, such as before the first
            // prepare or after release.
            return player == null ? 0 : player.getCurrentPosition();
        }

        @Override
        public long duration() {
            return player == null ? 0 : player.getDuration();
        }

        @Override
        public Media currentSource() {
            return media;
        }
    }

}
