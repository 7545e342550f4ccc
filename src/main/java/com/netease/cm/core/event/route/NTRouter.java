package com.netease.cm.core.event.route;

/**
 * 路由的类
 */
public class NTRouter {
}
