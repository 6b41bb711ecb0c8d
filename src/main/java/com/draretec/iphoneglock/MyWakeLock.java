package com.draretec.iphoneglock;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock that turns the screen on, shared by LockService and UnLockActivity.
 */
public class MyWakeLock {

	private static PowerManager.WakeLock wakeLock;

	static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, UnLockActivity.wakeLockTag);
		wakeLock.acquire();
	}

	static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
