package com.netease.cm.core.module.http.weaver.http.method;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;

/** POST to the path, relative to the BaseUrl; with no body parameter the body is empty. */
@Retention(RetentionPolicy.RUNTIME)
@Target(METHOD)
public @interface POST {
    /**
     * A path relative to BaseUrl. It may hold {name} segments filled by Path parameters.
     */
    String value();
}
