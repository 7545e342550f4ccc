package com.netease.cloud.nos.android.exception;

/** Stand-in for the NOS upload SDK's exception for a missing file, token, bucket or object name. */
public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
