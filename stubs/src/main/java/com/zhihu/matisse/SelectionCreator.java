package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for Matisse's picker options. The stand-in picker keeps the theme, the orientation and
 * the most it may return; counting, capture and thumbnail scale have no effect on it.
 */
public final class SelectionCreator {
    private final Fragment fragment;
    private final ArrayList<String> mimeTypes = new ArrayList<>();
    /**
     * Left at zero, so the picker keeps its own theme; Matisse defaults to its Zhihu style.
     */
    private int theme;
    private int maxSelectable = 1;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    SelectionCreator(Fragment fragment, Set<MimeType> types) {
        this.fragment = fragment;
        for (MimeType type : types) {
            mimeTypes.add(type.mimeType);
        }
    }

    public SelectionCreator theme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * Ignored here; in Matisse it limits the picker to one media type, and this picker lists
     * images only anyway.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /**
     * No range check here; Matisse throws IllegalArgumentException for a value below one.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MatisseActivity.class)
                .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_THEME, theme)
                .putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        fragment.startActivityForResult(intent, requestCode);
    }
}
