/*
 * Reads images and then videos from the device media store into MediaInfo lists, and returns them
 * merged with the highest _id first. The image part is sorted and handed to PublisherCache before
 * the videos are appended. It replaces the cache on a full load and updates it on an incremental
 * one. While reading, any item already in the caller's selected list is returned as that same
 * selected object, so its selection state carries over into the new list.
 */
package com.netease.publisher.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.common.Config;
import com.netease.publisher.common.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaUtil {

    /**
     * lastMediaId of LAST_MEDIA_ID_DEFAULT loads everything; any other value loads only rows with a
     * larger _id and is passed on as an incremental update.
     */
    public static List<MediaInfo> getMediaInfos(ContentResolver contentResolver, @NonNull List<MediaInfo> selectedMediaInfos, long lastMediaId) {

        // Only images at this point, so the cache call below is made with an image-only list.
        List<MediaInfo> mediaInfos = new ArrayList<>();
        mediaInfos.addAll(getImageInfos(contentResolver,selectedMediaInfos,lastMediaId));

        // Sorts in descending order of id. For ids 120 and 95, compare(120, 95) is 95 - 120 = -25,
        // so 120 comes first.
        Collections.sort(mediaInfos, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo o1, MediaInfo o2) {
                return (int)(o2.getMediaId() - o1.getMediaId());
            }
        });
        // Compares against the default marker, so any other value counts as an incremental load.
        if(lastMediaId == Config.LAST_MEDIA_ID_DEFAULT){
            PublisherCache.getInstance().setImageMediaInfos(mediaInfos);
        }else{
            PublisherCache.getInstance().updateImageMediaInfos(mediaInfos);
        }
        // The second sort interleaves videos with images by id. The two come from separate tables,
        // so their ids are ordered together only as numbers.
        mediaInfos.addAll(getVideoInfos(contentResolver,selectedMediaInfos,lastMediaId));
        Collections.sort(mediaInfos, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo o1, MediaInfo o2) {
                return (int)(o2.getMediaId() - o1.getMediaId());
            }
        });
        return mediaInfos;
    }

    /**
     * The query keeps rows whose _id is greater than lastMediaId. With lastMediaId 500, rows 501
     * and up come back. The DATE_ADDED ordering is later replaced by the caller's sort on id.
     */
    private static List<MediaInfo> getImageInfos(ContentResolver contentResolver, @NonNull List<MediaInfo> selectedMediaInfos, long lastMediaId){
        long mediaId;
        String mediaPath;
        long mediaDate,mediaSize,mediaWidth,mediaHeight;
        int is_private ,orientation;

        List<MediaInfo> mediaInfos = new ArrayList<>();

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        // A null projection returns every column. A null cursor yields an empty list.
        Cursor cursor = contentResolver.query(imageUri, null, "_id> ?", new String[]{String.valueOf(lastMediaId)}, orderBy);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                mediaDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                mediaSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                mediaWidth = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                mediaHeight = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                is_private = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.IS_PRIVATE));
                orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setMediaId(mediaId);
                mediaInfo.setMediaType("image");
                mediaInfo.setMediaPath(mediaPath);
                // The lookup runs MediaInfo.equals on an object that carries only id, type and
                // path.
                int index = selectedMediaInfos.indexOf(mediaInfo);
                if(index != -1){
                    // The selected instance is returned as it is, so its date, size and dimensions
                    // are not refreshed from this row.
                    mediaInfo = selectedMediaInfos.get(index);
                    mediaInfos.add(mediaInfo);
                }else{
                    mediaInfo.setMediaDate(mediaDate);
                    mediaInfo.setMediaSize(mediaSize);
                    mediaInfo.setMediaWidth(mediaWidth);
                    mediaInfo.setMediaHeight(mediaHeight);
                    mediaInfo.setIsPrivate(is_private);
                    mediaInfo.setOrientation(orientation);
                    mediaInfos.add(mediaInfo);
                }
            }
            // Closed only after the loop has finished reading all rows.
            cursor.close();
        }
        return mediaInfos;
    }

    /**
     * Same steps as getImageInfos against the video table, plus duration. It tags items "vedio",
     * which is the string MediaSelectorViewHolder compares against.
     */
    private static List<MediaInfo> getVideoInfos(ContentResolver contentResolver,@NonNull List<MediaInfo> selectedMediaInfos, long lastMediaId){
        long mediaId;
        String mediaPath;
        long mediaDate,mediaSize,mediaWidth,mediaHeight,mediaDuration;
        int is_private;

        List<MediaInfo> mediaInfos = new ArrayList<>();

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = contentResolver.query(videoUri, null, "_id> ?", new String[]{String.valueOf(lastMediaId)}, orderBy);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
                mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                mediaDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
                //获取视频的大小
                mediaSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                mediaWidth = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                mediaHeight = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                is_private = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.IS_PRIVATE));
                mediaDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                // A stored duration of 0 falls back to reading the file at mediaPath. This runs
                // before the selected-list check, so it also happens for items that end up
                // replaced by their selected instance.
                if(mediaDuration == 0){
                    mediaDuration = Utils.getVideoDuration(mediaPath);
                }
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setMediaId(mediaId);
                mediaInfo.setMediaType("vedio");
                mediaInfo.setMediaPath(mediaPath);
                int index = selectedMediaInfos.indexOf(mediaInfo);
                if(index != -1){
                    mediaInfo = selectedMediaInfos.get(index);
                    mediaInfos.add(mediaInfo);
                }else{
                    mediaInfo.setMediaDate(mediaDate);
                    mediaInfo.setMediaSize(mediaSize);
                    mediaInfo.setMediaWidth(mediaWidth);
                    mediaInfo.setMediaHeight(mediaHeight);
                    mediaInfo.setIsPrivate(is_private);
                    mediaInfo.setMediaDuration(mediaDuration);
                    mediaInfos.add(mediaInfo);
                }
            }
            cursor.close();
        }
        return mediaInfos;
    }
}
