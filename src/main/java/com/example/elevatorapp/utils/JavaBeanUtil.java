/*
 * Thin wrappers that parse JSON with fastjson, either into a map or into an instance of a given
 * class.
 */
package com.example.elevatorapp.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JavaBeanUtil {

    /**
     * json 转 Map，嵌套对象为 JSONObject
     */
    public static Map jsonToMap(String json) {
        return JSON.parseObject(json);
    }

    /**
     * fastjson's own exception propagates to the caller when the JSON is malformed.
     */
    public static <T> T jsonToJavaBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
