/*
 * Integer view-type codes for rows; the header and footer adapter reserves HEADER and FOOTER for
 * its extra rows.
 */
package com.netease.micronews.base.recyclerview;

public class RecyclerViewItemType {
    public final static int DEFAULT = 0;
    public final static int EMPTY = -1;
    public final static int HEADER = 1000;
    public final static int FOOTER = 1001;

    public final static int ACCOUNT = 2000;

    public final static int SP_COMMENT = 3000;
}
