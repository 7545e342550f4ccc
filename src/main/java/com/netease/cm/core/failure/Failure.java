package com.netease.cm.core.failure;

/**
 * The one error type of the framework's calls. Wrapping a cause keeps cause.toString() as the
 * message, which ExecutorCallbackCall reads to spot an OkHttp cancel.
 */
public class Failure extends RuntimeException {

    public Failure(String message) {
        super(message);
    }

    /**
     * The message becomes cause.toString(), such as "java.io.IOException: Canceled".
     */
    public Failure(Throwable cause) {
        super(cause);
    }
}
