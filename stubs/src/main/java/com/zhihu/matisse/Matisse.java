package com.zhihu.matisse;

import android.support.v4.app.Fragment;

import java.util.Set;

/** Stand-in for Matisse's entry point (no registry serves it): starts the stand-in picker for a fragment's result. */
public final class Matisse {
    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    /** The stand-in lists images only, so the exclusive flag changes nothing. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(fragment, mimeTypes);
    }
}
