/*
 * Retrofit converter factory that answers every request-body lookup with a new
 * HBRequestBodyConverter and ignores the declared type and the annotations.
 */
package com.example.elevatorapp.retrofit.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 请求参数转换工厂，bean 对象转成表单请求体
 */
public final class HBConverterFactory extends Converter.Factory {

    public static HBConverterFactory create() {
        return new HBConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning a non-null converter for every type means this factory claims all request
        // bodies, so Retrofit consults no later factory for them.
        return new HBRequestBodyConverter<>();
    }
}
