package com.draretec.iphoneglock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Alarm helpers for the ad broadcast that AppReceiver handles.
 */
public class Tools {

	// The moment that many seconds from now
	static Calendar calculateAlarm(int seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, seconds);
		return calendar;
	}

	// One alarm at that time, broadcasting to AppReceiver; a new one replaces the old
	static void enableAlert(Context context, long time) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AppReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, time, sender);
	}
}
