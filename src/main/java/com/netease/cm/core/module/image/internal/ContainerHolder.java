/*
 * Holds the container an image request is tied to: a support Fragment, a framework Fragment or a
 * Context. Each constructor sets one of the three and leaves the other two null. GlideUtils checks
 * them in that order to pick the lifecycle that Glide binds the request to.
 */
package com.netease.cm.core.module.image.internal;

import android.app.Fragment;
import android.content.Context;

/**
 * 屏幕Activity(Fragment)容器持有者
 */
@SuppressWarnings("WeakerAccess")
public class ContainerHolder {

    private Context context;
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public ContainerHolder(android.support.v4.app.Fragment supportFragment) {
        this.supportFragment = supportFragment;
    }

    public ContainerHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public ContainerHolder(Context context) {
        this.context = context;
    }

    public android.support.v4.app.Fragment getSupportFragment() {
        return supportFragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Context getContext() {
        return context;
    }
}
