/*
 * Feeds MQTT messages straight into MqttSubCallback.messageArrived, with no broker, and checks
 * what reaches the static handler or the notification manager. The tests expect a video callback
 * to be forwarded as a Bundle carrying connType and data only when its Sn and pcNumber match
 * ConfigUrl and a handler is set. They expect an alert to post a notification only when its topic
 * belongs to the saved userName.
 */
package com.example.elevatorapp.mqtt.sub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.example.elevatorapp.R;
import com.example.elevatorapp.enums.ElevatorTopicEnum;
import com.example.elevatorapp.utils.ConfigUrl;
import com.example.elevatorapp.utils.sp.SharedInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MqttSubCallbackTest {
    /**
     * Topic that all the video cases are sent on.
     */
    private static final String VIDEO = ElevatorTopicEnum.CALLBACK_VIDEO.getCode();
    /**
     * Bundles from messages whose what is 1, kept in arrival order.
     */
    private final List<Bundle> received = new ArrayList<>();
    private final MqttSubCallback callback = new MqttSubCallback();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigUrl.SN = "SN-1";
        ConfigUrl.firstRegisteredPCNumber = "pc-1";
        // The handler records only messages with what == 1 and returns true only for those, so
        // other kinds of message are neither recorded nor treated as handled.
        MqttSubCallback.handler = new Handler(Looper.getMainLooper(), msg -> msg.what == 1 && received.add(msg.getData()));
    }

    @After
    public void tearDown() {
        // The handler is static, so it is cleared here; otherwise messages from other tests would
        // reach it.
        MqttSubCallback.handler = null;
    }

    /**
     * Calls the callback synchronously and then drains the main looper, so any message the
     * callback posted is handled before the test asserts.
     */
    private void arrive(String topic, String json) {
        callback.messageArrived(topic, new MqttMessage(json.getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the callback envelope with Data as raw JSON; for example,
     * video("SN-1","callingNumbers","{}") gives
     * {"Sn":"SN-1","MsgId":"7","ConnType":"callingNumbers","Data":{}}.
     */
    private static String video(String sn, String connType, String data) {
        return "{\"Sn\":\"" + sn + "\",\"MsgId\":\"7\",\"ConnType\":\"" + connType + "\",\"Data\":" + data + "}";
    }

    @Test
    public void videoCallbackReachesHandler() {
        // Each of the three messages matches SN-1 and, where a pcNumber is present, pc-1;
        // statusCode 0 is the value expected to pass.
        arrive(VIDEO, video("SN-1", "deviceVideoStart", "{\"pcNumber\":\"pc-1\",\"statusCode\":\"0\"}"));
        arrive(VIDEO, video("SN-1", "deviceVideoReady", "{\"pcNumber\":\"pc-1\",\"sipNumber\":\"9001\"}"));
        arrive(VIDEO, video("SN-1", "callingNumbers", "{\"callingNumbers\":\"8001\"}"));

        // Each ConnType yields exactly one message, in the order sent, and data carries the Data
        // object as a JSON string.
        assertEquals(3, received.size());
        assertEquals(ElevatorTopicEnum.CTENTTYPE_DEVICE_VIDEO_START.getCode(), received.get(0).getString("connType"));
        assertEquals("0", JSON.parseObject(received.get(0).getString("data")).getString("statusCode"));
        assertEquals(ElevatorTopicEnum.CTENTTYPE_DEVICE_VIDEO_READY.getCode(), received.get(1).getString("connType"));
        assertEquals("9001", JSON.parseObject(received.get(1).getString("data")).getString("sipNumber"));
        assertEquals(ElevatorTopicEnum.CTENTTYPE_CALLING_NUMBERS.getCode(), received.get(2).getString("connType"));
        assertEquals("8001", JSON.parseObject(received.get(2).getString("data")).getString("callingNumbers"));
    }

    @Test
    public void videoCallbackIgnoredWhenNotForThisCall() {
        // Each case differs from a forwarded message in exactly one way: the Sn is missing, the SN
        // is another one, the pcNumber is another one, or statusCode is 1.
        arrive(VIDEO, "{\"MsgId\":\"7\",\"ConnType\":\"callingNumbers\",\"Data\":{}}");
        arrive(VIDEO, video("SN-2", "callingNumbers", "{\"callingNumbers\":\"8001\"}"));
        arrive(VIDEO, video("SN-1", "deviceVideoReady", "{\"pcNumber\":\"pc-2\"}"));
        arrive(VIDEO, video("SN-1", "deviceVideoStart", "{\"pcNumber\":\"pc-1\",\"statusCode\":\"1\"}"));
        // With no handler set, the message must be dropped without an exception.
        MqttSubCallback.handler = null;
        arrive(VIDEO, video("SN-1", "callingNumbers", "{\"callingNumbers\":\"8001\"}"));

        assertTrue(received.isEmpty());
    }

    @Test
    public void alarmOnUserTopicPostsNotification() {
        // The saved userName decides which alert topic leads to a notification.
        app.getSharedPreferences(SharedInfo.FILE_NAME, Context.MODE_PRIVATE).edit().putString("userName", "tom").commit();
        String alarm = "{\"Time\":\"2026-12-17 10:00:00\",\"Sn\":\"SN-9\",\"Data\":"
                + "{\"faultName\":\"超载报警\",\"elevatorName\":\"1号梯\",\"terminalNumber\":\"T-9\"}}";
        // An alert on another user's topic must post nothing.
        arrive(String.format(ElevatorTopicEnum.ALERT.getCode(), "jerry"), alarm);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // The same payload on the saved user's topic must post exactly one notification.
        arrive(String.format(ElevatorTopicEnum.ALERT.getCode(), "tom"), alarm);

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The title comes from faultName, and the three lines carry the elevator name, the
        // terminal number and the time, in that order.
        assertEquals("超载报警", notification.extras.getString(Notification.EXTRA_TITLE));
        assertArrayEquals(new CharSequence[]{"设备名称:1号梯", "终端编号:T-9", "发生时间:2026-12-17 10:00:00"},
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // The small icon is the alarm mipmap, and a large icon must be set.
        assertEquals(R.mipmap.alarm, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
    }
}
