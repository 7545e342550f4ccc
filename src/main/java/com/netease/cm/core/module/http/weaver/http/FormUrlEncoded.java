package com.netease.cm.core.module.http.weaver.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;

/** The body is a form made of the Field and FieldMap parameters. */
@Retention(RetentionPolicy.RUNTIME)
@Target(METHOD)
public @interface FormUrlEncoded {}
