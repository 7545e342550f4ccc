package com.netease.cm.core.module.http.weaver.http.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;

/** A header; a null value is left out. */
@Retention(RetentionPolicy.RUNTIME)
@Target(PARAMETER)
public @interface Header {
    String value();
}
