/*
 * Marks a method with an int request code, default 0, kept at runtime so it can be read by
 * reflection.
 */
package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Title: RequestCode.java 
 * @Package com.yanzhenjie.permission 
 * @Description: 标识请求码.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestCode {

	int value() default 0;
	
}
