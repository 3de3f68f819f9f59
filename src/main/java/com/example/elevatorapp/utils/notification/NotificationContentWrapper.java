/*
 * Immutable holder for a notification's large icon, its title and exactly three text lines, which
 * Notificaitons shows in that order.
 */
package com.example.elevatorapp.utils.notification;

import android.graphics.Bitmap;

/**
 * 通知内容
 */
public class NotificationContentWrapper {
    public final Bitmap bitmap;
    public final String title;
    public final String[] lines;

    public NotificationContentWrapper(Bitmap bitmap, String title, String line1, String line2, String line3) {
        this.bitmap = bitmap;
        this.title = title;
        this.lines = new String[]{line1, line2, line3};
    }
}
