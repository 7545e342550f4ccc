package com.netease.cm.core.module.http.weaver.http.method;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;

/** GET of the path, relative to the BaseUrl. */
@Retention(RetentionPolicy.RUNTIME)
@Target(METHOD)
public @interface GET {
    /**
     * A path relative to BaseUrl. It may hold {name} segments filled by Path.
     */
    String value();
}
