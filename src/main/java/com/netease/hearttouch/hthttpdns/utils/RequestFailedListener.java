package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.QueryErrorType;

import java.util.Set;

/**
 * 用于会话请求失败时监听
 */
public interface RequestFailedListener {
    /**
     * 会话请求失败时回调该接口
     * @param sessionId             会话ID
     * @param hosts                 当前会话请求的域名
     * @param errorType             错误发生时的阶段
     * @param e                     具体的错误信息
     */
    void onRequestFailed(String sessionId, Set<String> hosts, QueryErrorType errorType, Exception e);
}
