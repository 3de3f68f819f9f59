/*
 * Holds the string codes that serve both as MQTT topic names and as ConnType values inside video
 * callback messages, and getCode reads each one. ALERT's code is a format pattern: String.format
 * fills its %s with a user name, so a name u gives elevator/alert/u.
 */
package com.example.elevatorapp.enums;

/**
 * MQTT 订阅主题与视频回调消息的 ConnType
 */
public enum ElevatorTopicEnum {
    /**
     * 视频通话回调主题
     */
    CALLBACK_VIDEO("elevator/callback/video"),
    /**
     * 用户报警主题，%s 为用户名
     */
    ALERT("elevator/alert/%s"),
    /**
     * 数据不带 Sn 的主题
     */
    BAT("elevator/bat"),
    /**
     * 设备视频开始
     */
    CTENTTYPE_DEVICE_VIDEO_START("deviceVideoStart"),
    /**
     * 设备视频就绪
     */
    CTENTTYPE_DEVICE_VIDEO_READY("deviceVideoReady"),
    /**
     * 主叫号码
     */
    CTENTTYPE_CALLING_NUMBERS("callingNumbers");

    private final String code;

    ElevatorTopicEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
