/*
 * Carries the Player that PlayerModule uses as its worker. The Builder falls back to a new
 * ProtoPlayer when none was set, so getPlayer() on a built config is never null.
 */
package com.netease.cm.core.module.player;

import com.netease.cm.core.module.player.internal.ProtoPlayer;

public class PlayerConfig {

    private Player player;

    private PlayerConfig(Builder builder) {
        this.player = builder.player;
    }

    public Player getPlayer() {
        return player;
    }

    public static class Builder {

        private Player player;

        public Builder player(Player player) {
            this.player = player;
            return this;
        }

        public PlayerConfig build() {
            if (player == null) {
                // The default is stored back in the builder, so later build() calls on the same
                // builder share this instance.
                player = new ProtoPlayer();
            }
            return new PlayerConfig(this);
        }

    }

}
