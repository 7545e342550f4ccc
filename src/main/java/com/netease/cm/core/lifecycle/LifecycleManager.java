package com.netease.cm.core.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lifecycle of one component. Listeners that are equal are kept once; toString() stays the
 * default, as it tags the component's requests.
 */
public class LifecycleManager implements Lifecycle {
    /**
     * Copy-on-write lets a listener add listeners during a dispatch. The running loop keeps its
     * snapshot, so a newly added listener misses the current event.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void onStart() {
        for (Listener listener : listeners) {
            listener.onStart();
        }
    }

    void onStop() {
        for (Listener listener : listeners) {
            listener.onStop();
        }
    }

    void onDestroy() {
        for (Listener listener : listeners) {
            listener.onDestroy();
        }
        // Drops the listeners once the component is gone, so none are held past destroy.
        listeners.clear();
    }
}
