/*
 * Holds one shared instance that stands for an absent value.
 */
package com.netease.micronews.business.database.greendao;

/**
 * Represents non-present values.
 */
public final class NullStub {
    final static NullStub NULL = new NullStub();
}
