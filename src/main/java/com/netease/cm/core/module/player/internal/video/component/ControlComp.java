/*
 * A control component with a visibility flag that can be read and set. Its listener reports
 * visibility changes, progress changes, progress skips, play/pause clicks and orientation-button
 * clicks.
 */
package com.netease.cm.core.module.player.internal.video.component;

public interface ControlComp extends VideoComp {
    public boolean isVisible();
    public void setVisible(boolean visible);

    public void addListener(Listener listener);
    public static interface Listener {
        public void onControlCompStateChanged(boolean visible);
        public void onProgressChanged(long progress, boolean fromUser);
        /**
         * Carries both the old and the new position. VideoView seeks to newProgress.
         */
        public void onProgressSkipped(long progress, long newProgress);
        public void onPlayPauseButtonClicked(boolean play);
        public void onOrientationButtonClicked(boolean landscape);
    }
}
