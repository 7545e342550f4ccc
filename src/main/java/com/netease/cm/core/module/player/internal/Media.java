/*
 * Holds one or more media Uris plus playback flags that callers set and read: whether play is
 * allowed and a start position. uri and toString read the entry at index, which starts at 0, so a
 * Media built with no arguments throws ArrayIndexOutOfBoundsException there. equals and hashCode
 * keep Object identity, so two Media with equal Uris are not equal.
 */
package com.netease.cm.core.module.player.internal;

import android.net.Uri;

public class Media {
    private Uri[] uri;
    private boolean play;
    private long position;
    private int index;

    public Media(Uri... uri) {
        this.uri = uri;
    }

    public boolean play() {
        return play;
    }

    public long position() {
        return position;
    }

    public Uri uri() {
        return uri[index];
    }

    public void allowPlay(boolean play) {
        this.play = play;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return uri[index].toString();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
