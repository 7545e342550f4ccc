package com.netease.cm.core.extension.videoview;

import android.view.View;

import com.netease.cm.core.module.player.Component;

/**
 * This is one of basic video components, which is a basic interface for its implementation.
 * 'StatusComp' is used to display its status, such as loading, buffering or ending and so on.
 *
 * @see VideoComponent
 */
public interface StatusComp extends Component {

    /**
     * Default status value for Status Component, which means loading.
     */
    int STATUS_LOADING = 1;
    /**
     * Default status value for Status Component, which means buffering.
     */
    int STATUS_BUFFERING = 2;
    /**
     * Default status value for Status Component, which means ending.
     */
    int STATUS_END = 3;
    /**
     * Default status value for Status Component, which means an error occurs.
     */
    int STATUS_ERROR = 4;


    /**
     * Binds a custom view to one of the STATUS_* values so setStatus can show it.
     */
    void setupStatusView(int status, View view);

    void clearStatus();

    /**
     * Expects one of the STATUS_* values, or one registered through setupStatusView.
     */
    void setStatus(int status);

    void addListener(Listener l);

    interface Listener {
        void onRestartClicked();

        /**
         * Restart follows the end status and retry follows the error status.
         */
        void onRetryClicked();
    }
}
