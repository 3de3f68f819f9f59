/*
 * Turns a single field of a bean into a name/value pair for a request body, using reflection and
 * the Serialized* annotations to decide whether to skip, trim or encode the value.
 */
package com.example.elevatorapp.retrofit.network.utils;

import android.util.Base64;

import com.example.elevatorapp.retrofit.network.annotation.SerializedEncryption;
import com.example.elevatorapp.retrofit.network.annotation.SerializedIgnore;
import com.example.elevatorapp.retrofit.network.annotation.SerializedTrim;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * bean 字段转请求参数
 */
public class SerializedUtil {

    /**
     * @return {参数名, 参数值}，不上传时为 null
     */
    public static Object[] convertToRequestContent(Object object, Field field) throws IllegalAccessException {
        // Static fields, synthetic fields and fields marked @SerializedIgnore return null, which
        // is the same signal as a null value, so callers must drop every null result.
        if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.isAnnotationPresent(SerializedIgnore.class)) {
            return null;
        }
        // field.get throws IllegalAccessException on a field it cannot access, unless the caller
        // has made the field accessible first.
        Object value = field.get(object);
        if (value == null) {
            return null;
        }
        String text = value.toString();
        // Trimming happens before encoding, so the value " tom " in the form test is sent as tom.
        if (field.isAnnotationPresent(SerializedTrim.class)) {
            text = text.trim();
        }
        SerializedEncryption encryption = field.getAnnotation(SerializedEncryption.class);
        if (encryption != null) {
            // Only the type "Base64" is accepted; any other type throws instead of sending the
            // plain text.
            if (!"Base64".equals(encryption.type())) {
                throw new IllegalArgumentException("不支持的加密方式:" + encryption.type());
            }
            // NO_WRAP keeps the encoded value on a single line with no trailing newline, which a
            // form parameter needs.
            text = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        // The Java field name becomes the parameter name.
        return new Object[]{field.getName(), text};
    }
}
