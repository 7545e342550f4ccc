/*
 * Checks a host name against one case-insensitive pattern plus a 253-character cap, through a
 * shared instance.
 */
package com.netease.hearttouch.hthttpdns.utils;

import java.util.regex.Pattern;

/**
 * 域名格式校验（RFC 1123）：1 到 63 字符的标签，以字母结尾的顶级域，总长不超过 253
 */
public class DomainValidator {
    /**
     * Needs at least one dot, so "localhost" fails while "a.b-c.com" passes; hyphens may not start
     * or end a label.
     */
    private static final Pattern DOMAIN = Pattern.compile(
            "(?i)([a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]([a-z0-9-]{0,61}[a-z0-9])?");
    private static final DomainValidator INSTANCE = new DomainValidator();

    public static DomainValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String domain) {
        return domain != null && domain.length() <= 253 && DOMAIN.matcher(domain).matches();
    }
}
