/*
 * Counts incoming SMS per sender per day. For each received message it resolves the sender to a
 * contact name and passes a fixed "com.galvotia.sms" tag, the name and the day to
 * DBHandler.insertData. Recording happens only while the "runtime_permission" flag in the "WLM"
 * preferences is true.
 */
package com.galvotia.wholovesme;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSReceiver extends BroadcastReceiver {
	public static final String TAG = "SMSRelay";

	public final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public final String ACTION_PHONE_STATE_CHANGED = "android.intent.action.PHONE_STATE";
	/**
	 * Day key in year-month-day form, so all messages from one sender on one day carry the same
	 * string.
	 */
	static SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
	DBHandler dbHandler;

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = getIntentAction(intent);
		// A new handler is made on every broadcast, on the database "whocaresme" at version 1.
		dbHandler = new DBHandler(context,"whocaresme", null, 1);
		if (intentAction.equalsIgnoreCase(ACTION_SMS_RECEIVED)) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				// "pdus" holds one raw PDU per message part, and the loop below decodes each of
				// them.
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] messages = new SmsMessage[pdus.length];

				for (int i = 0; i < messages.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				for (int j = 0; j < messages.length; j++) {
					String sender = messages[j].getOriginatingAddress();
					// The parts of one long message come together; the message counts once.
					if (j > 0 && sender.equals(messages[j - 1].getOriginatingAddress())) {
						continue;
					}
					String pack = "com.galvotia.sms";
					Date d1 = new Date();
					String todate = mdformat.format(d1.getTime());
					SharedPreferences setting = context.getSharedPreferences("WLM", Context.MODE_PRIVATE);
			// A missing key reads as true, so messages are recorded even before PermissionActivity
			// has saved anything.
			Boolean RuntimePermis = setting.getBoolean("runtime_permission", true);
					Log.d("***", "SMS" + RuntimePermis);
					if (RuntimePermis) {
						String name = getContactName(context, sender);
						if (name != null) {
							dbHandler.insertData(pack, name, todate);
						} else {
							// A sender not in contacts is stored by number only if it has no '-'
							// or '+' and at least ten characters: a plain ten-digit number is
							// kept, while one starting with '+' or a five-character short code is
							// not.
							if (!sender.contains("-") && !sender.contains("+")
									&& sender.length() >= 10) {
								dbHandler.insertData(pack, sender, todate);

							}
						}
					}
				}
			}
		}
	}

	/** Retrieves a string representation of the received intents' action. */
	private String getIntentAction(Intent intent) {
		String action = intent.getAction();
		return action;
	}

	/**
	 * Looks the number up through the contacts PhoneLookup filter and returns the first match's
	 * display name, or null when the query gives no cursor or no rows.
	 */
	public static String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));

		Cursor cursor = cr.query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);
		if (cursor == null) {
			return null;
		}

		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return contactName;
	}
}
