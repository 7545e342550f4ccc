/*
 * Loads media entries as an NTTask and hands them to a callback. doInBackground passes the content
 * resolver, the selected items and the last media id to MediaUtil.getMediaInfos. onPostExecute
 * forwards whatever list that returns to MediaLoaderCallBack.loadDataCallBack; with a null
 * callback the result is dropped.
 */
package com.netease.publisher.common;

import android.content.ContentResolver;

import com.netease.cm.core.module.task.internal.NTTask;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.utils.MediaUtil;

import java.util.List;

public class MediaLoaderTask extends NTTask<List<MediaInfo>> {
    private ContentResolver mContentResolver;
    private List<MediaInfo> mSelectedMediaInfos = null;
    private long mLastMediaId;
    private MediaLoaderCallBack mCallBack;

    public MediaLoaderTask(ContentResolver cr, List<MediaInfo> mediaInfos, long lastId,
                           MediaLoaderCallBack callBack) {
        mContentResolver = cr;
        mSelectedMediaInfos = mediaInfos;
        mLastMediaId = lastId;
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<MediaInfo> doInBackground() {
        return MediaUtil.getMediaInfos(mContentResolver, mSelectedMediaInfos, mLastMediaId);
    }

    @Override
    protected void onPostExecute(List<MediaInfo> medias) {
        if (mCallBack != null){
            mCallBack.loadDataCallBack(medias);
        }
    }

    @Override
    protected void onCancelled() {

    }


    /**
     * Implemented by the caller to receive the loaded list exactly as MediaUtil.getMediaInfos
     * returned it.
     */
    public interface MediaLoaderCallBack {
        void loadDataCallBack(List<MediaInfo> result);
    }
}
