package com.netease.cm.core.failure;

/**
 * A playback error; its message starts with the player's error code.
 */
public class PlayerFailure extends Failure {

    public PlayerFailure(int code, String message) {
        // Code 5 with "timeout" gives the message "5: timeout".
        super(code + ": " + message);
    }
}
