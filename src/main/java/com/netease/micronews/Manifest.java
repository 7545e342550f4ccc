/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them without repeating the literals.
 */
package com.netease.micronews;

public final class Manifest {
public static final class permission {
public static final String MESSAGE = "com.netease.micronews.push.permission.MESSAGE";
public static final String MIPUSH_RECEIVE = "com.netease.micronews.permission.MIPUSH_RECEIVE";
public static final String C2D_MESSAGE = "com.netease.micronews.permission.C2D_MESSAGE";
public static final String micronews = "getui.permission.GetuiService.com.netease.micronews";
}
}
