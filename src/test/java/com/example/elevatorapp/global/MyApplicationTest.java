/*
 * Checks that starting the app publishes its context through MyApplication.getContext, and that a
 * connectivity broadcast leads to a live MQTT connection. It needs a broker on localhost:1883.
 */
package com.example.elevatorapp.global;

import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.elevatorapp.TestSupport;
import com.example.elevatorapp.mqtt.sub.MqttSubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 应用启动：需要本机 1883 端口上的 mosquitto
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @After
    public void tearDown() throws Exception {
        // Disconnects the client so that the static connection does not carry over into other
        // tests.
        TestSupport.stopMqtt();
    }

    @Test
    public void appStartsAndNetworkBroadcastConnectsMqtt() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric creates the application before the test runs, so onCreate has already stored
        // the context.
        assertSame(app, MyApplication.getContext());

        // Reaches the receiver that onCreate registered; the connection is made asynchronously,
        // hence the wait.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.await(() -> MqttSubServer.mqttServer != null && MqttSubServer.mqttServer.getClient().isConnected());
    }
}
