/*
 * Empty presenter type returned by BaseActivity.getPresenter; it adds no members.
 */
package com.netease.publisher.base;

public class BasePresenter {
}
