/*
 * On each received broadcast, looks up the connectivity service and, when an active network is
 * available, calls MqttSubServer.plan_mqtt if MqttSubServer.connectState is false, then logs
 * whether the network is Wi-Fi or mobile data.
 */
package com.example.elevatorapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.example.elevatorapp.mqtt.sub.MqttSubServer;

/**
 * 网络广播
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    //日志标签
    public static final String TAG = NetBroadcastReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm =
                (ConnectivityManager) context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is logged as a disconnected network and nothing else runs.
        if (cm == null) {
            Log.i(TAG, "当前网络已断开");
            return;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null or unavailable active network is ignored, with no log and no MQTT call.
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (!MqttSubServer.connectState) {
                MqttSubServer.plan_mqtt();
            }
            //获取当前网络状
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.i(TAG, "当前使用WIFI网络");
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log.i(TAG, "当前使用移动数据网络");
            }

        }
    }

}
