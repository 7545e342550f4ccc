/*
 * Process-wide registry of callbacks by name. registerObserver adds a Function under a name, the
 * remove methods drop one function, one name or everything, and notify calls each Function of a
 * name, in registration order, with the given arguments. All map access is synchronized on the
 * single instance, while notify runs the callbacks outside that lock.
 */
package com.netease.micronews.business.communication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 观察者管理：进程内唯一实例，按名称登记Function，notify时逐个回调
 */
public class ObservableManager implements ObservableInterface<Function, Object, Object> {

    /**
     * Built eagerly when the class loads; newInstance returns this same object despite its name.
     */
    private static final ObservableManager INSTANCE = new ObservableManager();

    /**
     * LinkedHashSet keeps registration order for notify and ignores a second registration of the
     * same function under the same name.
     */
    private final Map<String, Set<Function>> mObservers = new HashMap<>();

    private ObservableManager() {
    }

    public static ObservableManager newInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void registerObserver(String name, Function function) {
        Set<Function> set = mObservers.get(name);
        if (set == null) {
            set = new LinkedHashSet<>();
            mObservers.put(name, set);
        }
        set.add(function);
    }

    @Override
    public synchronized Set<Function> getObserver(String name) {
        // Returns the registry's own set, not a copy, or null for a name that was never registered
        // or has been removed.
        return mObservers.get(name);
    }

    @Override
    public synchronized void removeObserver(Function function) {
        // Removes the function under every name; names left with empty sets stay in the map, and
        // notify then returns null for them.
        for (Set<Function> set : mObservers.values()) {
            set.remove(function);
        }
    }

    @Override
    public synchronized void removeObserver(String name) {
        mObservers.remove(name);
    }

    @Override
    public synchronized void removeObserver(String name, Function function) {
        Set<Function> set = mObservers.get(name);
        if (set != null) {
            set.remove(function);
        }
    }

    @Override
    public synchronized void clear() {
        mObservers.clear();
    }

    /**
     * 返回最后一个观察者的结果；观察者可在回调中注销，所以遍历副本
     */
    @Override
    public Object notify(String name, Object... p) {
        ArrayList<Function> observers;
        synchronized (this) {
            Set<Function> set = mObservers.get(name);
            if (set == null) {
                return null;
            }
            observers = new ArrayList<>(set);
        }
        Object result = null;
        for (Function function : observers) {
            // Arguments pass through unchanged, and each result replaces the last: with observers
            // returning "a" then "b", notify returns "b". An exception from one callback stops the
            // rest.
            result = function.function(p);
        }
        return result;
    }
}
