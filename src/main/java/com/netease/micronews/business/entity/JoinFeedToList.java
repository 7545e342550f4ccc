/*
 * Holds one row that places a feed document in a list: which list it is (listType), which document
 * (docId) and where it sits in that list (position). JoinFeedToListDao maps these four fields to
 * and from the table's columns.
 */
package com.netease.micronews.business.entity;

/**
 * Row of JOIN_FEED_TO_LIST: places the feed docId in the list listType (DataSource.TYPE_*) at position.
 */
public class JoinFeedToList extends BaseEntity {
    /**
     * Null until the row is inserted, when the DAO's updateKeyAfterInsert fills in the new row id.
     */
    private Long id;
    private String listType;
    private String docId;
    /**
     * This is a primitive, so it is never null and matches the NOT NULL POSITION column. A fresh
     * instance starts at 0.
     */
    private long position;

    public JoinFeedToList() {
    }

    public JoinFeedToList(Long id, String listType, String docId, long position) {
        this.id = id;
        this.listType = listType;
        this.docId = docId;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
