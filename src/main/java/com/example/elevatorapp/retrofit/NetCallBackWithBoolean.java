package com.example.elevatorapp.retrofit;

public interface NetCallBackWithBoolean {
    /**
     * 回调
     * @param object 返回类型数据
     */
    void callBack(Boolean object);
}
