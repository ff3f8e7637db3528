package com.galvotia.wholovesme;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts each WhatsApp message notification in table1 under its sender, the notification's title.
 */
public class NLService extends NotificationListenerService {
    static SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        // A group summary stands for messages already posted one by one.
        if (!sbn.getPackageName().equals("com.whatsapp") || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        if (title != null) {
            new DBHandler(this, "whocaresme", null, 1).insertData(sbn.getPackageName(), title.toString(), mdformat.format(new Date()));
        }
    }
}
