/*
 * Holds the data for one video attached to a feed item: its id, cover, description, length, stream
 * and file URLs in normal and hd variants, counters, sizes and type. FeedItemDbHelper writes it
 * with insertOrReplace and then copies its vid onto the attach so the attach row points to this
 * video. Beyond the two constructors it has only getters and setters.
 */
package com.netease.micronews.business.entity;

public class FeedVideo extends BaseEntity {
    /**
     * This is the value FeedItemDbHelper copies into the attach's video id, so changing how it is
     * filled changes how attaches find their video.
     */
    private String vid;
    private String cover;
    private int danmu;
    private String description;
    /**
     * This is the only long field; the counters and sizes are all int.
     */
    private long length;
    /**
     * The m3u8 and mp4 URLs come in plain and hd pairs, all stored as String with no check of
     * their format.
     */
    private String m3u8_url;
    private String m3u8_hd_url;
    private String mp4_url;
    private String mp4_hd_url;
    private int play_count;
    /**
     * ptime is kept as raw text and is never parsed in this class.
     */
    private String ptime;
    private String board_id;
    private int reply_count;
    private String reply_id;
    /**
     * The three size fields are adjacent ints, so a swapped value in the positional constructor
     * would not cause a compile error.
     */
    private int size_sd;
    private int size_hd;
    private int size_shd;
    private String title;
    private String video_type;
    private String vurl;
    private int up_times; // 顶的次数

    /**
     * The no-argument constructor leaves every String null and every number 0 until a setter fills
     * it.
     */
    public FeedVideo() {
    }

    /**
     * The parameters follow the field declaration order. Many neighbours share a type, such as the
     * four URL Strings or play_count and reply_count, so a wrong order still compiles and stores
     * values in the wrong fields.
     */
    public FeedVideo(String vid, String cover, int danmu, String description, long length, String m3u8_url,
                     String m3u8_hd_url, String mp4_url, String mp4_hd_url, int play_count, String ptime,
                     String board_id, int reply_count, String reply_id, int size_sd, int size_hd, int size_shd,
                     String title, String video_type, String vurl, int up_times) {
        this.vid = vid;
        this.cover = cover;
        this.danmu = danmu;
        this.description = description;
        this.length = length;
        this.m3u8_url = m3u8_url;
        this.m3u8_hd_url = m3u8_hd_url;
        this.mp4_url = mp4_url;
        this.mp4_hd_url = mp4_hd_url;
        this.play_count = play_count;
        this.ptime = ptime;
        this.board_id = board_id;
        this.reply_count = reply_count;
        this.reply_id = reply_id;
        this.size_sd = size_sd;
        this.size_hd = size_hd;
        this.size_shd = size_shd;
        this.title = title;
        this.video_type = video_type;
        this.vurl = vurl;
        this.up_times = up_times;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getM3u8_url() {
        return m3u8_url;
    }

    public void setM3u8_url(String m3u8_url) {
        this.m3u8_url = m3u8_url;
    }

    public String getM3u8_hd_url() {
        return m3u8_hd_url;
    }

    public void setM3u8_hd_url(String m3u8_hd_url) {
        this.m3u8_hd_url = m3u8_hd_url;
    }

    public String getMp4_url() {
        return mp4_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    public String getMp4_hd_url() {
        return mp4_hd_url;
    }

    public void setMp4_hd_url(String mp4_hd_url) {
        this.mp4_hd_url = mp4_hd_url;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public int getSize_sd() {
        return size_sd;
    }

    public void setSize_sd(int size_sd) {
        this.size_sd = size_sd;
    }

    public int getSize_hd() {
        return size_hd;
    }

    public void setSize_hd(int size_hd) {
        this.size_hd = size_hd;
    }

    public int getSize_shd() {
        return size_shd;
    }

    public void setSize_shd(int size_shd) {
        this.size_shd = size_shd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    /**
     * FeedItemDbHelper reads this after writing the video row to link the attach to it.
     */
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getUp_times() {
        return up_times;
    }

    public void setUp_times(int up_times) {
        this.up_times = up_times;
    }

}
