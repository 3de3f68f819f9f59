package com.example.elevatorapp.retrofit.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加密
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedEncryption {
    /**
     * 加密方式，不填默认
     */
    String type() default "Base64";
}
