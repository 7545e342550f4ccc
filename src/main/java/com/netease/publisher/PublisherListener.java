package com.netease.publisher;

/**
 * Lifecycle events for one publish job. Each event carries the job id, which is the UUID made in
 * PublisherManager.publish.
 */
public interface PublisherListener {

    /**
     * 开始发布
     *
     * @param id
     */
    void onStart(String id);

    /**
     * 暂停发布
     *
     * @param id
     */
    void onPause(String id);

    /**
     * 结束发布
     *
     * @param id
     */
    void onStop(String id);

    /**
     * 发布成功
     *
     * @param id
     */
    void onSuccess(String id);

    /**
     * 发布错误
     *
     * @param id
     * @param errMsg
     */
    void onFailure(String id, String errMsg);

    /**
     * 更新进度
     *
     * @param id
     * @param progress
     * @param total
     */
    void updateProgress(String id, long progress, long total);
}
