/*
 * A subscriber that PlayerModule subscribes to player events, then attaches to itself, and on
 * removal unsubscribes and detaches.
 */
package com.netease.cm.core.module.player;

import com.netease.cm.core.module.event.Subscriber;

public interface Component extends Subscriber {

    void attach(Player player);

    void detach();

}
