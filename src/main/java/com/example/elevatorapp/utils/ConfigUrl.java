/*
 * Mutable static settings shared across the app: the MQTT broker host, port, account and timing
 * values, plus the SN and the pcNumber that the tests set before they check video callbacks.
 */
package com.example.elevatorapp.utils;

/**
 * 配置信息
 */
public class ConfigUrl {
    /**
     * MQTT 服务地址与端口，默认本机
     */
    public static String MQTTHOST = "localhost";
    /**
     * The port is kept as text; a test overwrites it with a closed port to simulate a broker that
     * is down.
     */
    public static String MQTTPORT = "1883";
    /**
     * MQTT 账户，格式: 用户名,密码
     */
    public static String MQTTINFO = "elevator,elevator";
    /**
     * 连接超时时间，单位:秒
     */
    public static int MQTT_CONNECTION_TIMEOUT = 10;
    /**
     * 心跳包发送时间间隔，单位:秒
     */
    public static int MQTT_KEEPALIVEINTERVAL_TIME = 20;
    /**
     * Quality-of-service level for MQTT.
     */
    public static int QOS = 1;
    /**
     * 当前视频通话设备的SN
     */
    public static String SN = "";
    /**
     * 首次注册的pcNumber
     */
    public static String firstRegisteredPCNumber = "";
}
