/*
 * Receives an event as an int code with an Object payload.
 */
package com.netease.cm.core.module.player.internal.event;

public interface Subscriber {
    public void onEvent(int what, Object obj);
}
