/*
 * Robolectric tests of how message counts arrive, from SMS broadcasts and from WhatsApp
 * notifications handed to NLService, and of the daily notification that reports them. SMS tests
 * build raw PDUs and broadcast them, optionally with a stub contacts provider, then compare the
 * rows TestData reads back. The alarm tests find App's repeating alarm in the shadow AlarmManager,
 * fire it and read the notification that Alarm posts.
 */
package com.galvotia.wholovesme;

import static com.galvotia.wholovesme.TestData.context;
import static com.galvotia.wholovesme.TestData.insert;
import static com.galvotia.wholovesme.TestData.rows;
import static com.galvotia.wholovesme.TestData.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** The contacts app: knows one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5551234567")) {
                cursor.addRow(new Object[]{"Anna"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** An SMS-DELIVER PDU from the given number (a leading '+' makes it international), text "hi". */
    static byte[] pdu(String number) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = number.replace("+", "");
        out.write(0);
        out.write(4);
        // The address length counts digits only, without the '+'.
        out.write(digits.length());
        out.write(number.startsWith("+") ? 0x91 : 0x81);
        // Digits are packed two per byte, the second in the high nibble, and an odd count is
        // padded with 0xF: "12345" writes 0x21, 0x43, 0xF5.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (digits.charAt(i) - '0'));
        }
        out.write(0);
        out.write(0);
        for (int i = 0; i < 7; i++) {
            out.write(0x11);
        }
        out.write(new byte[]{2, (byte) 0xE8, 0x34}, 0, 3);
        return out.toByteArray();
    }

    static void receiveSms(String... numbers) {
        Object[] pdus = new Object[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            pdus[i] = pdu(numbers[i]);
        }
        // All numbers travel in one broadcast, one PDU each, and idling lets the receiver run
        // before the test asserts.
        context().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCountsTheContactsName() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        receiveSms("5551234567");
        // The stored row holds the contact's name instead of the number, then the
        // "com.galvotia.sms" label and today's date.
        assertEquals(Collections.singletonList("Anna com.galvotia.sms " + today()), rows());
    }

    @Test
    public void smsWithoutContactCountsOnlyALongPlainNumber() {
        // With no contacts provider, only the ten-digit plain number is counted; the five-digit
        // one and the '+' one add no row.
        receiveSms("9876543210", "12345", "+919876543210");
        assertEquals(Collections.singletonList("9876543210 com.galvotia.sms " + today()), rows());
    }

    static StatusBarNotification posted(String pack, Notification notification) {
        // The package fills both package fields; NLService reads only the package, the flags and
        // the title.
        return new StatusBarNotification(pack, pack, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    @Test
    public void whatsAppMessagesCountTheirSenderOnly() {
        NLService service = Robolectric.setupService(NLService.class);
        service.onNotificationPosted(posted("com.whatsapp", new Notification.Builder(context()).setContentTitle("Bob").build()));
        // A group summary and another app's notification are posted as well, and neither adds a
        // row.
        service.onNotificationPosted(posted("com.whatsapp", new Notification.Builder(context()).setContentTitle("2 new messages").setGroup("g").setGroupSummary(true).build()));
        service.onNotificationPosted(posted("org.other", new Notification.Builder(context()).setContentTitle("Eve").build()));
        assertEquals(Collections.singletonList("Bob com.whatsapp " + today()), rows());
    }

    /** Fires App's daily alarm and returns the notification that Alarm posts. */
    static Notification fireDailyAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // App's onCreate runs when Robolectric starts the application, so its alarm is already
        // scheduled here.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(Alarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Sending the saved PendingIntent delivers Alarm's broadcast; after idling, the latest
        // wake lock must be released.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void dailyNotificationNamesTodaysTopSender() throws Exception {
        insert("Anna", today(), 2);
        insert("Bob", today(), 1);
        // Carl's 5 falls on another day, so only today's counts decide the text.
        insert("Carl", TestData.otherDayThisMonth(), 5);
        Notification notification = fireDailyAlarm();
        assertEquals("Today Anna loves you more", text(notification));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void dailyNotificationOnATieAndOnAnEmptyDay() throws Exception {
        // Firing with no rows gives the generic text; the alarm repeats, so it can be fired again
        // after the inserts.
        assertEquals("Check Who loves you more", text(fireDailyAlarm()));
        insert("Anna", today(), 2);
        insert("Bob", today(), 2);
        insert("Carl", today(), 2);
        insert("Dora", today(), 1);
        String tie = text(fireDailyAlarm());
        // Three senders tie at 2, so the text names one and counts the other two, leaving out
        // Dora's lower 1; adding 1 to the index of " and " drops its leading space.
        assertEquals(Arrays.asList("Today", "and 2 other loves you more"), Arrays.asList(tie.substring(0, 5), tie.substring(tie.indexOf(" and ") + 1)));
    }
}
