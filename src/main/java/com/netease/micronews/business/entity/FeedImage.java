/*
 * Carries one image row: url is the primary key, width and height are plain ints that default to
 * 0, and index holds the grouping value that FeedImageDao._queryFeedExt_Image_info matches to
 * return every image sharing it.
 */
package com.netease.micronews.business.entity;

/**
 * Row of FEED_IMAGE keyed by url; index is the attachId of the FeedExt it belongs to.
 */
public class FeedImage extends BaseEntity {
    private String url;
    private int width;
    private int height;
    private String index;

    public FeedImage() {
    }

    /**
     * Argument order matches the column order read in FeedImageDao.readEntity.
     */
    public FeedImage(String url, int width, int height, String index) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
