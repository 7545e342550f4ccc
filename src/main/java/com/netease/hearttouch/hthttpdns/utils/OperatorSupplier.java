/*
 * Lets the app supply the operator name used to build mobile network labels.
 */
package com.netease.hearttouch.hthttpdns.utils;

public interface OperatorSupplier {
    // 返回当前运营商标识，无需区分运营商时返回空字符串即可
    String getOperator();
}
