package com.netease.cm.core.module.http.weaver.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.TYPE;

/** The service's base URL; each method path resolves against it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(TYPE)
public @interface BaseUrl {
    /**
     * The absolute base URL that GET and POST paths resolve against.
     */
    String value();
}
