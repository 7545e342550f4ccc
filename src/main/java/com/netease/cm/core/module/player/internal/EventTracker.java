/*
 * A component that logs each player command posted by PlayerModule, adding the payload for source,
 * play and seek. For example, seekTo(5000) logs "seekTo --- 5000". Other event ids are ignored,
 * and attaching or detaching does nothing because it keeps no player state.
 */
package com.netease.cm.core.module.player.internal;

import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Component;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;

public class EventTracker implements Component {

    private static final String TAG = "PlayerModule - EventTracker";

    @Override
    public void onEvent(Event event) {
        switch (event.getId()) {
            case Events.PLAYER_SOURCE:
                NTLog.i(TAG, "source --- " + event.getObj());
                break;
            case Events.PLAYER_PREPARE:
                NTLog.i(TAG, "prepare");
                break;
            case Events.PLAYER_CHANGE_PLAY:
                NTLog.i(TAG, "play --- " + event.getObj());
                break;
            case Events.PLAYER_SEEK_TO:
                NTLog.i(TAG, "seekTo --- " + event.getObj());
                break;
            case Events.PLAYER_STOP:
                NTLog.i(TAG, "stop");
                break;
            case Events.PLAYER_RELEASE:
                NTLog.i(TAG, "release");
                break;
        }
    }

    @Override
    public void attach(Player player) {

    }

    @Override
    public void detach() {

    }
}
