/*
 * Holds one playback source and the playback intent that ProtoPlayer applies once preparation
 * finishes. Play permission and resume position are stored here so they survive until the
 * MediaPlayer is ready.
 */
package com.netease.cm.core.module.player;

import android.net.Uri;

public class Media {

    private int index;
    private Uri[] uri;
    private long position;
    private boolean play;

    public Media(Uri... uri) {
        this.uri = uri;
    }

    public boolean play() {
        return play;
    }

    public long position() {
        return position;
    }

    /**
     * index is never assigned here, so this and toString() return the first Uri; an empty array
     * makes both throw ArrayIndexOutOfBoundsException.
     */
    public Uri uri() {
        return uri[index];
    }

    public void allowPlay(boolean play) {
        this.play = play;
    }

    public void setPosition(long position) {
        this.position =  position;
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
