/*
 * Blank checks that work on any object through its toString.
 */
package com.example.elevatorapp.utils;

public class StringUtils {

    /**
     * 为 null 或 toString() 只有空白时为空
     */
    public static boolean isBlank(Object object) {
        return object == null || object.toString().trim().isEmpty();
    }

    /**
     * 任意一个为空即为 true
     */
    public static boolean isBlankOr(Object... objects) {
        // Returns at the first blank argument and returns false when no arguments are given; for
        // example, isBlankOr("a", " ") is true.
        for (Object object : objects) {
            if (isBlank(object)) {
                return true;
            }
        }
        return false;
    }
}
