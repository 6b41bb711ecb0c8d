/*
 * Runs as a started service that replaces the system keyguard. On first start it disables the
 * keyguard and registers a receiver for screen on and off. On each screen-off, when no call is
 * active and "lockOpen" is on, it launches UnLockActivity; each screen-on holds a wake lock for
 * one second. onDestroy re-enables the keyguard and unregisters the receiver.
 */
package com.draretec.iphoneglock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class LockService extends Service {
	private final String TAG = "KeyGuardTest";
	MyLockBroadcastReceiver mScreenReceiver;
	KeyguardManager mKeyguard;
	KeyguardManager.KeyguardLock mKeylock;
	SharedPreferences prefs;
	boolean screenOn = true;
	/**
	 * Last screen action handled; it starts empty so the first event always passes, and a repeat
	 * of the same action is ignored.
	 */
	String action = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The null checks make repeated starts only reload prefs: the keyguard is disabled and the
		// receiver registered once per service instance.
		if (mKeyguard == null) {
			mKeyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			mKeylock = mKeyguard.newKeyguardLock(TAG);
			mKeylock.disableKeyguard();
		}
		if (mScreenReceiver == null) {
			lockRegister();
		}
	}

	// 注册屏幕开关锁定显示
	void lockRegister() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenReceiver = new MyLockBroadcastReceiver();
		registerReceiver(mScreenReceiver, intentFilter);
	}

	void lockUnregister() {
		if (mScreenReceiver != null) {
			unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mKeylock != null) {
			mKeylock.reenableKeyguard();
			mKeyguard = null;
			mKeylock = null;
		}
		lockUnregister();
	}

	public class MyLockBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// prefs is set in onStart before the receiver is registered, so it is non-null
				// here; any exception in this handler is swallowed and the event dropped.
				boolean lockOpen = prefs.getBoolean("lockOpen", true);
				if (lockOpen && !action.equals(intent.getAction())) {
					action = intent.getAction();
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
					// action is already recorded, so an event skipped during a call is not retried.
					if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
						if (action.equals(Intent.ACTION_SCREEN_ON)) {
							screenOn = true;
							// Holds a wake lock for one second after screen on; lockRunnable
							// releases it.
							MyWakeLock.acquire(LockService.this);
							lockHandle.postDelayed(lockRunnable, 1000);
						} else {
							screenOn = false;
							Intent mIntent = new Intent(context, UnLockActivity.class);
							// NEW_TASK is required because the start comes from a non-activity
							// context.
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
						}
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	private Handler lockHandle = new Handler();
	Runnable lockRunnable = new Runnable() {
		@Override
		public void run() {
			MyWakeLock.release();
		}
	};
}
