package com.netease.cm.core.extension.videoview;

import android.view.Surface;

import com.netease.cm.core.module.player.Component;

/**
 * This is one of basic video components, which is a basic interface for its implementation.
 * 'DisplayComp' is the main video view part, so usually don't implement this.
 *
 * @see VideoComponent
 */
public interface DisplayComp extends Component {
    void addListener(Listener l);

    interface Listener {
        /**
         * May be called again whenever the display replaces its surface, and the player should be
         * handed each new one.
         */
        void onSurfaceUpdate(Surface surface);
    }
}
