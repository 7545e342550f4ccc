package com.netease.pushservice.event;

/** Stand-in for the NetEase push client's EventHandler. */
public interface EventHandler {
    void processEvent(Event e);
}
