/*
 * Starts LockService when a broadcast arrives, gated by the saved "lockOpen" preference.
 */
package com.draretec.iphoneglock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyBootReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {

		// The intent's action is never checked, so every broadcast delivered here takes the same
		// path.
		if (context.getContentResolver() != null) {

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A missing key reads as true, so the service starts until false is stored.
			boolean lockOpen = sp.getBoolean("lockOpen", true);
			if (lockOpen) {
				Intent showIntent = new Intent(context, LockService.class);
				context.startService(showIntent);
			}
		}
	}
}
