/*
 * A status component with four status codes. A View can be registered for each code, the current
 * status can be set or cleared, and a listener receives restart and retry clicks.
 */
package com.netease.cm.core.module.player.internal.video.component;

import android.view.View;

public interface StatusComp extends VideoComp {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_BUFFERING = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_ERROR = 4;

    public void addListener(Listener listener);

    public void setupStatusView(int status, View statusView);

    public void setStatus(int status);
    public void clearStatus();

    public static interface Listener {
        public void onRestartClicked();
        public void onRetryClicked();
    }
}
