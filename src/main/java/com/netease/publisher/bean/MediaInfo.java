/*
 * Value object for one media-store entry, filled through setters. Only id, type and path take part
 * in equality and hashing, so two equal entries may still differ in size, date, dimensions or
 * orientation. TextUtils.equals treats two nulls as equal, and hashCode counts a null type or path
 * as 0, which keeps equals and hashCode consistent.
 */
package com.netease.publisher.bean;

import android.text.TextUtils;

/**
 * One image ("image") or video ("vedio") of the device's media store. Two entries are the same
 * media when id, type and path agree, so lists find a selected item again in a fresh load.
 */
public class MediaInfo extends BaseBean {
    private long mediaId;
    private String mediaType;
    private String mediaPath;
    private long mediaDuration;
    private long mediaDate;
    private long mediaSize;
    private long mediaWidth;
    private long mediaHeight;
    private int isPrivate;
    private int orientation;

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMediaDate(long mediaDate) {
        this.mediaDate = mediaDate;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMediaWidth(long mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public void setMediaHeight(long mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and it lets an instance of a subclass compare equal.
        if (!(o instanceof MediaInfo)) {
            return false;
        }
        MediaInfo other = (MediaInfo) o;
        // Width, height, size, date, privacy flag and orientation are left out, so an entry
        // reloaded with changed metadata still matches the one picked earlier.
        return mediaId == other.mediaId && TextUtils.equals(mediaType, other.mediaType)
                && TextUtils.equals(mediaPath, other.mediaPath);
    }

    @Override
    public int hashCode() {
        // Folds the long id into an int as Long.hashCode does, XOR of the high and low 32 bits,
        // then mixes in type and path with the factor 31. Example: id 5 with null type and path
        // gives 31*(31*5+0)+0 = 4805.
        return 31 * (31 * (int) (mediaId ^ (mediaId >>> 32)) + (mediaType == null ? 0 : mediaType.hashCode()))
                + (mediaPath == null ? 0 : mediaPath.hashCode());
    }
}
