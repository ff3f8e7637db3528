/*
 * When the broadcast fires, this receiver keeps the device awake, reads today's rows from table1,
 * and counts them per sender. It turns the result into one sentence naming the top sender and how
 * many others share that count, then posts it as a notification that opens MainActivity. The wake
 * lock is taken first and released only after the notification is posted.
 */
package com.galvotia.wholovesme;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Alarm extends BroadcastReceiver {

    /**
     * The pattern gives dates like 2024-01-31, the same shape as SQLite's CURRENT_DATE used as the
     * date column's default, so the string can be compared directly to stored dates.
     */
    static SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
    DBHandler dbHandler;
    Cursor cursor;
    SQLiteDatabase db;
    ArrayList<String> name = new ArrayList<String>();
    ArrayList<String> count = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the CPU and screen on until the release after the notification is
        // posted.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        wl.acquire();

        // DBHandler ignores the name and version passed here and always opens its own constants.
        dbHandler = new DBHandler(context, "whocaresme", null, 1);
        db = dbHandler.getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        String todate = mdformat.format(calendar.getTime());
        // Column 0 is the row count per sender, returned as a string. The descending order puts
        // the top sender in the first row, which the sentence below depends on.
        String selectQuery = "SELECT  count(*),name  FROM " + "table1" + "  where date='" + todate + "'" + "  group by name ORDER BY count(*) DESC";
        cursor = db.rawQuery(selectQuery, null);
        String d = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    count.add(cursor.getString(0));
                    name.add(cursor.getString(cursor.getColumnIndex(DBHandler.sender_name)));
                } while (cursor.moveToNext());
            }
            // Count how many names share the highest message count
            Set<String> uniqueSet = new HashSet<String>(count);
            // fres ends as the number of senders whose count equals the first row's. For counts
            // "5","5","3" it is 2, giving "Today A and 1 other loves you more". With no rows the
            // set is empty, so count.get(0) is never reached and fres stays 0.
            int fres = 0;
            for (String temp : uniqueSet) {
                if (temp == count.get(0)) {
                    fres = Collections.frequency(count, temp);
                }
            }

            // If no message was logged today, the sentence becomes the generic prompt. If the
            // cursor itself is null, d stays empty and the notification has no text.
            if (name.size() > 0) {
                if (fres == 1) {
                    d = "Today " + name.get(0) + " loves you more";
                } else if (fres != 0 && fres != 1) {
                    d = "Today " + name.get(0) + " and " + (fres - 1) + " other loves you more";

                }
            } else {
                d = "Check Who loves you more";
            }
            cursor.close();
        }
        dbHandler.close();

        startNotification(context, intent, d);
        wl.release();

    }


    /**
     * Every call uses notification id 0 and PendingIntent request code 0, so a new alert replaces
     * the previous one instead of stacking.
     */
    protected void startNotification(Context context, Intent intent, String name) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("Who Loves You More")
                .setContentText(name)
                .setTicker("New Message Alert!")
                .setSmallIcon(R.drawable.hearts1)
                .setContentIntent(pIntent).setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, mBuilder.build());
    }

}
