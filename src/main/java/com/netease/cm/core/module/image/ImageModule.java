package com.netease.cm.core.module.image;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.netease.cm.core.Core;
import com.netease.cm.core.module.Module;
import com.netease.cm.core.module.image.internal.ContainerHolder;
import com.netease.cm.core.module.image.internal.Engine;
import com.netease.cm.core.module.image.internal.ImageOption;
import com.netease.cm.core.module.image.internal.glide.GlideEngine;

/**
 * Loads images through Glide. with(...) binds a load to an Activity or Fragment, so it stops with
 * it; load(...) alone binds it to the application. Set it up before the first load: Glide reads
 * the config once, through GlideHttpModule.
 */
public class ImageModule extends Module<Engine, ImageConfig> {

    public ImageModule(String name) {
        super(name, null);
    }

    @Override
    protected Engine setupWorker(ImageConfig config) {
        return new GlideEngine();
    }

    /**
     * Each call makes a new Loader. Loads from it are tied to the lifecycle of this context.
     */
    public Loader with(Context context) {
        return new Loader(worker(), new ContainerHolder(context));
    }

    public Loader with(Fragment fragment) {
        return new Loader(worker(), new ContainerHolder(fragment));
    }

    /**
     * Bound to the application context, so the load is not stopped when a screen goes away.
     */
    public <S> ImageOption.Builder<S> load(S source) {
        return with(Core.context()).load(source);
    }

    public static class Loader {
        private final Engine engine;
        private final ContainerHolder holder;

        Loader(Engine engine, ContainerHolder holder) {
            this.engine = engine;
            this.holder = holder;
        }

        public <S> ImageOption.Builder<S> load(S source) {
            return new ImageOption.Builder<>(engine, holder, source);
        }
    }
}
