/*
 * Stores the application context in a static field when the app is created, so that code without a
 * Context of its own, such as SharedInfo, can reach it. It also registers a NetBroadcastReceiver
 * for connectivity changes.
 */
package com.example.elevatorapp.global;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.example.elevatorapp.receiver.NetBroadcastReceiver;

public class MyApplication extends Application {
    /**
     * Stays null until onCreate runs, so getContext returns null if it is called before that.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //网络变化时启动 MQTT
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getContext() {
        return context;
    }
}
