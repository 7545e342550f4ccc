/*
 * Four priority levels, declared from IMMEDIATE down to LOW, so their ordinal order runs the same
 * way.
 */
package com.netease.cm.core.call;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
