package com.example.elevatorapp.retrofit;

public interface NetCallBackWithInt {
    /**
     * 回调
     * @param object 返回类型数据
     */
    void callback(int object);
}
