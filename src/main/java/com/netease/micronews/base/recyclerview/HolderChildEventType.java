/*
 * Defines the integer event code ITEM for events on a holder's item.
 */
package com.netease.micronews.base.recyclerview;

public class HolderChildEventType {
    /**
     * holder item
     */
    public final static int ITEM = 1;

}
