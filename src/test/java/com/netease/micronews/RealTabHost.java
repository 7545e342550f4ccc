package com.netease.micronews;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in TabHost shadows fake the widget (they never fill the TabWidget); these empty
 * shadows take their place, so the real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * This shadow has an empty body, so no method is shadowed and every TabSpec call runs the
     * framework code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
