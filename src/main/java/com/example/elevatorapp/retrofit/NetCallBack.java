/*
 * Declares a single callback method with no arguments or result.
 */
package com.example.elevatorapp.retrofit;

public interface NetCallBack {
    /**
     * 回调
     */
    void callback();
}
