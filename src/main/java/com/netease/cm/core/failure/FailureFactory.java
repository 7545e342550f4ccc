package com.netease.cm.core.failure;

public class FailureFactory {

    public static Failure createCancelledFailure() {
        // "Canceled" is the same word OkHttp uses as the message of its cancel IOException.
        return new Failure("Canceled");
    }

    /** A Failure passes through; a null cause (Glide may report none) gives a plain failure. */
    public static Failure createDecorFailure(Throwable e) {
        if (e instanceof Failure) {
            // Returned as is, so a Failure is never wrapped twice and keeps its own message.
            return (Failure) e;
        }
        return e == null ? new Failure("unknown") : new Failure(e);
    }

    public static PlayerFailure createPlayerFailure(int code, String msg) {
        return new PlayerFailure(code, msg);
    }
}
