/*
 * A subscriber that is bound to a Player.Report by attach and unbound by detach.
 */
package com.netease.cm.core.module.player.internal;

import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.internal.event.Subscriber;

public interface Component extends Subscriber {
    public void attach(Player.Report report);
    public void detach();
}
