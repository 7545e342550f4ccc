/*
 * Maps a Context or a Fragment to a LifecycleManager. On the main thread it walks Activities and
 * ContextWrappers down to a FragmentManager, then finds or adds a tagged headless fragment and
 * returns that fragment's manager; the fragment relays its host's onStart, onStop and onDestroy to
 * the manager. A FragmentActivity uses the support fragment manager, a plain Activity uses the
 * framework one, and a Fragment uses its child fragment manager. In every other case the
 * singleton's applicationManager is returned.
 */
package com.netease.cm.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/**
 * Finds the LifecycleManager of an Activity or Fragment through a headless fragment added to it.
 * The Application, and any call off the main thread, share one manager that never ends.
 */
public class LifecycleManagerRetriever {
    private static final String TAG = "com.netease.cm.core.lifecycle";
    private static final LifecycleManagerRetriever INSTANCE = new LifecycleManagerRetriever();

    /**
     * Returned off the main thread, for the Application, and for any Context that does not unwrap
     * to an Activity.
     */
    private final LifecycleManager applicationManager = new LifecycleManager();

    public static LifecycleManagerRetriever get() {
        return INSTANCE;
    }

    public LifecycleManager get(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper() && !(context instanceof Application)) {
            // FragmentActivity is tested before Activity because it is a subclass; in the reverse
            // order it would always get the framework manager.
            if (context instanceof FragmentActivity) {
                return get(((FragmentActivity) context).getSupportFragmentManager());
            } else if (context instanceof Activity) {
                return get(((Activity) context).getFragmentManager());
            } else if (context instanceof ContextWrapper) {
                // Unwraps one layer per call, so a wrapper around an Activity reaches the Activity
                // on the next call. An Activity is itself a ContextWrapper, which is why it must
                // be checked earlier.
                return get(((ContextWrapper) context).getBaseContext());
            }
        }
        return applicationManager;
    }

    public LifecycleManager get(Fragment fragment) {
        // The thread check is repeated here because fragments do not pass through get(Context).
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return applicationManager;
        }
        return get(fragment.getChildFragmentManager());
    }

    public LifecycleManager get(android.support.v4.app.Fragment fragment) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return applicationManager;
        }
        return get(fragment.getChildFragmentManager());
    }

    private LifecycleManager get(FragmentManager fm) {
        // The tag finds the fragment an earlier call added, so repeated calls on the same
        // FragmentManager return the same manager.
        LifecycleFragment fragment = (LifecycleFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new LifecycleFragment();
            // commitNow adds the fragment at once, so a second call right after this finds it by
            // tag instead of adding another. AllowingStateLoss lets the commit run even after the
            // host has saved its state.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment.manager;
    }

    private LifecycleManager get(android.support.v4.app.FragmentManager fm) {
        SupportLifecycleFragment fragment = (SupportLifecycleFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new SupportLifecycleFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment.manager;
    }

    /** Headless fragment that tells its manager of the host's lifecycle. */
    public static class LifecycleFragment extends Fragment {
        /**
         * One manager per fragment, and so one per host Activity or parent Fragment.
         */
        final LifecycleManager manager = new LifecycleManager();

        @Override
        public void onStart() {
            super.onStart();
            manager.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
            manager.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // LifecycleManager.onDestroy also clears its listeners, so they are released together
            // with the host.
            manager.onDestroy();
        }
    }

    /** The same for support fragments. */
    public static class SupportLifecycleFragment extends android.support.v4.app.Fragment {
        final LifecycleManager manager = new LifecycleManager();

        @Override
        public void onStart() {
            super.onStart();
            manager.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
            manager.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            manager.onDestroy();
        }
    }
}
