package com.netease.cloud.nos.android.exception;

/** Stand-in for the NOS upload SDK's exception for a bad chunk size (the stand-in's size is fixed). */
public class InvalidChunkSizeException extends Exception {
}
