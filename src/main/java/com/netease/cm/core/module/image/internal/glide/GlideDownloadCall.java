/*
 * Downloads an ImageOption's source to a local file through Glide's downloadOnly, as a Call that
 * can run only once. execute() resolves a RequestManager from the option's container, lets
 * OptionProcessor create and configure the request, and notifies listeners of start. It then
 * blocks on the FutureTarget and notifies success or failure. cancel() may come from another
 * thread: it sets a flag that execute() checks before starting, and it cancels the FutureTarget if
 * one already exists.
 */
package com.netease.cm.core.module.image.internal.glide;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.netease.cm.core.Core;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.ICallback;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.failure.FailureFactory;
import com.netease.cm.core.module.image.internal.ImageOption;

import java.io.File;
import java.util.concurrent.Callable;

public class GlideDownloadCall<Source> implements Call<File> {

    /**
     * Volatile so a cancel or execute seen on one thread is visible to another thread running or
     * cancelling this call.
     */
    private volatile boolean executed;
    private volatile boolean cancelled;

    private FutureTarget<File> target;
    private ImageOption<Source> imageOption;
    private OptionProcessor optionProcessor;

    public GlideDownloadCall(ImageOption<Source> imageOption, OptionProcessor optionProcessor) {
        this.imageOption = imageOption;
        this.optionProcessor = optionProcessor;
    }

    @Override
    public File execute() throws Failure {
        // A second execute on the same instance throws; use copy() to run the same download again.
        if (!executed) {
            executed = true;
        } else {
            throw new IllegalStateException("Already executed.");
        }
        if (cancelled) {
            throw FailureFactory.createCancelledFailure();
        }

        RequestManager requestManager = GlideUtils.getRequestManager(imageOption.getContainerHolder());
        // A null manager means the container's Activity or Fragment is gone, so this is reported
        // as a cancellation, not an error.
        if (requestManager == null) {
            throw FailureFactory.createCancelledFailure();
        }

        DrawableTypeRequest<Source> request = optionProcessor.load(requestManager, imageOption);
        // Returns null without notifying any listener when no request could be made for the
        // source.
        if (request == null) {
            return null;
        }

        optionProcessor.applyOption(request, imageOption);
        optionProcessor.notifyLoadStarted(imageOption);

        // Reads width and height from the option's size array, which Builder.size stores in that
        // order.
        int[] size = imageOption.getSize();
        if (size == null) {
            // 未指定大小时按原图大小下载
            target = request.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        } else {
            target = request.downloadOnly(size[0], size[1]);
        }

        // Any exception from get(), including the one raised after cancel(), is wrapped by
        // createDecorFailure, reported to listeners and rethrown.
        try {
            File result = target.get();
            // The memory-cache flag is always false here, because the result is a downloaded file.
            optionProcessor.notifyLoadSuccess(imageOption, false);
            return result;
        } catch (Exception e) {
            Failure failure = FailureFactory.createDecorFailure(e);
            optionProcessor.notifyLoadFailed(imageOption, failure);
            e.printStackTrace();
            throw failure;
        }
    }

    @Override
    public void enqueue() {
        // Runs without a callback, so the result and any failure are not delivered to the caller.
        enqueue(null);
    }

    @Override
    public void enqueue(final ICallback<File> callback) {
        // Wraps execute() in a Callable and hands it to Core.task(), so the single-run rule and
        // the cancellation checks still apply.
        Core.task().call(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return GlideDownloadCall.this.execute();
            }
        }).enqueue(callback);
    }

    @Override
    public void cancel() {
        // Set before touching the target, so an execute() that has not yet reached its cancel
        // check will throw instead of starting.
        cancelled = true;

        FutureTarget<File> futureTarget;
        // Copies the field under the lock, then cancels outside it; a null target means the
        // download has not started yet, and only the flag takes effect.
        synchronized (this) {
            futureTarget = target;
        }
        if (futureTarget != null) {
            futureTarget.cancel(true);
        }
    }

    @Override
    public boolean isCancelled() {
        // Also reports true when Glide's FutureTarget was cancelled, even if cancel() here was
        // never called.
        if (cancelled) {
            return true;
        }
        synchronized (this) {
            return target != null && target.isCancelled();
        }
    }

    @Override
    public Call<File> copy() {
        // Makes a fresh, unexecuted call that shares the same option and processor.
        return new GlideDownloadCall<>(imageOption, optionProcessor);
    }
}
