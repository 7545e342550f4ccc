/*
 * Shows player status through views stored in a SparseArray keyed by status code. setStatus hides
 * all of them and then shows the view for the given code, if there is one. Player state changes
 * pick buffering, end or none; the PLAYER_PREPARE event on the bus picks loading; and
 * setupStatusView lets a caller replace or add the view for any code. The restart button drives
 * the player only after attach has supplied one, but it notifies listeners either way.
 */
package com.netease.cm.core.extension.videoview.impl;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.cm.core.extension.videoview.R;
import com.netease.cm.core.extension.videoview.StatusComp;
import com.netease.cm.core.failure.PlayerFailure;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.SimplePlayerListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Overlay that shows one status view at a time, loading, buffering or end, driven by player state
 * and events. Its restart button plays the video again from the start and notifies listeners.
 */
public class DefaultStatusComp extends FrameLayout implements StatusComp {

    private ComponentListener componentListener;
    private PlayerListener playerListener;
    private Player.Report report;
    /**
     * Every value must be non-null, because clearStatus calls setVisibility on each one.
     */
    private SparseArray<View> statusViews;
    private CopyOnWriteArraySet<Listener> listeners;
    private Player player;

    public DefaultStatusComp(@NonNull Context context) {
        this(context, null);
    }

    public DefaultStatusComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultStatusComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view. A subclass layout from getLayoutRes must contain the four ids
        // used below.
        LayoutInflater.from(context).inflate(getLayoutRes(), this);
        componentListener = new ComponentListener();
        playerListener = new PlayerListener();
        listeners = new CopyOnWriteArraySet<>();
        statusViews = new SparseArray<>();
        // Built-in status views: loading, buffering and end. Other keys can be added with
        // setupStatusView.
        statusViews.put(StatusComp.STATUS_LOADING, findViewById(R.id.video_status_loading));
        statusViews.put(StatusComp.STATUS_BUFFERING, findViewById(R.id.video_status_buffering));
        statusViews.put(StatusComp.STATUS_END, findViewById(R.id.video_status_end));
        findViewById(R.id.video_status_restart_btn).setOnClickListener(componentListener);
    }

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.core_video_status_view;
    }

    @Override
    public void addListener(StatusComp.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setStatus(int status) {
        // Hides everything first, so a code with no view leaves nothing showing.
        clearStatus();
        View view = statusViews.get(status);
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    @Override
    public void clearStatus() {
        for (int i = 0, size = statusViews.size(); i < size; i++) {
            statusViews.valueAt(i).setVisibility(GONE);
        }
    }

    @Override
    public void setupStatusView(int status, View view) {
        View oldView = statusViews.get(status);
        // An existing view for the code, whether built-in or added earlier, is removed from this
        // layout before the new one takes its key.
        if (oldView != null) {
            removeView(oldView);
        }
        statusViews.put(status, view);
        // The new view starts hidden like the others and fills this layout; it appears only on the
        // next setStatus with its code.
        view.setVisibility(GONE);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void attach(Player player) {
        this.player = player;
        this.report = player.report();
        this.report.addListener(playerListener);
    }

    @Override
    public void detach() {
        if (report != null) {
            report.removeListener(playerListener);
        }
        player = null;
        report = null;
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getId()) {
            case Events.PLAYER_PREPARE:
                // show the loading view
                setStatus(StatusComp.STATUS_LOADING);
                break;
        }
    }

    private class ComponentListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.video_status_restart_btn) {
                // Clears the end view at once, before the player reports any new state.
                clearStatus();
                if (player != null) {
                    player.stop();
                    player.prepare();
                    player.seekTo(0L);
                }
                // Listeners are told even when no player is attached.
                for (Listener listener : listeners) {
                    listener.onRestartClicked();
                }
            }
        }
    }

    private class PlayerListener extends SimplePlayerListener {

        @Override
        public void onStateChanged(int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    // Idle and ready both clear, so the loading view set by PLAYER_PREPARE stays
                    // until one of these states or onPrepared replaces it.
                    clearStatus();
                    break;
                case Player.STATE_BUFFERING:
                    // show the buffering view
                    setStatus(StatusComp.STATUS_BUFFERING);
                    break;
                case Player.STATE_READY:
                    clearStatus();
                    break;
                case Player.STATE_END:
                    // show the end view
                    setStatus(StatusComp.STATUS_END);
                    break;
            }
        }

        @Override
        public void onPrepared() {
            // Clears the loading view once preparation finishes, even before the state reaches
            // ready.
            clearStatus();
        }

        @Override
        public void onError(PlayerFailure error) {
            // The error status has no built-in view, so an error only clears the display unless a
            // view was registered for it with setupStatusView.
            setStatus(StatusComp.STATUS_ERROR);
        }
    }
}
