package com.netease.cm.core.lifecycle;

/**
 * Start, stop and destroy of an Activity or Fragment, told to its listeners.
 */
public interface Lifecycle {

    /**
     * A listener only hears events after it is added; a start that has already happened is not
     * replayed.
     */
    void addListener(Listener listener);

    interface Listener {
        void onStart();

        void onStop();

        void onDestroy();
    }
}
