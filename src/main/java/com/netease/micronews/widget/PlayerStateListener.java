/*
 * Turns player callbacks into start and end reports, sent to MNGalaxy for the id most recently
 * passed to setVideoId. Its constructor registers the object on Core.player() both as a component
 * and as a report listener, and release() undoes both registrations. A start is reported on
 * PLAYER_PREPARE or on PLAYER_CHANGE_PLAY with true. An end is reported on STATE_END, on
 * PLAYER_CHANGE_PLAY with false, or on PLAYER_STOP. No report is sent while the id is null or
 * empty.
 */
package com.netease.micronews.widget;

import android.text.TextUtils;

import com.netease.cm.core.Core;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Component;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.SimplePlayerListener;
import com.netease.cm.core.utils.WindowUtils;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.common.CommonUtils;

public class PlayerStateListener extends SimplePlayerListener implements Component{

    private String vid;

    private static PlayerStateListener INSTANCE;

    /**
     * The constructor is public, so every instance, not just the shared one, registers itself with
     * the player.
     */
    public PlayerStateListener(){
        Core.player().addComponent(this);
        Core.player().report().addListener(this);
    }
    /**
     * Synchronized lazy creation, so concurrent first calls cannot create and register two
     * listeners.
     */
    public synchronized static PlayerStateListener getInstance(){
        if (INSTANCE == null){
            INSTANCE = new PlayerStateListener();
        }
        return INSTANCE;
    }
    /**
     * Returns this so that callers can chain, as in getInstance().setVideoId(vid).
     */
    public PlayerStateListener setVideoId(String id){
        this.vid = id;
        return this;
    }

    /**
     * attach and detach do nothing; implementing Component only allows this object to be added to
     * the player.
     */
    @Override
    public void attach(Player player) {

    }

    @Override
    public void detach() {

    }

    @Override
    public void onStateChanged(int newState) {
        // STATE_END: 播放完成
        if (Player.STATE_END == newState) {
            // When playback ends in landscape, the app is put back in portrait before the end
            // report is sent.
            if (WindowUtils.isScreenLandscape(MNApplication.getInstance())) {
                CommonUtils.setOrientationPortrait();
            }
            sendVvxEnd();
        }
    }

    @Override
    public void onEvent(Event e) {
        switch (e.getId()){
            case Events.PLAYER_PREPARE:
                NTLog.w("PlayerModule","PLAYER_PREPARE" + vid);
                sendVvxStart();
                break;
            case Events.PLAYER_CHANGE_PLAY:
                NTLog.w("PlayerModule","PLAYER_CHANGE_PLAY" + vid);
                // PLAYER_CHANGE_PLAY carries a Boolean: true reports a start, false reports an end.
                // Any other payload is ignored.
                if (e.getObj() instanceof Boolean){
                    if ((Boolean) e.getObj()){
                        sendVvxStart();
                    } else {
                        sendVvxEnd();
                    }
                }
                break;
            case Events.PLAYER_STOP:
                sendVvxEnd();
                break;
            default:
                break;
        }
    }

    private void sendVvxStart(){
        // TextUtils.isEmpty is true for both null and "", so no report is sent until a non-empty
        // id has been set.
        if (!TextUtils.isEmpty(vid)){
            MNGalaxy.getInstance().sendVvxStart(vid);
        }
    }

    private void sendVvxEnd(){
        if (!TextUtils.isEmpty(vid)){
            MNGalaxy.getInstance().sendVvxEnd(vid);
        }
    }

    public void release(){
        Core.player().removeComponent(this);
        Core.player().report().removeListener(this);
    }
}
