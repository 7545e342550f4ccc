/*
 * Holds a fragment's tag, class and argument bundle, fixed at construction, plus a fragment field
 * that starts null and can be reassigned.
 */
package com.netease.micronews.base.fragment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 封装fragment的信息
 */
final class FragmentInfo {
    final String tag;
    final Class clss;
    final Bundle args;
    Fragment fragment;

    public FragmentInfo(String _tag, Class _class, Bundle _args) {
        tag = _tag;
        clss = _class;
        args = _args;
    }
}
