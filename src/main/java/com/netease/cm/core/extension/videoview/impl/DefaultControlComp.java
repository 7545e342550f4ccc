/*
 * Connects a video player to an on-screen control overlay and keeps the two in step. Player
 * callbacks come in through PlayerListener, which refreshes the time labels and seek bar, hides
 * the overlay when playback ends or fails, and hides the play button while buffering. Taps, button
 * clicks and seek-bar drags come in through ComponentListener, which commands the player and then
 * tells the registered listeners. Refreshes do nothing until attach has supplied a report and the
 * view is in a window. A posted hide action keeps the overlay transient; it is rescheduled
 * whenever the overlay is shown or the play button refreshes, and cancelled during a drag.
 */
package com.netease.cm.core.extension.videoview.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.cm.core.extension.videoview.ControlComp;
import com.netease.cm.core.extension.videoview.R;
import com.netease.cm.core.failure.PlayerFailure;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.PlayerEvent;
import com.netease.cm.core.module.player.SimplePlayerListener;
import com.netease.cm.core.utils.WindowUtils;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Video control overlay: play/pause and orientation buttons, a seek bar and position/duration
 * labels. It auto-hides after a timeout, drives the player from user actions and tells its
 * listeners of them; the orientation button posts CONTROL_ORIENTATION_BTN_CLICK.
 */
public class DefaultControlComp extends FrameLayout implements ControlComp {
    /**
     * How long the overlay stays up after it is shown or refreshed before hideAction runs.
     */
    private static final int DEFAULT_SHOW_TIMEOUT_MS = 3000;
    /**
     * The seek bar range, so progress is the played fraction scaled to 0..1000. For a 200000 ms
     * video, position 50000 maps to 250.
     */
    private static final int SEEK_BAR_MAX = 1000;

    /**
     * Runs DEFAULT_SHOW_TIMEOUT_MS after the overlay is shown. It hides the overlay with no report
     * attached, while allowPlay() is true, or while idle or buffering. Otherwise, with playback not
     * allowed in another state, the overlay stays up.
     */
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            if (report == null || report.allowPlay() || report.state() == Player.STATE_IDLE || report.state() == Player.STATE_BUFFERING) {
                setVisible(false);
            }
        }
    };

    private View rootView;
    private ImageView playButton;
    private ImageView scaleButton;


    private SeekBar seekBar;
    private TextView positionView;
    private TextView durationView;
    private ComponentListener componentListener;
    /**
     * The set is copy-on-write, so a listener can be added while the loops below are notifying the
     * others.
     */
    private CopyOnWriteArraySet<Listener> listeners;

    private Player player;
    private Player.Report report;
    /**
     * Tracked because hideDelayed only posts while attached; before attachment or after detachment
     * it only cancels.
     */
    private boolean attachedToWindow;
    private PlayerListener playerListener;

    /**
     * Shared by stringForTime, which clears this buffer before each format, so each call
     * overwrites the previous text.
     */
    private final StringBuilder stringBuilder;
    private final Formatter formatter;

    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch. While it is set, updateProgress
     * leaves the bar and labels alone, so playback ticks do not move the thumb under the user's
     * finger.
     */
    private boolean dragging;
    /**
     * The position when the drag began. It is reported with the seek target to onProgressSkipped
     * and then reset to 0.
     */
    private long startTrackingPosition;
    /**
     * Read from the window at construction and afterwards from configuration changes. It picks the
     * orientation icon and the target that a click on the orientation button sends.
     */
    private boolean landscape;

    public DefaultControlComp(@NonNull Context context) {
        this(context, null);
    }

    public DefaultControlComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultControlComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view so that the findViewById calls below find the children. A
        // subclass layout from getLayoutRes must contain the same ids.
        LayoutInflater.from(context).inflate(getLayoutRes(), this);
        rootView = findViewById(R.id.video_control_view_root);

        componentListener = new ComponentListener();
        playButton = (ImageView) findViewById(R.id.video_control_btn);
        playButton.setOnClickListener(componentListener);
        scaleButton = (ImageView) findViewById(R.id.video_control_view_orientation_btn);
        scaleButton.setOnClickListener(componentListener);

        seekBar = (SeekBar) findViewById(R.id.video_control_progress_bar);
        seekBar.setOnSeekBarChangeListener(componentListener);
        seekBar.setMax(SEEK_BAR_MAX);

        positionView = (TextView) findViewById(R.id.video_control_position_text);
        durationView = (TextView) findViewById(R.id.video_control_duration_text);

        playerListener = new PlayerListener();
        listeners = new CopyOnWriteArraySet<>();
        // Starts hidden. At this point no report exists and the view is not in a window, so the
        // icon refreshes inside setVisible do nothing and no hide is posted.
        setVisible(false);
        // Clicks on the component itself fall into the background branch of
        // ComponentListener.onClick, which toggles the overlay.
        setOnClickListener(componentListener);

        landscape = WindowUtils.isScreenLandscape(getContext());

        stringBuilder = new StringBuilder();
        formatter = new Formatter(stringBuilder, Locale.getDefault());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attachedToWindow = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation comes from the new configuration, so the icon follows a rotation
        // whatever triggered it.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateScaleButton();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setVisible(boolean visible) {
        // Only the inner root is hidden, not this view, so this view still receives the taps that
        // show the overlay again.
        rootView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            hideDelayed();
        } else {
            removeCallbacks(hideAction);
        }
        updatePlayButton();
        updateScaleButton();
        // Listeners hear every call, including a repeated hide that changes nothing on screen.
        for (Listener listener : listeners) {
            listener.onControlCompStateChanged(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void attach(Player player) {
        this.player = player;
        this.report = player.report();
        this.report.addListener(playerListener);
        // Hides the overlay and refreshes the icons now that a report exists. The icons are only
        // set if the view is already in a window.
        setVisible(false);
    }

    @Override
    public void detach() {
        // The null check lets detach run without a prior attach, or twice in a row.
        if (report != null) {
            report.removeListener(playerListener);
        }
        report = null;
        player = null;
    }

    @Override
    public void onEvent(Event event) {
    }

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.core_video_control_view;
    }

    protected void hideDelayed() {
        // Removing first keeps at most one pending hide, so each call restarts the full timeout.
        removeCallbacks(hideAction);
        if (attachedToWindow) {
            postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
        }
    }

    private void updatePlayButton() {
        if (attachedToWindow && report != null) {
            boolean allowPlay = report.allowPlay();
            // Shows pause while playback is allowed and start otherwise, so the icon names the
            // action that a click will request.
            playButton.setImageResource(allowPlay ? R.drawable.core_video_control_view_btn_pause : R.drawable.core_video_control_view_btn_start);
            // Any refresh of the play button while shown also pushes back the auto-hide.
            if (isVisible()) {
                hideDelayed();
            }
        }
    }

    private void updateScaleButton() {
        if (attachedToWindow && report != null) {
            scaleButton.setImageResource(landscape ? R.drawable.core_video_control_view_btn_orientation_to_portrait :
                    R.drawable.core_video_control_view_btn_orientation_to_landscape);
        }
    }

    private void updateProgress() {
        if (!attachedToWindow || report == null) {
            return;
        } else if (dragging) {
            return;
        }

        // Negative values from the report are clamped to 0 before they reach the labels and bar.
        long position = Math.max(report.currentPosition(), 0);
        long duration = Math.max(report.duration(), 0);
        // The buffered position is not clamped; getProgressBarValue scales it in the same way for
        // the secondary progress.
        long buffer = report.currentBuffer();
        positionView.setText(stringForTime(position));
        durationView.setText(stringForTime(duration));
        seekBar.setProgress(getProgressBarValue(position));
        seekBar.setSecondaryProgress(getProgressBarValue(buffer));
    }

    /**
     * Scales a millisecond position into the bar range using the report's unclamped duration. A
     * zero duration gives 0 instead of dividing by zero. For example, 45000 ms of a 180000 ms
     * video gives 45000 * 1000 / 180000 = 250.
     */
    private int getProgressBarValue(long position) {
        int progressValue = 0;
        if (report != null) {
            long duration = report.duration();
            if (duration != 0) {
                progressValue = (int) (position * SEEK_BAR_MAX / duration);
            }
        }
        return progressValue;
    }

    /**
     * The inverse of getProgressBarValue: bar value 250 with a duration of 180000 gives 250 *
     * 180000 / 1000 = 45000 ms. It multiplies before dividing, in long arithmetic, so the result
     * keeps millisecond precision.
     */
    private long getPositionValue(int progressBarValue) {
        long value;
        if (report == null) {
            value = 0;
        } else {
            long duration = report.duration();
            value = progressBarValue * duration / SEEK_BAR_MAX;
        }

        return value;
    }

    private String stringForTime(long timeMs) {
        // Rounds to the nearest second, so 59500 ms shows as 01:00 and 59499 ms as 00:59. Minutes
        // are not folded into hours, so 3725000 ms shows as 62:05.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60;
        stringBuilder.setLength(0);
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private class ComponentListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        @Override
        public void onClick(View v) {
            // Every click is ignored until a player is attached.
            if (report == null) {
                return;
            }
            if (v == playButton) {
                // The requested new state: true asks to play, because playback is currently not
                // allowed.
                boolean play = !report.allowPlay();
                player.play(play);
                for (Listener listener : listeners) {
                    listener.onPlayPauseButtonClicked(play);
                }
                // Reads allowPlay again after the command, so the icon follows what the report
                // says rather than the requested value.
                updatePlayButton();
            } else if (v == scaleButton) {
                for (Listener listener : listeners) {
                    // Listeners and the posted event both receive the target orientation, which is
                    // the opposite of the current one.
                    listener.onOrientationButtonClicked(!landscape);
                }
                setVisible(false);
                // DefaultOrientationComp acts on this event and performs the actual switch.
                PlayerEvent.post(Events.CONTROL_ORIENTATION_BTN_CLICK, !landscape);
            } else {
                int state = report.state();
                // A tap on the background toggles the overlay, except when ended or idle or while
                // preparing.
                boolean allowShow = state != Player.STATE_END
                        && state != Player.STATE_IDLE
                        && !report.preparing();

                if (allowShow) {
                    setVisible(!isVisible());
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (report == null) {
                return;
            }
            if (fromUser) {
                // Only a user drag rewrites the position label, taking the time from the thumb's
                // value; updateProgress has already set the label for programmatic changes.
                positionView.setText(stringForTime(getPositionValue(progress)));
            }
            for (Listener listener : listeners) {
                // Listeners get the player's current position, not the dragged value, on every
                // change, including programmatic ones.
                listener.onProgressChanged(report.currentPosition(), fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (report == null) {
                return;
            }
            // Cancels the auto-hide so the overlay stays up during the drag; onStopTrackingTouch
            // schedules it again.
            removeCallbacks(hideAction);
            dragging = true;
            startTrackingPosition = report.currentPosition();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // With no report attached getPositionValue gives 0 as the target, and nothing seeks.
            hideDelayed();
            dragging = false;
            // The target comes from the final thumb value. For example, 500 on a 120000 ms video
            // seeks to 60000 ms.
            long target = getPositionValue(seekBar.getProgress());
            if (player != null) {
                player.seekTo(target);
            }
            for (Listener listener : listeners) {
                listener.onProgressSkipped(startTrackingPosition, target);
            }
            startTrackingPosition = 0;
        }
    }

    private class PlayerListener extends SimplePlayerListener {
        @Override
        public void onStateChanged(int playbackState) {
            switch (playbackState) {
                case Player.STATE_END:
                    // Ending forces the overlay hidden, matching the tap rule that will not show
                    // it in that state.
                    setVisible(false);
                    break;
                default:
                    break;
            }
            // Only the buffering state hides the button; every other state shows it again.
            boolean loading = playbackState == Player.STATE_BUFFERING;
            // While buffering the play button is removed from the layout.
            playButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPrepared() {
            // Refreshes the labels and bar once preparation finishes, so the duration appears
            // before any elapsed-time tick.
            updateProgress();
        }

        @Override
        public void onError(PlayerFailure error) {
            setVisible(false);
        }

        @Override
        public void onTimeElapsed(long playTime) {
            // Each elapsed-time tick refreshes the labels and bar unless the user is dragging.
            updateProgress();
        }
    }
}
