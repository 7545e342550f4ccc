/*
 * Binds workers to an Android component's lifecycle. Each with(...) overload gets the singleton
 * LifecycleManagerRetriever, asks it for the LifecycleManager of the given Context, platform
 * Fragment or support Fragment, and passes that manager to returnWorker. The three overloads
 * differ only in which retriever lookup they call. What the returned worker does with the manager
 * is left to the subclass, so a caller gets a worker tied to that component rather than the
 * module's shared one.
 */
package com.netease.cm.core.module;

import android.app.Fragment;
import android.content.Context;

import com.netease.cm.core.lifecycle.LifecycleManager;
import com.netease.cm.core.lifecycle.LifecycleManagerRetriever;

public abstract class LifecycleModule<Worker, Config> extends Module<Worker, Config>
{
    public LifecycleModule(String name, Config config) {
        super(name, config);
    }

    public Worker with(Context context) {
        LifecycleManagerRetriever lifecycleManagerRetriever = LifecycleManagerRetriever.get();
        LifecycleManager lifecycleManager = lifecycleManagerRetriever.get(context);
        return returnWorker(lifecycleManager);
    }

    public Worker with(Fragment fragment) {
        LifecycleManagerRetriever lifecycleManagerRetriever = LifecycleManagerRetriever.get();
        LifecycleManager lifecycleManager = lifecycleManagerRetriever.get(fragment);
        return returnWorker(lifecycleManager);
    }

    /**
     * Support-library fragment overload, with the same flow as the platform Fragment one.
     */
    public Worker with(android.support.v4.app.Fragment fragment) {
        LifecycleManagerRetriever lifecycleManagerRetriever = LifecycleManagerRetriever.get();
        LifecycleManager lifecycleManager = lifecycleManagerRetriever.get(fragment);
        return returnWorker(lifecycleManager);
    }

    /**
     * Called by every with overload with the component's manager; HttpModule, for example,
     * registers a cancelling listener here and returns a tagging delegate.
     */
    protected abstract Worker returnWorker(LifecycleManager lifecycleManager);
}
