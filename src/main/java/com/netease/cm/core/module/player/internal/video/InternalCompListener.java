/*
 * An adapter with an empty body for every callback of the control, display, status and orientation
 * component listeners, so one object can be registered with all four kinds of component. A
 * subclass overrides only the callbacks it handles; the rest stay no-ops.
 */
package com.netease.cm.core.module.player.internal.video;

import android.view.Surface;

import com.netease.cm.core.module.player.internal.video.component.ControlComp;
import com.netease.cm.core.module.player.internal.video.component.DisplayComp;
import com.netease.cm.core.module.player.internal.video.component.OrientationComp;
import com.netease.cm.core.module.player.internal.video.component.StatusComp;

/**
 * Has no state, so one instance can be shared by many components.
 */
public class InternalCompListener implements ControlComp.Listener, DisplayComp.Listener, StatusComp.Listener, OrientationComp.Listener {
    @Override
    public void onSurfaceUpdate(Surface surface) {
    }

    @Override
    public void onControlCompStateChanged(boolean visible) {
    }

    @Override
    public void onProgressChanged(long progress, boolean fromUser) {
    }

    @Override
    public void onProgressSkipped(long progress, long newProgress) {
    }

    @Override
    public void onPlayPauseButtonClicked(boolean play) {
    }

    @Override
    public void onOrientationButtonClicked(boolean landscape) {
    }

    @Override
    public void onOrientationChanged(boolean landscape) {
    }

    @Override
    public void onRestartClicked() {
    }

    @Override
    public void onRetryClicked() {
    }
}
