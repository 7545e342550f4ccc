package com.netease.cm.core.module.image.internal.glide;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.netease.cm.core.Core;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.image.internal.ContainerHolder;
import com.netease.cm.core.module.image.internal.Engine;
import com.netease.cm.core.module.image.internal.ImageOption;
import com.netease.cm.core.module.image.internal.ImageViewTarget;
import com.netease.cm.core.module.image.internal.Target;

import java.io.File;

public class GlideEngine implements Engine {

    private static final String TAG = "GlideEngine";

    private OptionProcessor optionProcessor;

    public GlideEngine() {
        this.optionProcessor = new OptionProcessor();
    }

    @Override
    public <Source> void display(ImageOption<Source> imgOption) {
        // An invalid container makes display quietly do nothing. Listeners are never called in
        // that case.
        RequestManager requestManager = GlideUtils.getRequestManager(imgOption.getContainerHolder());
        if (requestManager == null) {
            NTLog.i(TAG, "requestManager == null");
            return;
        }

        DrawableTypeRequest<Source> request = requestManager.load(imgOption.getSource());
        if (request == null) {
            NTLog.i(TAG, "request == null");
            return;
        }

        // Zero ids are passed on as given, meaning no placeholder or error image.
        request.placeholder(imgOption.getPlaceholderId());
        request.error(imgOption.getErrorResId());

        //不需要动画效果
        request.dontAnimate();

        // Options are applied after the placeholder and error setup, so values set here may
        // override them.
        optionProcessor.applyOption(request, imgOption);
        optionProcessor.notifyLoadStarted(imgOption);

        Target target = imgOption.getTarget();
        // An ImageViewTarget loads straight into the view. Any other target, null included, is
        // wrapped in CustomTarget.
        if (target instanceof ImageViewTarget) {
            request.into(((ImageViewTarget) target).getImageView());
        } else {
            request.into(new CustomTarget(target));
        }
    }

    @Override
    public <Source> Call<File> download(ImageOption<Source> option) {
        return new GlideDownloadCall<>(option, optionProcessor);
    }

    @Override
    public void clearDiskCache() {
        Glide.get(Core.context()).clearDiskCache();
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(Core.context()).clearMemory();
    }

    @Override
    public void trimMemory() {
        // 40 is the trim level passed on to Glide.
        Glide.get(Core.context()).trimMemory(40);
    }

    @Override
    public boolean existDiskCache(String key) {
        return Glide.existDiskCache(Core.context(), key);
    }

    @Override
    public File findDiskCache(String key) {
        return Glide.findDiskCache(Core.context(), key);
    }

    @Override
    public void pauseRequests(ContainerHolder holder) {
        RequestManager requestManager = GlideUtils.getRequestManager(holder);
        if (requestManager != null) {
            requestManager.pauseRequests();
        }
    }

    @Override
    public void resumeRequests(ContainerHolder holder) {
        RequestManager requestManager = GlideUtils.getRequestManager(holder);
        if (requestManager != null) {
            requestManager.resumeRequests();
        }
    }

    private static class CustomTarget extends SimpleTarget<GlideDrawable> {

        private Target target;

        public CustomTarget(Target target) {
            this.target = target;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            if (target != null) {
                target.onResourceReady(resource);
            }
        }

        @Override
        public void onDestroy() {
            // Drops the reference when Glide destroys the target, so later results are ignored and
            // the target can be freed.
            target = null;
            super.onDestroy();
        }
    }

}
