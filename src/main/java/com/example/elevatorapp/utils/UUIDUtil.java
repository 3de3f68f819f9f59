/*
 * Makes a random 32-character hex id by removing the four hyphens from a random UUID string.
 */
package com.example.elevatorapp.utils;

import java.util.UUID;

public class UUIDUtil {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
