/*
 * No-op Listener so subclasses override only the callbacks they need, such as PerformanceTracker
 * overriding onPrepared alone.
 */
package com.netease.cm.core.module.player;

import com.netease.cm.core.failure.PlayerFailure;

public class SimplePlayerListener implements Player.Report.Listener {
    
    @Override
    public void onStateChanged(int state) {
        
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onError(PlayerFailure error) {

    }

    @Override
    public void onTimeElapsed(long position) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {

    }

}
