/*
 * Posts a high-importance alarm notification built from a NotificationContentWrapper. It goes
 * through one shared instance, and that instance's counter gives each post a new id, so a later
 * alarm does not replace an earlier one. On Android O and later, the method creates the channel on
 * every call before building with it; it shows the wrapper's lines in inbox style and uses the
 * first line as the collapsed text.
 */
package com.example.elevatorapp.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.example.elevatorapp.R;

/**
 * 系统通知
 */
public class Notificaitons {
    /**
     * The same id is used to create the channel and to build the notification, so the two always
     * match.
     */
    public static final String CHANNEL_ID = "alarm";
    private static final Notificaitons instance = new Notificaitons();
    /**
     * The counter is only changed inside the synchronized method, so two concurrent posts never
     * get the same id.
     */
    private int notificationId = 0;

    public static Notificaitons getInstance() {
        return instance;
    }

    public synchronized void sendCustomNotification(Context context, NotificationContentWrapper content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call, because on O and later a notification posted to a channel that
            // does not exist is not shown.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "报警", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification.InboxStyle style = new Notification.InboxStyle().setBigContentTitle(content.title);
        // Each wrapper line becomes one inbox line; the constructor always supplies three.
        for (String line : content.lines) {
            style.addLine(line);
        }
        // The collapsed view shows only lines[0], so the first line should carry the most
        // important text.
        builder.setSmallIcon(R.mipmap.alarm)
                .setLargeIcon(content.bitmap)
                .setContentTitle(content.title)
                .setContentText(content.lines[0])
                .setStyle(style)
                .setAutoCancel(true);
        // Pre-increment starts the ids at 1, and each call gets a distinct id.
        manager.notify(++notificationId, builder.build());
    }
}
