package com.netease.cm.core.module.http.weaver.http.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;

/** The request body, made by the first converter that takes its type (String as text, else JSON). */
@Retention(RetentionPolicy.RUNTIME)
@Target(PARAMETER)
public @interface Body {}
