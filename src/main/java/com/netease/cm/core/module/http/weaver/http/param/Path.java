/*
 * Marks a service-method parameter whose value fills a named placeholder in the method's path.
 */
package com.netease.cm.core.module.http.weaver.http.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;

/** Replaces "{value}" in the path, URL-encoded. */
@Retention(RetentionPolicy.RUNTIME)
@Target(PARAMETER)
public @interface Path {
    String value();
}
