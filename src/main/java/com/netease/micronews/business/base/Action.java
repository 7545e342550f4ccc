/*
 * Single-method callback: implementers run their one action when doAction is called.
 */
package com.netease.micronews.business.base;

public interface Action {
    void doAction();
}
