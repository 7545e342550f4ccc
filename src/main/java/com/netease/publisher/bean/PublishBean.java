/*
 * Mutable record of one publish job, with a setter for every field and no validation. Select type
 * and state are plain ints whose meaning the callers keep. Progress is measured against total,
 * which has a setter but no getter in this class.
 */
package com.netease.publisher.bean;

import java.util.List;

/**
 * One publish job as PublisherManager keeps it (saved as JSON): select type 1 text, 2 images,
 * 3 video; state 1 created, 2 publishing, 4 paused, 16 uploaded, 32 failed.
 */
public class PublishBean {
    private String id;
    private int selectType;
    private String contentText;
    /**
     * Lists are stored by reference, so a caller that changes its list afterwards also changes
     * this job.
     */
    private List<String> imagePaths;
    private List<String> videoPaths;
    /**
     * The listed states 1, 2, 4, 16 and 32 are distinct powers of two, so callers can test them as
     * bit masks. This class stores one int and checks none of them.
     */
    private int state;
    /**
     * Uses the same unit as total, chosen by the caller; nothing here keeps progress at or below
     * total.
     */
    private long progress;
    private long total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<String> getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(List<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
