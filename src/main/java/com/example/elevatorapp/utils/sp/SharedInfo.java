/*
 * Reads values from the app's private shared_info preferences file through one shared instance. It
 * reaches the file through MyApplication's static context, so it only works after
 * MyApplication.onCreate has run.
 */
package com.example.elevatorapp.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.elevatorapp.global.MyApplication;

/**
 * 本地存储
 */
public class SharedInfo {
    public static final String FILE_NAME = "shared_info";
    private static final SharedInfo instance = new SharedInfo();

    public static SharedInfo getInstance() {
        return instance;
    }

    /**
     * 取值，未保存时返回默认值
     */
    public Object getValue(String key, Object defaultValue) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // getAll returns the value with the type it was stored as, for example a String for
        // userName, so callers cast the result; a stored value is returned even if its type
        // differs from defaultValue.
        Object value = sp.getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
