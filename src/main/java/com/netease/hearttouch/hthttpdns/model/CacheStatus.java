package com.netease.hearttouch.hthttpdns.model;

/**
 * 缓存状态：无缓存、有效、快要过期（剩余不足 TTL 的四分之一）、已过期
 */
public enum CacheStatus {
    /**
     * For example, with a TTL of 600 s the entry becomes EXPIRING once fewer than 150 s remain.
     */
    NOCACHE, CACHED, EXPIRING, EXPIRED
}
