package com.netease.cm.core.extension.videoview;

import com.netease.cm.core.module.player.Component;

/**
 * This is one of basic video components, which is a basic interface for its implementation.
 * Thus, if you want to create your own control component for video view, you can implement this 'ControlComp'
 * interface and setup it into the target 'VideoView'.
 *
 * @see VideoComponent
 */
public interface ControlComp extends Component {

    void setVisible(boolean visible);

    boolean isVisible();

    void addListener(Listener l);

    interface Listener {
        void onControlCompStateChanged(boolean visible);

        /**
         * The flag is passed through as the clicked state without further meaning here.
         */
        void onPlayPauseButtonClicked(boolean play);

        void onOrientationButtonClicked(boolean landscape);

        /**
         * Both values are positions, giving where a skip started and where it ended.
         */
        void onProgressSkipped(long from, long to);

        void onProgressChanged(long newProgress, boolean fromUser);
    }
}
