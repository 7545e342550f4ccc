/*
 * An orientation component that is set to portrait or landscape with the two constants below. Its
 * listener reports changes as a landscape flag.
 */
package com.netease.cm.core.module.player.internal.video.component;

public interface OrientationComp extends VideoComp {
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    public void addListener(Listener listener);

    public void setOrientation(int orientation);

    public static interface Listener {
        public void onOrientationChanged(boolean landscape);
    }
}
