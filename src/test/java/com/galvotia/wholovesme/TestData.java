package com.galvotia.wholovesme;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Rows for table1, dates relative to today, and a MainActivity that cannot reach the network. */
class TestData {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** yyyy-MM-dd of the given day of the month, that many months back. */
    static String day(int monthsBack, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        calendar.set(Calendar.DATE, dayOfMonth);
        return format(calendar);
    }

    static String today() {
        return format(Calendar.getInstance());
    }

    /** A day of this month that is not today. */
    static String otherDayThisMonth() {
        return day(0, Calendar.getInstance().get(Calendar.DATE) == 1 ? 2 : 1);
    }

    private static String format(Calendar calendar) {
        return Alarm.mdformat.format(calendar.getTime());
    }

    static void insert(String name, String date, int times) {
        DBHandler db = new DBHandler(context(), "whocaresme", null, 1);
        for (int i = 0; i < times; i++) {
            db.insertData("com.whatsapp", name, date);
        }
    }

    /** Each row of table1 as "name package date". */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor c = new DBHandler(context(), "whocaresme", null, 1).getReadableDatabase()
                .rawQuery("SELECT name, package, date FROM table1 ORDER BY id", null);
        while (c.moveToNext()) {
            rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        c.close();
        return rows;
    }

    /** The name of the drawable that the image view with this id shows, such as "done". */
    static String drawable(View parent, int id) {
        ImageView image = (ImageView) parent.findViewById(id);
        return context().getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    static SharedPreferences wlm() {
        return context().getSharedPreferences("WLM", Context.MODE_PRIVATE);
    }

    /** The five runtime permissions granted. */
    static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The system runs NLService: notification access is given. */
    static void listening() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context(), NLService.class);
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    static MainActivity main() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
