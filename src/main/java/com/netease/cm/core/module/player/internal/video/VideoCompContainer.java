/*
 * Hosts VideoComp components under int keys and binds them to a Player. As a Poster it delivers
 * events to them. It also takes a width-to-height ratio for its own size.
 */
package com.netease.cm.core.module.player.internal.video;

import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.internal.event.Poster;
import com.netease.cm.core.module.player.internal.video.component.VideoComp;

public interface VideoCompContainer extends Poster {
    public void attach(Player player);
    public void detach();

    public void setRatio(float ratio);

    public void setupComponent(int key, VideoComp component);
    public VideoComp component(int key);
}
