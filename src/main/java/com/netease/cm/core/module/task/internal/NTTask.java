package com.netease.cm.core.module.task.internal;

import com.netease.cm.core.module.task.internal.base.Task;

/**
 * AsyncTask-like work for NTThreadPool.runNRTask: onPreExecute on the caller's thread,
 * doInBackground on the pool, then onPostExecute, or onCancelled after cancel(), on the main thread.
 */
public abstract class NTTask<Result> extends NTRunnable<Result> implements Task {
    /**
     * Volatile because cancel() may come from any thread, while the flag is read on the main
     * thread.
     */
    private volatile boolean cancelled;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @Override
    public void cancel() {
        // Only sets the flag. Background work that has already started still runs to the end.
        cancelled = true;
    }

    @Override
    public final Result run() {
        return doInBackground();
    }

    @Override
    public final void postOnUiThread(Result result) {
        // Checked on the main thread once doInBackground has returned.
        if (cancelled) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
    }
}
