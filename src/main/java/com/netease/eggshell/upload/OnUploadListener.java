/*
 * Batch-level callbacks from UploadManager, each carrying the upload id; progress and success
 * cover the whole batch.
 */
package com.netease.eggshell.upload;

import java.util.List;

public interface OnUploadListener {

    void onStart(String id);

    void onProgressUpdate(String filePath, long current, long total);

    void onSuccess(String id, List<String> urls);

    void onFailure(String id, String error);

    void onPause(String id);

    void onStop(String id);
}
