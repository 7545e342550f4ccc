/*
 * Lets a view report whether its text should be drawn bold.
 */
package com.netease.customviews.base;

public interface TypeFaceInterface {

    boolean isBold();

}
