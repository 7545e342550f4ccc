package com.zhihu.matisse.internal.entity;

/** Stand-in for Matisse's capture settings; the stand-in picker offers no camera, so they are not kept. */
public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
