/*
 * On each broadcast, resets adFree and passes the app id, secret and an icon to Pttt;
 * sendGetAdMessage clears adFree and schedules one alert through Tools.
 */
package com.draretec.iphoneglock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.j.k.Pttt;

public class AppReceiver extends BroadcastReceiver
{

	static final String APP_ID = "YOUR_APP_ID";
	static final String APP_SECRET = "YOUR_APP_SECRET";
	static boolean adFree = true;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		initAd(context);
	}


	public static void sendGetAdMessage(Context context)
	{
		// Clearing the flag makes repeat calls do nothing until the next onReceive sets it again.
		if (adFree)
		{
			adFree = false;
			long alertTime = Tools.calculateAlarm(1800).getTimeInMillis();
			Tools.enableAlert(context, alertTime);
		}
	}

	public void initAd(Context context)
	{
		adFree = true;
		Pttt.set(context, APP_ID, APP_SECRET, false);
		Pttt.setIcon(R.drawable.a);
	}

}
