package com.igexin.sdk.message;

/** Stand-in for Getui's GTTransmitMessage. */
public class GTTransmitMessage {
    /**
     * Keeps only the payload.
     */
    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
