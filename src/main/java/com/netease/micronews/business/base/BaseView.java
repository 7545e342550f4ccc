/*
 * Empty marker type that every presenter's view parameter must extend.
 */
package com.netease.micronews.business.base;

public interface BaseView {
}
