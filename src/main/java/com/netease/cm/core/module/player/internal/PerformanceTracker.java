/*
 * Measures how long preparation takes. The PLAYER_PREPARE event records a start timestamp, and the
 * player's onPrepared callback logs the elapsed uptime. For example, prepare at 10000 ms and
 * prepared at 10350 ms logs 350. It needs both the event subscription and attach(), which
 * PlayerModule.addComponent sets up together.
 */
package com.netease.cm.core.module.player.internal;

import android.os.SystemClock;

import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Component;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.SimplePlayerListener;

public class PerformanceTracker implements Component {

    private static final String TAG = "PlayerModule - PerformanceTracker";

    private PlayerListener playerListener;
    private Player player;
    private long startTime;

    public PerformanceTracker() {
        this.playerListener = new PlayerListener();
    }

    @Override
    public void attach(Player player) {
        // Detaching first removes the listener from any previously attached player, so one tracker
        // never listens to two reports.
        detach();
        this.player = player;
        this.player.report().addListener(playerListener);
    }

    @Override
    public void detach() {
        if (player != null) {
            player.report().removeListener(playerListener);
        }
        player = null;
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getId()) {
            case Events.PLAYER_PREPARE:
                startTime = SystemClock.uptimeMillis();
                break;
        }
    }

    private class PlayerListener extends SimplePlayerListener {

        @Override
        public void onPrepared() {
            // If onPrepared arrives with no earlier PLAYER_PREPARE event, startTime is still 0 and
            // the logged value is the whole uptime.
            final long prepareMs = SystemClock.uptimeMillis() - startTime;
            NTLog.i(TAG, "onPrepared --- " + prepareMs);
        }

    }

}
