/*
 * Host contract: receives the currently selected MNBaseFragment, or null when none is selected.
 */
package com.netease.micronews.base.listener;

import com.netease.micronews.base.fragment.MNBaseFragment;

public interface BackHandledInterface {
    public abstract void setSelectedFragment(MNBaseFragment selectedFragment);
}
