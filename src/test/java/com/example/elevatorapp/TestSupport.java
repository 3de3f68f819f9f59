/*
 * Helpers shared by the Robolectric tests. One waits for a condition by polling while it keeps the
 * main looper running, so that Handler callbacks can fire during the wait. The other resets
 * MqttSubServer's static state between tests.
 */
package com.example.elevatorapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.elevatorapp.mqtt.sub.MqttSubServer;

import java.util.function.BooleanSupplier;

public class TestSupport {

    /**
     * 等待其他线程的结果，期间处理主线程消息
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times, 50 ms apart, which is about 5 seconds, and idles the main looper
        // on each pass so that posted messages are delivered.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final check makes a condition that never came true fail the test.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * 断开应用的 MQTT 连接，恢复未初始化状态
     */
    public static void stopMqtt() throws Exception {
        if (MqttSubServer.mqttServer != null) {
            // Forces a disconnect, with 100 ms each for quiesce and timeout, before close, so that
            // the broker sees the client leave.
            MqttSubServer.mqttServer.getClient().disconnectForcibly(100, 100);
            MqttSubServer.mqttServer.getClient().close();
        }
        // The statics are cleared even when no server exists, so each test starts from the
        // uninitialized state.
        MqttSubServer.mqttServer = null;
        MqttSubServer.mqtt_init = false;
        MqttSubServer.connectState = false;
    }
}
