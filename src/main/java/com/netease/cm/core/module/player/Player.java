package com.netease.cm.core.module.player;

import android.view.Surface;

import com.netease.cm.core.failure.PlayerFailure;

/**
 * 播放器
 */
public interface Player {

    /**
     * 空闲
     */
    int STATE_IDLE = 0;
    /**
     * 缓冲
     */
    int STATE_BUFFERING = 1;
    /**
     * 可以播放
     */
    int STATE_READY = 2;
    /**
     * 播放结束
     */
    int STATE_END = 3;

    /**
     * 设置播放源
     */
    Player source(Media media);

    /**
     * 给播放器准备数据源，准备完成后不能马上开始播放，需要调用play方法。
     */
    Player prepare();

    /**
     * 设置是否播放，若数据尚未准备完成，则准备完成后自动播放
     */
    Player play(boolean play);

    /**
     * @param position ms
     */
    Player seekTo(long position);

    /**
     * 播放界面
     */
    Player surface(Surface surface);

    /**
     * 设置音量
     */
    Player setVolume(float volume);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 停止并释放资源
     */
    void release();

    /**
     * 播放器反馈
     */
    Report report();

    /**
     * 播放器反馈
     */
    interface Report {

        /**
         * @return 是否可以播放
         */
        boolean allowPlay();

        /**
         * @return 是否正在加载数据
         */
        boolean preparing();

        /**
         * 播放器当前状态
         */
        int state();

        /**
         * 当前播放进度，ms
         */
        long currentPosition();

        /**
         * @return 当前可缓冲进度，毫秒
         */
        long currentBuffer();

        /**
         * 获取当前正在播放的内容总时长，单位是毫秒(ms)。
         */
        long duration();

        /**
         * @return 当前播放源
         */
        Media currentSource();

        /**
         * Listeners are called on whatever thread the player reports from; MediaPlayer callbacks
         * and the one-second clock tick arrive on the main looper.
         */
        void addListener(Listener listener);

        void removeListener(Listener listener);

        /**
         * Positions and durations are in ms; SimplePlayerListener gives empty defaults to override
         * selectively.
         */
        interface Listener {

            /**
             * 数据加载完成时回调
             */
            void onPrepared();

            /**
             * 播放状态改变
             *
             * @param state {@link Player#STATE_IDLE}, {@link Player#STATE_BUFFERING},
             *              {@link Player#STATE_READY}, {@link Player#STATE_END}
             */
            void onStateChanged(int state);

            /**
             * 播放器出错时回调
             */
            void onError(PlayerFailure error);

            /**
             * 播放时间改变时发出回调，单位是毫秒(ms)。
             */
            void onTimeElapsed(long position);

            /**
             * 视频画面尺寸改变时回调
             *
             * @param width  视频流的宽度，像素单位
             * @param height 视频流的高度，像素单位
             */
            void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio);

        }

    }

}
