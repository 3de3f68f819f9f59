/*
 * Runs MqttSubServer against a real broker on localhost:1883 and uses a second Paho client as a
 * peer to publish and subscribe. The tests cover connecting through the network broadcast and
 * subscribing on connectComplete when the server is only constructed. They also cover reconnecting
 * after the broker drops the app's session, publishing with push, failing with a blank host or a
 * closed port, and building the topic list from the saved user name.
 */
package com.example.elevatorapp.mqtt.sub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.example.elevatorapp.TestSupport;
import com.example.elevatorapp.enums.ElevatorTopicEnum;
import com.example.elevatorapp.utils.ConfigUrl;
import com.example.elevatorapp.utils.sp.SharedInfo;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 需要本机 1883 端口上的 mosquitto
 */
@RunWith(RobolectricTestRunner.class)
public class MqttSubServerTest {
    private static final String BROKER = "tcp://localhost:1883";
    /**
     * Written by the handler and read by polling, so a concurrent-safe list is used.
     */
    private final List<Bundle> received = new CopyOnWriteArrayList<>();
    private Context app;
    private MqttClient peer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConfigUrl.SN = "SN-1";
        // Unlike the callback test, this handler records every message whatever its what value.
        MqttSubCallback.handler = new Handler(Looper.getMainLooper(), msg -> received.add(msg.getData()));
        // The nanoTime suffix makes the peer's client id unique, because the broker drops an
        // existing session when the same id logs in, which
        // nextBroadcastReconnectsAfterConnectionLost relies on.
        peer = new MqttClient(BROKER, "peer-" + System.nanoTime(), new MemoryPersistence());
        peer.connect();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopMqtt();
        MqttSubCallback.handler = null;
        // Restores the host and port that noConnectionWithBlankHostOrBrokerDown changes, so that
        // later tests reach the broker.
        ConfigUrl.MQTTHOST = "localhost";
        ConfigUrl.MQTTPORT = "1883";
        peer.disconnectForcibly(100, 100);
        peer.close();
    }

    private void networkChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** 反复发布视频回调消息，直到订阅生效、handler 收到 */
    private void awaitVideoCallback() throws Exception {
        // Cleared first so that a message from an earlier step cannot satisfy the wait.
        received.clear();
        String json = "{\"Sn\":\"SN-1\",\"MsgId\":\"1\",\"ConnType\":\"callingNumbers\",\"Data\":{\"callingNumbers\":\"8001\"}}";
        // Publishes again on every check, because a message sent before the subscription takes
        // effect is lost; the QoS is 0 and the message is not retained.
        TestSupport.await(() -> {
            try {
                peer.publish(ElevatorTopicEnum.CALLBACK_VIDEO.getCode(), json.getBytes(), 0, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return !received.isEmpty();
        });
        // connType echoes the ConnType of the published message.
        assertEquals("callingNumbers", received.get(0).getString("connType"));
    }

    @Test
    public void broadcastConnectsAndSubscribes() throws Exception {
        networkChanged();
        awaitVideoCallback();
    }

    @Test
    public void connectCompleteSubscribesBeforeGetIntanceAssigns() throws Exception {
        // connectComplete 在 Paho 线程中回调，可能早于 getIntance 赋值：只构造、不经 getIntance 也须订阅
        new MqttSubServer("localhost", 1883, new String[0], "elevator", "elevator");
        awaitVideoCallback();
    }

    @Test
    public void nextBroadcastReconnectsAfterConnectionLost() throws Exception {
        // mqtt() is expected to return true once it has connected.
        assertTrue(MqttSubServer.mqtt());
        awaitVideoCallback();
        // 同一 clientId 登录会把应用的连接挤掉
        MqttClient same = new MqttClient(BROKER, MqttSubServer.mqttServer.getClient().getClientId(), new MemoryPersistence());
        same.connect();
        same.disconnect();
        same.close();
        // Waits for the lost connection to clear connectState; the instance is kept but reports
        // that it is disconnected.
        TestSupport.await(() -> !MqttSubServer.connectState);
        assertFalse(MqttSubServer.mqttServer.getConnectedStatus());

        // A new broadcast must reconnect the existing instance, and the next wait checks that the
        // subscription is back.
        networkChanged();
        TestSupport.await(() -> MqttSubServer.mqttServer.getClient().isConnected());
        awaitVideoCallback();
    }

    @Test
    public void pushReachesSubscriber() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Subscribes before pushing so that the pushed message cannot be missed.
        peer.subscribe("elevator/test/push", (topic, message) -> got.add(message.toString()));
        assertTrue(MqttSubServer.mqtt());
        // push is expected to return true when it publishes over a live connection.
        assertTrue(MqttSubServer.push("elevator/test/push", "hello"));
        TestSupport.await(() -> got.contains("hello"));
    }

    @Test
    public void noConnectionWithBlankHostOrBrokerDown() throws Exception {
        // A blank host gives no instance, and push without a connection returns false.
        assertNull(MqttSubServer.getIntance("u", "p", "", "1883", new String[0]));
        assertFalse(MqttSubServer.push("elevator/test/push", "hello"));

        // Binding port 0 takes a free port, and closing the socket leaves that port with nothing
        // listening, so the connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            ConfigUrl.MQTTPORT = String.valueOf(socket.getLocalPort());
        }
        // After a failed connect, no instance is kept and init stays false, so a later attempt
        // starts over.
        assertFalse(MqttSubServer.plan_mqtt());
        assertNull(MqttSubServer.mqttServer);
        assertFalse(MqttSubServer.mqtt_init);
    }

    @Test
    public void topicsFollowSavedUserName() {
        String video = ElevatorTopicEnum.CALLBACK_VIDEO.getCode();
        // With no saved userName, only the video topic is subscribed.
        assertArrayEquals(new String[]{video}, MqttSubServer.getTopics());

        app.getSharedPreferences(SharedInfo.FILE_NAME, Context.MODE_PRIVATE).edit().putString("userName", "tom").commit();
        // Once a userName is saved, its alert topic is added after the video topic.
        assertArrayEquals(new String[]{video, String.format(ElevatorTopicEnum.ALERT.getCode(), "tom")}, MqttSubServer.getTopics());
    }
}
