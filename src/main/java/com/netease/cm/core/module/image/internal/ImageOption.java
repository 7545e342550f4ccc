/*
 * Carries every setting of one image request and hands itself to its Engine through display() or
 * download(). Builder gathers the source, container, target, size, transformations, placeholder
 * and error ids, priority, decode format, strategies and listeners, then copies them into an
 * ImageOption through build(). option() lets one prepared ImageOption act as a template. Its
 * non-null and non-zero settings override the builder's own, and its listeners are appended. The
 * built option holds the same listener list object as its builder, so listeners added to the
 * builder later also appear in options built earlier.
 */
package com.netease.cm.core.module.image.internal;

import android.widget.ImageView;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Priority;
import com.netease.cm.core.module.image.internal.strategy.DiskCacheStrategy;
import com.netease.cm.core.module.image.internal.strategy.LoaderStrategy;
import com.netease.cm.core.utils.DataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载的配置
 */
public class ImageOption<Source> {

    private Engine engine;
    private ContainerHolder containerHolder;
    private List<LoadListener<Source>> listeners;

    private Target target;
    private Source source;
    private int[] size;
    private Transformation[] transformations;

    private int placeholderId;
    private int errorResId;
    private Priority priority;
    private DecodeFormat decodeFormat;
    private LoaderStrategy loaderStrategy;
    private DiskCacheStrategy diskCacheStrategy;

    /**
     * Copies references only, so the listener list, size array and transformation array are shared
     * with the builder.
     */
    private ImageOption(Builder<Source> builder) {
        this.engine = builder.engine;
        this.containerHolder = builder.containerHolder;
        this.listeners = builder.listeners;

        this.target = builder.target;
        this.source = builder.source;
        this.placeholderId = builder.placeholderId;
        this.errorResId = builder.errorResId;
        this.size = builder.size;
        this.transformations = builder.transformations;
        this.priority = builder.priority;
        this.decodeFormat = builder.decodeFormat;
        this.loaderStrategy = builder.loaderStrategy;
        this.diskCacheStrategy = builder.diskCacheStrategy;
    }

    public Engine getEngine() {
        return engine;
    }

    public ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public List<LoadListener<Source>> getListeners() {
        return listeners;
    }

    public int[] getSize() {
        return size;
    }

    public Transformation[] getTransformations() {
        return transformations;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Target getTarget() {
        return target;
    }

    public Source getSource() {
        return source;
    }

    public Priority getPriority() {
        return priority;
    }

    public DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }

    public LoaderStrategy getLoaderStrategy() {
        return loaderStrategy;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * Delegates to the engine given to the Builder; an option built with the no-argument Builder
     * has no engine.
     */
    public void display() {
        engine.display(this);
    }

    public Call<File> download() {
        return engine.download(this);
    }


    public static class Builder<Source> {

        private Engine engine;
        private ContainerHolder containerHolder;
        /**
         * Starts empty and is only ever appended to, by listener() and option(), so duplicates are
         * kept and each one is notified.
         */
        private List<LoadListener<Source>> listeners = new ArrayList<>();

        private Target target;
        private Source source;
        private int[] size;
        private Transformation[] transformations;

        private int placeholderId;
        private int errorResId;
        private Priority priority;
        private DecodeFormat decodeFormat;
        private LoaderStrategy loaderStrategy;
        private DiskCacheStrategy diskCacheStrategy;

        /**
         * Leaves engine, container and source null, so the result is only useful as a template for
         * option() on another builder, which reads just the display settings and listeners.
         */
        public Builder() {
        }

        public Builder(Engine engine, ContainerHolder containerHolder, Source source) {
            this.engine = engine;
            this.containerHolder = containerHolder;
            this.source = source;
        }

        /**
         * Merges a template into this builder without touching engine, container or source. Each
         * reference setting is taken only when the template's value is non-null, and each resource
         * id only when it is non-zero. For example, with placeholder 5 here, a template
         * placeholder of 0 keeps 5, while a template placeholder of 7 replaces it.
         */
        public Builder<Source> option(ImageOption<Source> imgOption) {
            if (DataUtils.valid(imgOption.getListeners())) {
                listeners.addAll(imgOption.getListeners());
            }

            target = imgOption.getTarget() == null ? target : imgOption.getTarget();
            size = imgOption.getSize() == null ? size : imgOption.getSize();
            transformations = imgOption.getTransformations() == null ? transformations : imgOption.getTransformations();
            // Zero counts as unset for ids, so a template cannot reset an id back to 0.
            placeholderId = imgOption.getPlaceholderId() == 0 ? placeholderId : imgOption.getPlaceholderId();
            errorResId = imgOption.getErrorResId() == 0 ? errorResId : imgOption.getErrorResId();
            priority = imgOption.getPriority() == null ? priority : imgOption.getPriority();
            decodeFormat = imgOption.getDecodeFormat() == null ? decodeFormat : imgOption.getDecodeFormat();
            loaderStrategy = imgOption.getLoaderStrategy() == null ? loaderStrategy : imgOption.getLoaderStrategy();
            diskCacheStrategy = imgOption.getDiskCacheStrategy() == null ? diskCacheStrategy : imgOption.getDiskCacheStrategy();
            return this;
        }

        /**
         * 资源的目标大小，不是ImageView的大小
         */
        public Builder<Source> size(int width, int height) {
            // Stored as {width, height}; GlideDownloadCall reads index 0 as width and index 1 as
            // height, and a null array means original size.
            this.size = new int[]{width, height};
            return this;
        }

        /**
         * Calling transform() with no arguments stores an empty, non-null array, which option() on
         * another builder would still copy over that builder's transformations.
         */
        public Builder<Source> transform(Transformation... transformation) {
            this.transformations = transformation;
            return this;
        }

        public Builder<Source> priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder<Source> decodeFormat(DecodeFormat decodeFormat) {
            this.decodeFormat = decodeFormat;
            return this;
        }

        public Builder<Source> loaderStrategy(LoaderStrategy loaderStrategy) {
            this.loaderStrategy = loaderStrategy;
            return this;
        }

        public Builder<Source> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder<Source> listener(LoadListener<Source> listener) {
            this.listeners.add(listener);
            return this;
        }

        public Builder<Source> placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public Builder<Source> error(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public ImageOption<Source> build() {
            return new ImageOption<>(this);
        }

        /**
         * Sets the target just before building, so this replaces any target set through option();
         * GlideEngine sends an ImageViewTarget straight into the view.
         */
        public void display(ImageView imageView) {
            this.target = new ImageViewTarget(imageView);
            build().display();
        }

        /**
         * A null target is allowed here; GlideEngine wraps it in CustomTarget, which then ignores
         * the loaded drawable.
         */
        public void display(Target target) {
            this.target = target;
            build().display();
        }

        /**
         * Builds and returns an unstarted Call; nothing loads until execute() or enqueue() is
         * called on it.
         */
        public Call<File> download() {
            return build().download();
        }
    }

}
