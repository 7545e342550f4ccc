package com.netease.cm.core.module.http.weaver.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;

/** Fixed headers, each "Name: value". */
@Retention(RetentionPolicy.RUNTIME)
@Target(METHOD)
public @interface Headers {
    String[] value();
}
