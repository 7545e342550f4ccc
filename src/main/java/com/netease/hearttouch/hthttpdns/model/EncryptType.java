/*
 * Three constants in the order NONE, HTTPS, AES, which sets their ordinal values.
 */
package com.netease.hearttouch.hthttpdns.model;

/**
 * HTTPDNS 请求的加密方式
 */
public enum EncryptType {
    NONE, HTTPS, AES
}
