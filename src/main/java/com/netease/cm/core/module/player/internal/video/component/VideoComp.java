/*
 * A video component: attach gives it a Player.Report and a Poster, detach unbinds it, and as a
 * Subscriber it receives events.
 */
package com.netease.cm.core.module.player.internal.video.component;

import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.internal.event.Poster;
import com.netease.cm.core.module.player.internal.event.Subscriber;

public interface VideoComp extends Subscriber {
    public void attach(Player.Report report, Poster poster);
    public void detach();
}
