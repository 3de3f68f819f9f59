/*
 * Holds one process-wide MQTT client, connects it, and keeps it subscribed and checked. mqtt()
 * reads the credentials and host from ConfigUrl and creates the instance through getIntance. The
 * constructor assigns the static mqttServer before connecting, so MqttSubCallback can reach it to
 * resubscribe in connectComplete. plan_mqtt is the status check: it initializes when nothing is
 * set up, and otherwise compares the client's live connection with connectedStatus, which the
 * callback clears when the connection is lost. push and publish send one message and block until
 * its delivery token completes.
 */
package com.example.elevatorapp.mqtt.sub;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.elevatorapp.enums.ElevatorTopicEnum;
import com.example.elevatorapp.utils.ConfigUrl;
import com.example.elevatorapp.utils.StringUtils;
import com.example.elevatorapp.utils.TextUtil;
import com.example.elevatorapp.utils.UUIDUtil;
import com.example.elevatorapp.utils.sp.SharedInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 单例模式
 *  订阅推送信息，用于接收推送消息
 */
public class MqttSubServer {
    public final static String TAG = MqttSubServer.class.getName();
    private MqttClient client;
    public static MqttSubServer mqttServer = null;
    public static boolean mqtt_init = false;
    public static boolean connectState = false;
    /**
     * Starts true and is set false by MqttSubCallback.connectionLost; plan_mqtt uses the false
     * value to detect a recovery.
     */
    private boolean connectedStatus = true;
    private MqttConnectOptions options;
    private MqttMessage message;
    public static String causeCode = "1001";
    private static String clientId = "";
    public static Map<String, JSONObject> noPushData = new ConcurrentHashMap<>();
    public MqttSubServer() {
    }

    public MqttSubServer(String host, Integer port, String[] msgJsonIds, String username, String password) throws Exception {
        // A new random client id is generated each time the constructor runs.
        clientId = UUIDUtil.getUUID();
        String url = "tcp://" + host + ":" + port;
        client = new MqttClient(url, clientId, new MemoryPersistence());

        options = new MqttConnectOptions();
        options.setCleanSession(false);//设置为false，连接丢失之后保留会话
        options.setAutomaticReconnect(true); //setAutomaticReconnect：在断开连接后是否自动连接
        // When username is non-null, password must also be non-null, or toCharArray throws and
        // construction fails.
        if (username != null) {  //设置连接账户密码
            options.setUserName(username);
            options.setPassword(password.toCharArray());
        }
        options.setConnectionTimeout(ConfigUrl.MQTT_CONNECTION_TIMEOUT);  ///超时时间
        options.setKeepAliveInterval(ConfigUrl.MQTT_KEEPALIVEINTERVAL_TIME); // 心跳包发送时间间隔，单位:秒
        options.setMaxInflight(1000000);
        client.setCallback(new MqttSubCallback());  //设置监听订阅消息的回调
        mqttServer = this;  //connectComplete 在连接线程中回调，可能早于 getIntance 赋值，连接前先赋值
        // If connect throws, the flags below stay unset and getIntance discards the instance.
        client.connect(options);   //连接
        mqtt_init = true;
        connectState = true;
        Log.i(TAG, "MQTT SUB SERVIER START");

    }

    public static synchronized MqttSubServer getIntance(String userName, String password, String host, String port, String[] msgJsonIds) throws MqttException {
        //判断实例
        if (mqttServer == null) {
            try {
                // A blank host or port returns null without creating anything, so a later call can
                // try again.
                if (StringUtils.isBlankOr(host, port)) {
                    Log.i(TAG, "[MQTT SUB SERVER]正在初始化，请稍等....");
                    return null;
                } else {
                    // A non-numeric port makes Integer.valueOf throw, and the catch handles that
                    // like a failed connection.
                    mqttServer = new MqttSubServer(host, Integer.valueOf(port), msgJsonIds, userName, password);
                }
            } catch (Exception e) {
                // The constructor assigned mqttServer before connecting, so it has to be cleared
                // here or the failed instance would be returned and reused.
                mqttServer = null;
                Log.e(TAG, "未与MQTT 服务端建立连接，请检查MQTT服务是否正常");
                e.printStackTrace();
            }
        }
        return mqttServer;
    }

    public MqttMessage getMessage() {
        return message;
    }

    public void setMessage(MqttMessage message) {
        this.message = message;
    }

    public MqttClient getClient() {
        return client;
    }

    public boolean getConnectedStatus() {
        return connectedStatus;
    }

    public void setConnectedStatus(boolean connectedStatus) {
        this.connectedStatus = connectedStatus;
    }

    /**
     * Paho's multi-topic subscribe takes one QoS value per topic; for 2 topics this returns {QOS,
     * QOS}.
     */
    public int[] getQos(int topicCount) {
        int[] qos = new int[topicCount];
        for (int i = 0; i < qos.length; i++) {
            qos[i] = ConfigUrl.QOS; //qos的质量
        }
        return qos;
    }

    /**
     * 服务状态检测
     */
    public static boolean plan_mqtt() {
        try {
            // mqtt服务未初始化，重连
            if (!MqttSubServer.mqtt_init) {
                Log.i(TAG, "MQTT_SUB与MQTT 服务端重新连接...");
                boolean mqtt = mqtt();   //订阅初始化
                if (mqtt) Log.i(TAG, "MQTT_SUB与MQTT 服务端成功连接");
            }
            // mqtt服务无法连接，重连
            if (MqttSubServer.mqttServer == null) {
                return false;
            }
            if (MqttSubServer.mqttServer.getClient() == null) {
                return false;
            }
            MqttSubServer.connectState = MqttSubServer.mqttServer.getClient().isConnected(); //返回连接状态
            if (!MqttSubServer.mqttServer.getClient().isConnected()) {
                try {
                    // Success is reported only if isConnected is already true right after
                    // reconnect returns; otherwise false is returned so a later check can try
                    // again.
                    MqttSubServer.mqttServer.getClient().reconnect();  //断开重连
                    MqttSubServer.mqttServer.setConnectedStatus(MqttSubServer.mqttServer.getClient().isConnected());
                    Log.i(TAG, "MQTT SUB 服务重连中...");

                    if (MqttSubServer.mqttServer.getClient().isConnected()) {
                        Log.i(TAG, "MQTT SUB 服务重连成功");
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            } else if ((!MqttSubServer.mqttServer.getConnectedStatus()) && MqttSubServer.mqttServer.getClient().isConnected()) {
                MqttSubServer.mqttServer.setConnectedStatus(MqttSubServer.mqttServer.getClient().isConnected());
                Log.i(TAG, "MQTT SUB 服务[内部机制]重连成功");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        // Also reached when the client is connected and already flagged, so true means a recovery
        // happened during this call.
        return false;
    }


    /**
     * 启动订阅服务
     */
    public synchronized static boolean mqtt() throws Exception {

        // An existing instance means initialization already happened, and false is returned in
        // that case too.
        if (!StringUtils.isBlank(MqttSubServer.mqttServer)) {
            Log.d(TAG, "MQTT SUB SERVER 不重复初始化");
            return false;
        }
        String[] topicArray = getTopics();
        // MQTTINFO holds a user name and a password separated by a comma, so "user,pass" becomes
        // ["user","pass"]; with fewer than two parts the index access below throws to the caller.
        String[] mqttuser = ConfigUrl.MQTTINFO.split(",");
        Log.i(TAG, "MQTT HOST的值为：" + ConfigUrl.MQTTHOST + "，即将初始化");
        MqttSubServer mqtt = MqttSubServer.getIntance(
                mqttuser[0]
                , mqttuser[1]
                , ConfigUrl.MQTTHOST
                , ConfigUrl.MQTTPORT
                , topicArray
        );
        if (!StringUtils.isBlank(mqtt)) {
            Log.d(TAG, "MQTT SUB CLIENT 监听成功:" + mqttuser[0] + "/" + mqttuser[1] + ";" + ConfigUrl.MQTTINFO);
            return true;
        }
        return false;

    }

    public static String[] getTopics(){
        String userName = (String) SharedInfo.getInstance().getValue("userName","");
        String[] topicArray;
        // With no stored user name only the video callback topic is subscribed; otherwise the
        // user's alert topic is added.
        if (TextUtil.isEmpty(userName)){
            topicArray = new String[]{ElevatorTopicEnum.CALLBACK_VIDEO.getCode()};
        }else {
            topicArray = new String[]{ElevatorTopicEnum.CALLBACK_VIDEO.getCode(),String.format(ElevatorTopicEnum.ALERT.getCode(),userName)};
        }
        Log.d(TAG, "---->topicArray:"+JSON.toJSONString(topicArray));
        return topicArray;
    }
    /**
     * MQTT推送
     *
     * @param topic   推送的服务
     * @param message 推送的消息
     */
    public static boolean push(String topic, String message) throws Exception {
        if (StringUtils.isBlank(MqttSubServer.mqttServer)) {
            Log.d(TAG, "push:mqttServer为空:" + MqttSubServer.mqttServer);
            return false;
        }
        // Each push builds a fresh QoS 0, non-retained message and keeps it on the instance
        // through setMessage.
        MqttSubServer.mqttServer.setMessage(new MqttMessage());
        MqttSubServer.mqttServer.getMessage().setQos(0);
        MqttSubServer.mqttServer.getMessage().setRetained(false);
        // getBytes encodes with the platform default charset.
        MqttSubServer.mqttServer.getMessage().setPayload(message.getBytes());
        MqttSubServer.mqttServer.publish(MqttSubServer.mqttServer.getClient().getTopic(topic), MqttSubServer.mqttServer.getMessage());
        Log.d(TAG, "push:结束:" + message);

        return true;
    }

    public void publish(MqttTopic topic, MqttMessage message) throws MqttPersistenceException, MqttException {
        Log.e(TAG, ">>publish Thread<< = " + Thread.currentThread().getId());
        // A blank topic or message returns without sending, and push still returns true
        // afterwards.
        if (StringUtils.isBlankOr(topic, message)) {
            return;
        }
        MqttDeliveryToken token = topic.publish(message);
        // waitForCompletion blocks the calling thread until the delivery token completes.
        token.waitForCompletion();
        return;
    }

}
