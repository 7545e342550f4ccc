/*
 * Adapts a SimpleExoPlayer to the module's Player interface, creating the underlying player on the
 * first prepare and forwarding playback, seek, surface and volume calls once it exists. A play
 * flag is always recorded, and a seek made while no player exists is stored; prepare applies both
 * right after it creates a player. ComponentListener receives ExoPlayer events and ImpulseClock
 * ticks and passes them to the Report listeners, turning the first READY after a prepare into a
 * single onPrepared and starting the clock then. ExoReport reads state, positions and duration
 * from the live player, returning idle or zero when there is none. The expected order is source,
 * then prepare, then play or seek; release drops the player so the next prepare builds a new one.
 */
package com.netease.cm.core.extension.exoplayer;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.netease.cm.core.Core;
import com.netease.cm.core.failure.FailureFactory;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.player.Media;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.internal.ImpulseClock;

import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.OkHttpClient;

/**
 * A player implementation based on the library 'ExoPlayer'.
 * This implementation uses an instance of 'com.google.android.exoplayer2.SimpleExoPlayer' as its
 * own player instance and implements {@link Player} with it.
 * Additionally, it notifies its listeners of its state changes.
 */
public class ExoPlayer implements Player {
    private static final String TAG = "PlayerModule - ExoPlayer";
    // data
    private Handler handler;
    /**
     * Built once in the constructor and reused for every ExtractorMediaSource that prepare
     * creates.
     */
    private DataSource.Factory dataSourceFactory;
    // state
    private Media media;
    /**
     * True from prepare until the first STATE_READY, stop or release; it gates the one-time
     * onPrepared notification.
     */
    private boolean preparing;
    /**
     * Last flag passed to play; a newly created player starts with it, and source resets it to
     * false.
     */
    private boolean pendingPlay;
    /**
     * Seek target stored only while no player exists; it is used only when prepare creates the
     * player and is cleared after every prepare.
     */
    private boolean hasPendingPosition;
    private long pendingPosition;
    // exo
    private SimpleExoPlayer player;
    /**
     * Copy-on-write lets listeners add or remove themselves while a notification loop is running,
     * and a listener added twice is held once.
     */
    private CopyOnWriteArraySet<Report.Listener> listeners;
    private ComponentListener componentListener;
    private Report report;
    /**
     * Drives periodic onElapsed calls into componentListener; started when prepared, stopped on
     * end, error, stop and release.
     */
    private ImpulseClock impulseClock;

    /**
     * Uses the OkHttp-backed HTTP factory when a client is given and the default one otherwise,
     * both sharing one bandwidth meter; Core.context() must already be available.
     */
    ExoPlayer(OkHttpClient okHttpClient) {
        handler = new Handler();
        listeners = new CopyOnWriteArraySet<>();
        componentListener = new ComponentListener();
        report = new ExoReport();
        impulseClock = new ImpulseClock(componentListener);
        DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
        HttpDataSource.BaseFactory httpDataSourceFactory = okHttpClient == null ?
                new DefaultHttpDataSourceFactory("ExoPlayer", meter)
                : new OkHttpDataSourceFactory(okHttpClient, "ExoPlayer", meter);
        dataSourceFactory = new DefaultDataSourceFactory(Core.context(), meter, httpDataSourceFactory);
    }

    @Override
    public Player source(Media media) {
        // Clears pending play and seek so nothing carries over from the previous media; an
        // existing player keeps playing the old source until prepare is called again.
        this.media = media;
        pendingPlay = false;
        hasPendingPosition = false;
        return this;
    }

    @Override
    public Player prepare() {
        // Records whether the player is new so that pending play and position are applied only to
        // a freshly created player; media must be set first because prepare dereferences it.
        boolean created = player == null;
        if (created) {
            initializePlayer();
            // Setting play-when-ready before prepare lets playback start by itself once ready if
            // play(true) came earlier.
            player.setPlayWhenReady(pendingPlay);
        }
        // Set before player.prepare so the READY event that prepare leads to is recognized as the
        // end of preparing.
        preparing = true;
        player.prepare(new ExtractorMediaSource(media.uri(), dataSourceFactory, new DefaultExtractorsFactory(), handler, null));
        // Example: seekTo(5000) with no player stores 5000; prepare then creates the player,
        // prepares the source and seeks to 5000.
        if (created && hasPendingPosition) {
            player.seekTo(pendingPosition);
        }
        hasPendingPosition = false;
        return this;
    }

    @Override
    public Player play(boolean play) {
        // Without media the call is only logged; otherwise the flag goes to the media, to
        // pendingPlay for a player created later, and to the player if one exists.
        if (media == null) {
            NTLog.i(TAG, "media is null");
        } else {
            media.allowPlay(play);
            pendingPlay = play;
            if (player != null) {
                player.setPlayWhenReady(play);
            }
        }
        return this;
    }

    @Override
    public Player seekTo(long position) {
        if (media == null) {
            NTLog.i(TAG, "media is null");
        } else {
            // The position is stored on the media whether or not a player exists.
            media.setPosition(position);
            if (player != null) {
                player.seekTo(position);
            } else {
                pendingPosition = position;
                hasPendingPosition = true;
            }
        }
        return this;
    }

    @Override
    public Player surface(Surface surface) {
        // Dropped when no player exists and not replayed by prepare, so the surface must be set
        // after prepare; setVolume below behaves the same way.
        if (player != null) {
            player.setVideoSurface(surface);
        }
        return this;
    }

    @Override
    public Player setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
        return this;
    }

    @Override
    public void stop() {
        // Keeps the player instance so a later prepare can reuse it; the clock stops first so no
        // more elapsed ticks arrive.
        impulseClock.stop();
        if (player != null) {
            player.stop();
        }
        preparing = false;
    }

    @Override
    public void release() {
        impulseClock.stop();
        if (player != null) {
            // Listeners are removed before release so no callbacks reach this object; nulling the
            // player makes the report return defaults. pendingPlay is not reset, so the next
            // prepare reuses the last play flag.
            player.removeListener(componentListener);
            player.removeVideoListener(componentListener);
            player.release();
            player = null;
        }
        preparing = false;
    }

    @Override
    public Report report() {
        return report;
    }

    // exo part

    private void initializePlayer() {
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(Core.context(), new DefaultTrackSelector());
        player.addListener(componentListener);
        player.addVideoListener(componentListener);
    }

    // maps exo playback states (buffering, ready, ended) to report states; anything else is idle
    private int convertState(int state) {
        switch (state) {
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                return Player.STATE_BUFFERING;
            case com.google.android.exoplayer2.Player.STATE_READY:
                return Player.STATE_READY;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                return Player.STATE_END;
            default:
                return Player.STATE_IDLE;

        }
    }

    /**
     * Used only to build the log text in onPlayerStateChanged.
     */
    private String formatState(int playbackState) {
        String state;
        switch (playbackState) {
            case com.google.android.exoplayer2.Player.STATE_IDLE:
                state = "idle";
                break;
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                state = "buffering";
                break;
            case com.google.android.exoplayer2.Player.STATE_READY:
                state = "ready";
                break;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                state = "ended";
                break;
            default:
                state = "unexpected";
                break;
        }
        return state;
    }

    private void notifyTimeElapsed() {
        // Ticks arriving while idle or ended report nothing.
        if (!isWorking()) {
            return;
        }
        for (Report.Listener l : listeners) {
            l.onTimeElapsed(player.getCurrentPosition());
        }
    }

    private void notifyVideoSizeChanged(int width, int height, int rotate, float ratio) {
        for (Report.Listener l : listeners) {
            l.onVideoSizeChanged(width, height, rotate, ratio);
        }
    }

    // working means buffering or ready
    private boolean isWorking() {
        if (player == null) {
            return false;
        }
        int state = player.getPlaybackState();
        return state == com.google.android.exoplayer2.Player.STATE_BUFFERING || state == com.google.android.exoplayer2.Player.STATE_READY;
    }

    /**
     * Exposes the outer player's state and registers listeners in the shared listeners set.
     */
    private class ExoReport implements Report {

        @Override
        public void addListener(Listener l) {
            listeners.add(l);
        }

        @Override
        public void removeListener(Listener l) {
            listeners.remove(l);
        }

        @Override
        public boolean allowPlay() {
            // False without a player, even when play(true) is pending.
            return player != null && player.getPlayWhenReady();
        }

        @Override
        public boolean preparing() {
            return preparing;
        }

        @Override
        public int state() {
            // Reports STATE_IDLE both when no player exists and for the idle state.
            return player == null ? Player.STATE_IDLE : convertState(player.getPlaybackState());
        }

        @Override
        public long currentBuffer() {
            return player == null ? 0 : player.getBufferedPosition();
        }

        @Override
        public long currentPosition() {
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

    private class ComponentListener implements com.google.android.exoplayer2.Player.EventListener, SimpleExoPlayer.VideoListener, ImpulseClock.Callback {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // do nothing
        }

        @Override
        public void onTracksChanged(
                TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // do nothing
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // do nothing
        }

        /**
         * Only the first READY after prepare emits onPrepared and starts the clock, because
         * preparing is then cleared; a later READY, such as after buffering, only produces
         * onStateChanged. Every change, including these, is then forwarded as a converted state.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case com.google.android.exoplayer2.Player.STATE_READY:
                    if (preparing) {
                        NTLog.i(TAG, "onPrepared");
                        preparing = false;
                        impulseClock.start();
                        for (Report.Listener l : listeners) {
                            l.onPrepared();
                        }
                    }
                    break;
                case com.google.android.exoplayer2.Player.STATE_ENDED:
                    impulseClock.stop();
                    break;
                default:
                    break;
            }
            NTLog.i(TAG, "onPlayerStateChanged --- play : " + playWhenReady + " --- state : " + formatState(playbackState));
            for (Report.Listener l : listeners) {
                l.onStateChanged(convertState(playbackState));
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // do nothing
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            NTLog.i(TAG, "onError --- " + error.getMessage());
            impulseClock.stop();
            for (Report.Listener l : listeners) {
                // Every playback error becomes the same player failure with code 3; the exception
                // message is only logged.
                l.onError(FailureFactory.createPlayerFailure(3, "playerError"));
            }
        }

        @Override
        public void onPositionDiscontinuity() {
            // do nothing
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // do nothing
        }

        /**
         * Called on each ImpulseClock tick.
         */
        @Override
        public void onElapsed() {
            notifyTimeElapsed();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The size, rotation and pixel ratio are forwarded unchanged.
            notifyVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

        @Override
        public void onRenderedFirstFrame() {
            // do nothing
        }

    }
}
