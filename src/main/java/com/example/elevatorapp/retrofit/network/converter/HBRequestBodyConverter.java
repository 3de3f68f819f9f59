/*
 * Turns a request object into a UTF-8 form-urlencoded body by reflecting over the fields its class
 * declares. SerializedUtil.convertToRequestContent gives each field's key and value, or null to
 * skip it. Empty values are dropped, and the rest are URL-encoded and joined as key=value pairs
 * separated by '&'.
 */
package com.example.elevatorapp.retrofit.network.converter;

import android.text.TextUtils;

import com.example.elevatorapp.retrofit.network.utils.SerializedUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 将请求参数转换成最终结果的过程
 * 支持bean对象作为参数
 */
final class HBRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    private static final Charset CHARSET_NAME = Charset.forName("UTF-8");

    /**
     * 把T（可替换）变成表单请求体RequestBody
     *
     * @param object 请求参数对象
     * @return 表单请求体
     * @throws IOException
     */
    @Override
    public RequestBody convert(T object) throws IOException {

        StringBuilder param = new StringBuilder();
        Field[] declaredFields = object.getClass().getDeclaredFields();
        // Private fields must be made readable before they are read; inherited fields are not
        // listed, so they are never sent.
        Field.setAccessible(declaredFields, true);
        for (Field field : declaredFields) {
            try {
                Object[] keyValue = SerializedUtil.convertToRequestContent(object, field);
                if (keyValue != null) {
                    String key = keyValue[0].toString();
                    String value = keyValue[1].toString();
                    if (!TextUtils.isEmpty(value)) {
                        param.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                    }
                }
            } catch (Exception e) {
                // A field that fails to convert is logged and skipped, and the rest of the body is
                // still built.
                e.printStackTrace();
            }
        }

        byte[] bytes;
        // Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2"; with no fields the body stays
        // empty.
        int index = param.length() - 1;
        if (index >= 0) {
            bytes = param.deleteCharAt(index).toString().getBytes(CHARSET_NAME);
        } else {
            bytes = param.toString().getBytes(CHARSET_NAME);
        }

        return RequestBody.create(MEDIA_TYPE, bytes);
    }

}
