/*
 * Runtime method annotation whose value picks the main thread (1) or a background thread (2),
 * defaulting to background.
 */
package com.netease.cm.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NTThreadMode {
	//主线程调用
	int MAIN = 1;
	//异步线程调用
	int BG_THREAD = 2;

	int value() default BG_THREAD;
}
