package com.netease.cm.core.extension.videoview;

import com.netease.cm.core.module.player.Component;

/**
 * This is one of basic video components, which is a basic interface for its implementation.
 * 'OrientationComp' can help you switch between two modes more easily, in general, setup it
 * in a 'VideoView' is enough, so don't need to implement this.
 *
 * @see VideoComponent
 */
public interface OrientationComp extends Component {
    /**
     * Values accepted by setOrientation.
     */
    int ORIENTATION_PORTRAIT = 1;
    int ORIENTATION_LANDSCAPE = 2;

    void setOrientation(int orientation);

    void addListener(Listener l);

    interface Listener {
        /**
         * Reports the new mode as a flag rather than one of the orientation constants.
         */
        void onOrientationChanged(boolean landscape);
    }
}
