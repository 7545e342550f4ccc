package com.netease.pushservice.event;

/** Stand-in for the NetEase push client's EventType. */
public enum EventType {
    SERVICE_CONNECT, SERVICE_DISCONNECT
}
