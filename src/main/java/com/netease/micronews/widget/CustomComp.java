/*
 * Mute-toggle overlay placed over the player, which also watches playback state. attach registers
 * a state listener on the player's report and detach removes it. onEvent sets isFirst again on
 * PLAYER_PREPARE, and the next STATE_READY clears it and calls PlayerHelper.checkVolume, so the
 * check runs once per prepared source rather than on every resume. The button label follows the
 * mute events the component receives, not its own clicks.
 */
package com.netease.micronews.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Component;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.SimplePlayerListener;
import com.netease.micronews.R;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.core.util.SystemUtils;

/**
 * Mute button over the video. Each new player starts at full volume, so the stored mute flag is
 * applied when a prepared source first plays (isFirst).
 */
public class CustomComp extends FrameLayout implements Component {

    /**
     * Static and public, so it is shared by every CustomComp: a PLAYER_PREPARE seen by one
     * instance re-arms the check for all of them.
     */
    public static boolean isFirst = true;

    private final TextView mMuteBtn;
    private Player.Report mReport;

    private final SimplePlayerListener mPlayerListener = new SimplePlayerListener() {
        @Override
        public void onStateChanged(int state) {
            // STATE_READY: 播放中
            if (state == Player.STATE_READY && isFirst) {
                // Cleared before checkVolume is called, so later READY states, such as after a
                // pause, do not repeat the check.
                isFirst = false;
                PlayerHelper.checkVolume();
            }
        }
    };

    public CustomComp(Context context) {
        super(context);
        mMuteBtn = new TextView(context);
        // 6dp of padding, halved vertically: at density 3.0 that is 18px horizontally and 9px
        // vertically.
        int padding = (int) SystemUtils.dp2px(6);
        mMuteBtn.setPadding(padding, padding / 2, padding, padding / 2);
        mMuteBtn.setTextColor(Color.WHITE);
        // ARGB black with alpha 0x99 (153 of 255, about 60% opaque).
        mMuteBtn.setBackgroundColor(0x99000000);
        mMuteBtn.setText(R.string.biz_video_mute);
        mMuteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks PlayerHelper to toggle; the label changes when the mute event later
                // reaches onEvent.
                PlayerHelper.toggleMute();
            }
        });
        // Pinned to the top-right corner, with the same margin on every side.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        lp.setMargins(padding, padding, padding, padding);
        addView(mMuteBtn, lp);
    }

    @Override
    public void attach(Player player) {
        // The report is kept so that detach can remove the same listener.
        mReport = player.report();
        mReport.addListener(mPlayerListener);
    }

    @Override
    public void detach() {
        // A detach before any attach, or a second detach, does nothing.
        if (mReport != null) {
            mReport.removeListener(mPlayerListener);
            mReport = null;
        }
    }

    @Override
    public void onEvent(Event event) {
        // PLAYER_PREPARE re-arms the volume check for the next READY state; in the other branch
        // the event obj is read as a Boolean, where TRUE shows the mute label and anything else,
        // null included, shows the sound label.
        if (event.getId() == Events.PLAYER_PREPARE) {
            isFirst = true;
        } else if (event.getId() == 123) {
            // 123: 静音状态变化，obj为是否静音
            mMuteBtn.setText(Boolean.TRUE.equals(event.getObj()) ? R.string.biz_video_mute : R.string.biz_video_sound);
        }
    }
}
