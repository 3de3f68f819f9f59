/*
 * Receives messages from the MQTT client, filters them, and turns them into UI handler messages or
 * system notifications. messageArrived is the entry point: payloads on the BAT topic go straight
 * to callBackMessage, while every other topic must first carry a non-blank Sn field.
 * callBackMessage routes video-call replies by their ConnType to the static handler as what=1
 * messages that carry the Data JSON and the ConnType. It also turns messages on the current user's
 * alert topic into notifications. connectionLost and connectComplete work on the shared
 * MqttSubServer instance: they clear its status flags when the connection is lost and resubscribe
 * on every connect.
 */
package com.example.elevatorapp.mqtt.sub;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.elevatorapp.R;
import com.example.elevatorapp.enums.ElevatorTopicEnum;
import com.example.elevatorapp.global.MyApplication;
import com.example.elevatorapp.utils.ConfigUrl;
import com.example.elevatorapp.utils.JavaBeanUtil;
import com.example.elevatorapp.utils.StringUtils;
import com.example.elevatorapp.utils.TextUtil;
import com.example.elevatorapp.utils.notification.Notificaitons;
import com.example.elevatorapp.utils.notification.NotificationContentWrapper;
import com.example.elevatorapp.utils.sp.SharedInfo;

import java.util.Map;
import java.util.Timer;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 通信服务订阅回调
 */
public class MqttSubCallback implements MqttCallbackExtended {
    public final static String TAG = MqttSubCallback.class.getName();
    /**
     * Static and shared by all callback instances; video replies are delivered only through this
     * handler, which is set from outside this class.
     */
    public static Handler handler;
    public String elevatorId;
    /**
     * Holds the text of the most recent payload and is overwritten on each arrival.
     */
    public String message;
    private static Timer timer;

    /**
     * Creates the shared Timer on the first call and returns that same instance on later calls.
     */
    public static Timer getTimer(){
        if (timer == null){
            timer = new Timer();
        }
        return timer;
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        try {
            Log.e(TAG, ">>messageArrived Thread<< = " + Thread.currentThread().getId());
            Log.d(TAG, "messageArrived: 信息到达");
            message = mqttMessage.toString();
            if (message == null) {
                Log.d(TAG, "messageArrived: [" + topic + "]message为空，不做处理:" + message);
            } else if (topic.equals(ElevatorTopicEnum.BAT.getCode())) {
                Log.d(TAG, "messageArrived: [" + topic + "]不需要判断SN，数据符合要求准备处理信息");
                MqttSubCallback.callBackMessage(message, topic, handler);
            } else {
                // Payloads on other topics must be JSON objects; if parsing fails, the catch below
                // logs the error and drops the message.
                JSONObject jsonObject = JSONObject.parseObject(message);
                Object snId = jsonObject.get("Sn");
                if (StringUtils.isBlank(snId)) {
                    Log.d(TAG, "messageArrived: [" + topic + "]收到的数据结构没有[Sn]，不做处理");

                } else {
                    // The map is used only to log the Sn value; the original payload string is
                    // what gets forwarded.
                    Map mp = JavaBeanUtil.jsonToMap(message);
                    Log.d(TAG, "messageArrived: Sn:" + mp.get("Sn"));
                    MqttSubCallback.callBackMessage(message, topic, handler);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }


    /**
     * MQTT断开连接
     */
    @Override
    public void connectionLost(Throwable throwable) {    //连接断开，可以做重连
        Log.d(TAG, "连接断开，可以做重连");
        // Clearing connectedStatus lets MqttSubServer.plan_mqtt notice later that the automatic
        // reconnect has restored the client, and report that once.
        MqttSubServer.connectState = false;
        MqttSubServer.mqttServer.setConnectedStatus(false);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        try {

            // Topics are recomputed on each connect, including automatic reconnects, so the alert
            // topic follows the user name stored at that moment; getQos supplies one QoS entry per
            // topic.
            String[] topics = MqttSubServer.getTopics();
            MqttSubServer.mqttServer.getClient().subscribe(topics, MqttSubServer.mqttServer.getQos(topics.length));
        } catch (MqttException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void callBackMessage(String payload, String topic, Handler handler) {
        // Any message that reaches this point marks the connection as up for status checks.
        MqttSubServer.connectState = true;
        Log.d(TAG, "messageArrived: " + topic + "====" + payload);

        if (StringUtils.isBlank(payload)) {  //数据无效
            Log.d(TAG, "messageArrived: 传递的信息无效");
            return;
        }
        Log.d(TAG, "messageArrived:" + topic + "====" + payload);
        //视频
        if(topic.equals(ElevatorTopicEnum.CALLBACK_VIDEO.getCode())){
            if (StringUtils.isBlank(handler)){
                Log.d(TAG, "messageArrived: Handler为空，不做处理");
                return;
            }
            try{
                //判断返回数据是状态是否正常
                Map messageMap = JavaBeanUtil.jsonToJavaBean(payload, Map.class);

                // ConnType selects one of three video cases; if ConnType is missing, toString on
                // null throws and the catch below drops the message.
                String connType = messageMap.get("ConnType").toString();
                messageMap.get("MsgId").toString();

                if(connType.equals(ElevatorTopicEnum.CTENTTYPE_DEVICE_VIDEO_START.getCode())){
                    // dataMap serves only as a non-null check; the fields are read from a second
                    // parse of the same Data string.
                    Map dataMap = JavaBeanUtil.jsonToJavaBean(messageMap.get("Data").toString(), Map.class);
                    //pcNumber验证
                    if (dataMap != null && messageMap.get("Sn").toString().equals(ConfigUrl.SN)){
                        JSONObject data = JSONObject.parseObject(messageMap.get("Data").toString());
                        // A blank pcNumber is accepted; a non-blank one must equal
                        // ConfigUrl.firstRegisteredPCNumber, otherwise the reply is ignored.
                        if (!StringUtils.isBlank(data.getString("pcNumber")) && !data.getString("pcNumber").equals(ConfigUrl.firstRegisteredPCNumber)){
                            Log.i(TAG, "pcNumber不一致，不做处理");
                            return;
                        }
                        // Only statusCode "0" is forwarded; any other code, or no code, sends
                        // nothing.
                        if(!StringUtils.isBlank(data.getString("statusCode")) && data.getString("statusCode").equals("0")){
                            Log.i(TAG, "pcNumber和sipNumber已注册成功，可进行通话");
                            Message msgRefreshInfo = new Message();
                            msgRefreshInfo.what = 1;  // 通知handler
                            Bundle bundle = new Bundle();
                            bundle.putString("data", data.toJSONString());
                            bundle.putString("connType", ElevatorTopicEnum.CTENTTYPE_DEVICE_VIDEO_START.getCode());
                            msgRefreshInfo.setData(bundle);
                            // The handler receives what=1 with a Bundle holding the Data JSON and
                            // the ConnType, which tells the receiver which case fired.
                            handler.sendMessage(msgRefreshInfo);
                        }
                    }
                }else if(connType.equals(ElevatorTopicEnum.CTENTTYPE_DEVICE_VIDEO_READY.getCode())) {
                    Map dataMap = JavaBeanUtil.jsonToJavaBean(messageMap.get("Data").toString(), Map.class);
                    //pcNumber验证
                    if (dataMap != null && messageMap.get("Sn").toString().equals(ConfigUrl.SN)){
                        JSONObject data = JSONObject.parseObject(messageMap.get("Data").toString());
                        if (!StringUtils.isBlank(data.getString("pcNumber")) && !data.getString("pcNumber").equals(ConfigUrl.firstRegisteredPCNumber)){
                            Log.i(TAG, "pcNumber不一致，不做处理");
                            return;
                        } 
                        // Unlike the start case, a ready reply is forwarded without a statusCode
                        // check.
                        Log.i(TAG, "成功建立sip通话");
                        Message msgRefreshInfo = new Message();
                        msgRefreshInfo.what = 1;  // 通知handler
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data.toJSONString());
                        bundle.putString("connType", ElevatorTopicEnum.CTENTTYPE_DEVICE_VIDEO_READY.getCode());
                        msgRefreshInfo.setData(bundle);
                        handler.sendMessage(msgRefreshInfo);
                    }
                }else if(connType.equals(ElevatorTopicEnum.CTENTTYPE_CALLING_NUMBERS.getCode())){
                    //获取到callingNumbers
                    Map dataMap = JavaBeanUtil.jsonToJavaBean(messageMap.get("Data").toString(), Map.class);
                    // Calling-number replies need only the Sn match; pcNumber is not checked.
                    if (dataMap != null && messageMap.get("Sn").toString().equals(ConfigUrl.SN)){
                        JSONObject data = JSONObject.parseObject(messageMap.get("Data").toString());
                            Log.i(TAG, "获取到callingNumbers");
                            Message msgRefreshInfo = new Message();
                            msgRefreshInfo.what = 1;  // 通知handler
                            Bundle bundle = new Bundle();
                            bundle.putString("data", data.toJSONString());
                            bundle.putString("connType", ElevatorTopicEnum.CTENTTYPE_CALLING_NUMBERS.getCode());
                            msgRefreshInfo.setData(bundle);
                            handler.sendMessage(msgRefreshInfo);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Alert handling runs after the video branch for every topic. Only a topic equal to the
        // ALERT pattern filled with the stored user name matches, and when no user name is stored
        // no notification is sent.
        String userName = (String) SharedInfo.getInstance().getValue("userName","");
        if (!TextUtil.isEmpty(userName)){
            if (topic.equals(String.format(ElevatorTopicEnum.ALERT.getCode(),userName))){
                try {
                    Log.d(TAG,"---->发送推送");

                    Map messageMap = JavaBeanUtil.jsonToJavaBean(payload, Map.class);
                    // Time and Data must both be present; if either is missing, toString throws
                    // and the catch skips the notification.
                    String time = messageMap.get("Time").toString();
                    JSONObject jsonObject = JSON.parseObject( messageMap.get("Data").toString());
                    String faultName = jsonObject.getString("faultName");

                    // The notification is built from the alarm icon, the fault name, the elevator
                    // name, the terminal number and the event time.
                    Notificaitons.getInstance().sendCustomNotification(
                            MyApplication.getContext(),
                            new NotificationContentWrapper(
                                    BitmapFactory.decodeResource(MyApplication.getContext().getResources(),
                                            R.mipmap.alarm), faultName,
                                    "设备名称:" + jsonObject.getString("elevatorName"),
                                    "终端编号:" + jsonObject.getString("terminalNumber"),
                                    "发生时间:" + time));

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

}
