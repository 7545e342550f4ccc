/*
 * Holds a scheme and an authority string set at construction and exposed only through getters.
 */
package com.netease.cm.core.event;

public class Route {
    //协议类型
    private String mScheme;
    //路由地址
    private String mAuthority;

    public Route(String scheme, String url) {
        mScheme = scheme;
        mAuthority = url;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getAuthority() {
        return mAuthority;
    }
}
