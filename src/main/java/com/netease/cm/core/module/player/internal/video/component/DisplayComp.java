/*
 * A display component that reports each new Surface through its listener.
 */
package com.netease.cm.core.module.player.internal.video.component;

import android.view.Surface;

public interface DisplayComp extends VideoComp {
    public void addListener(Listener listener);

    public static interface Listener {
        public void onSurfaceUpdate(Surface surface);
    }
}
