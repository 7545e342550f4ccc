/*
 * Fluent holder of share content. Each setter stores one field and returns this, so calls chain,
 * as in new ShareArgs().setTitle(t).setWebUrl(u). No field is required or validated, so any field
 * may stay null, and each target's createMsg chooses which fields it reads.
 */
package com.netease.share.base;

import android.graphics.Bitmap;

/**
 * What to share; each target picks the fields its message type takes (music, video, web page, image, text).
 */
public class ShareArgs {

    /**
     * Plain strings with no length limit applied here; any trimming a target's SDK needs is left
     * to that target.
     */
    private String title;
    private String content;
    private String localPath;
    private String netImage;
    private String musicUrl;
    private String videoUrl;
    private String webUrl;
    /**
     * Bitmaps are stored by reference, not copied, so the caller must keep them usable until the
     * share has been sent.
     */
    private Bitmap defaultThumb;
    private Bitmap localImage;

    public String getTitle() {
        return title;
    }

    /**
     * Returning this is what allows the chained calls; every setter below follows the same
     * pattern.
     */
    public ShareArgs setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ShareArgs setContent(String content) {
        this.content = content;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public ShareArgs setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getNetImage() {
        return netImage;
    }

    public ShareArgs setNetImage(String netImage) {
        this.netImage = netImage;
        return this;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public ShareArgs setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ShareArgs setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public ShareArgs setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public Bitmap getDefaultThumb() {
        return defaultThumb;
    }

    public ShareArgs setDefaultThumb(Bitmap defaultThumb) {
        this.defaultThumb = defaultThumb;
        return this;
    }

    public Bitmap getLocalImage() {
        return localImage;
    }

    public ShareArgs setLocalImage(Bitmap localImage) {
        this.localImage = localImage;
        return this;
    }
}
