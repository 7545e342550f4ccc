/*
 * Contract for a tree node that reports the lifecycle managers below it.
 */
package com.netease.cm.core.lifecycle.treenode;

import com.netease.cm.core.lifecycle.LifecycleManager;

import java.util.Set;

public interface LifecycleManagerTreeNode
{
    Set<LifecycleManager> getDescendants();
}
