/*
 * Sends an event as an int code with an Object payload.
 */
package com.netease.cm.core.module.player.internal.event;

public interface Poster {
    public void post(int what, Object obj);
}
