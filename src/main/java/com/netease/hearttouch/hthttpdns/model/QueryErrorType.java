/*
 * Four failure stages: network, server error, CNAME resolution, or unknown.
 */
package com.netease.hearttouch.hthttpdns.model;

/**
 * 请求失败时错误发生的阶段
 */
public enum QueryErrorType {
    NDQueryIPErrorNetwork, NDQueryIPErrorServerError, NDQueryIPErrorCNAMEResolverError, NDQueryIPErrorUnknown
}
