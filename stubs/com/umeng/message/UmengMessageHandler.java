/*
 * Stand-in for Umeng push's UmengMessageHandler (the served AAR fails bytecode verification under
 * Robolectric): shows a notification message with the notification getNotification builds.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(msg.hashCode(), getNotification(context, msg));
    }

    @SuppressWarnings("deprecation")
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true).build();
    }
}
