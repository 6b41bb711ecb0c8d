/*
 * Acts as the app's device-admin receiver and offers static helpers to check, request, use or drop
 * admin rights. The helpers lazily fetch the DevicePolicyManager and this receiver's ComponentName
 * and cache both in static fields. Enabling or disabling admin restarts LockService according to
 * the "lockOpen" preference.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockScreen extends DeviceAdminReceiver {

	/**
	 * isGetAdmin, lockScreen and cancelAdmin each fill these in on first use, so any of those
	 * three can be called first.
	 */
	static DevicePolicyManager mDPM;
	static ComponentName mDeviceAdmin;

	// 初始化设备策略管理器并检查是否已获得权限
	static boolean isGetAdmin(Context context) {
		if (mDPM == null) {
			mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		boolean active = false;
		if (mDPM != null) {
			if (mDeviceAdmin == null) {
				mDeviceAdmin = new ComponentName(context, LockScreen.class);
			}
			active = mDPM.isAdminActive(mDeviceAdmin);
		}
		return active;
	}

	// 获取权限
	static void getAdmin(Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		// mDeviceAdmin is set by isGetAdmin, which LockCutActivity calls before this.
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "使用“一键锁屏”功能，需要您允许，请先激活，激活后即可永久使用。");
		activity.startActivityForResult(intent, 1);
	}

	// 使用设备策略管理器锁住屏幕
	static void lockScreen(Context context) {
		if (mDPM == null) {
			mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		boolean active = false;
		if (mDPM != null) {
			if (mDeviceAdmin == null) {
				mDeviceAdmin = new ComponentName(context, LockScreen.class);
			}
			active = mDPM.isAdminActive(mDeviceAdmin);
			if (active) {
				// lockNow runs only while admin is active; otherwise the call is skipped without
				// notice.
				mDPM.lockNow();
			}
		}
	}
	
	// 取消权限
	static boolean cancelAdmin(Context context) {
		if (mDPM == null) {
			mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		boolean active = false;
		if (mDPM != null) {
			if (mDeviceAdmin == null) {
				mDeviceAdmin = new ComponentName(context, LockScreen.class);
			}
			active = mDPM.isAdminActive(mDeviceAdmin);
			if (active) {
				// Returns true only when an active admin was removed, and false when none was
				// active or no policy manager was available.
				mDPM.removeActiveAdmin(mDeviceAdmin);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		super.onEnabled(context, intent);
		restartLockService(context);
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		super.onDisabled(context, intent);
		restartLockService(context);
	}

	/**
	 * Stops any running LockService first, then starts a new one only when "lockOpen" is true; it
	 * defaults to true when never set, and false leaves the service stopped.
	 */
	void restartLockService(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean lockOpen = prefs.getBoolean("lockOpen", true);
		context.stopService(new Intent(context, LockService.class));
		if (lockOpen) {
			context.startService(new Intent(context, LockService.class));
		}
	}

}
