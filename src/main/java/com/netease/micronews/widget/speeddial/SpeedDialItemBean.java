/*
 * Plain holder for one grid image: the URL to load, its pixel size and two flags. Values are set
 * through setters and read back through getters, with no checks or derived values.
 */
package com.netease.micronews.widget.speeddial;

/**
 * One image of the grid: its URL, size and badges (long picture, GIF).
 */
public class SpeedDialItemBean {

    /**
     * May be null; nothing here checks it.
     */
    private String imageUrl;
    private int width;
    private int height;
    /**
     * Set by the caller as given; nothing in this class derives it from width and height.
     */
    private boolean big;
    private boolean gif;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public boolean isBig() {
        return big;
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }
}
