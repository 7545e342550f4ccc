/*
 * An empty tree node whose getDescendants always returns the shared immutable empty set, so
 * callers get no lifecycle managers.
 */
package com.netease.cm.core.lifecycle.treenode;

import com.netease.cm.core.lifecycle.LifecycleManager;

import java.util.Collections;
import java.util.Set;

public final class EmptyLifecycleManagerTreeNode implements LifecycleManagerTreeNode
{
    @Override
    public Set<LifecycleManager> getDescendants() {
        return Collections.emptySet();
    }
}
