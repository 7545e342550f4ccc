package com.netease.pushservice.event;

/** Stand-in for the NetEase push client's Event. */
public class Event {
    private final boolean mSuccess;

    public Event(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
