package com.netease.cm.core.failure;

/**
 * A playback error with the player's error code.
 */
public class PlayerFailure extends Failure {

    private final int code;

    public PlayerFailure(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
