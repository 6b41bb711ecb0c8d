/*
 * Shows a lock screen over the keyguard, choosing a wallpaper and one of several unlock views at
 * creation and then driving them with timers and battery broadcasts while the activity is in
 * front. onCreate reads preferences, hands the wallpaper to the UnlockBgView and adds the unlock
 * view on top. resumeManage and pauseManage switch the minute clock, the 10-second relock timer,
 * the battery receiver and the background animation on and off together, guarded by isActive. The
 * unlock view calls unlockReply to finish, and the background view calls stopLockHandle and
 * startLockHandle around touches and goToLight on a quick second tap.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

public class UnLockActivity extends Activity {
	public static String wakeLockTag = "UnLockActivity";
	SharedPreferences prefs;

	/**
	 * Posting lockRunnable here makes lockReply lock the device unless a touch or pause removes it
	 * first.
	 */
	private Handler lockHandle = new Handler();
	Runnable lockRunnable = new Runnable() {
		public void run() {
			lockReply();
		}
	};
	/**
	 * Registered in resumeManage and unregistered in pauseManage, so battery updates reach the
	 * unlock view only while the activity is in front.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				// A default scale of 100 leaves a missing scale extra reading the level as a
				// percent already.
				int scale = intent.getIntExtra("scale", 100);
				int plugged = intent.getIntExtra("plugged", 0);
				onBatteryInfoReceiver(level, scale, plugged);
			}
		}
	};
	private Handler timeHandler = new Handler();
	Runnable timeRunnable = new Runnable() {
		public void run() {
			unlockView.updateTimeDataText();
			// Reposts itself every minute, and startTimeHandle aligns the first run to the next
			// minute boundary.
			timeHandler.postDelayed(this, 60 * 1000);
		}
	};
	/**
	 * isActive is true between resumeManage and pauseManage; isWakeup is set by a key press and
	 * cleared on pause for dispatchKeyEvent.
	 */
	boolean isActive, isWakeup;
	float density;
	int screenWidth, screenHeight;
	DisplayMetrics display;
	UnlockBgView bgView;
	Bitmap bgBitmap;
	ViewUnlock unlockView;
	boolean dhHitLight, slideAnim, lockAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.unlock);
		display = getResources().getDisplayMetrics();
		density = getResources().getDisplayMetrics().density;
		screenHeight = display.heightPixels;
		screenWidth = display.widthPixels;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		dhHitLight = prefs.getBoolean("dhHitLight", true);
		lockAnim = prefs.getBoolean("lockAnim", true);
		slideAnim = prefs.getBoolean("slideAnim", true);

		bgView = (UnlockBgView) findViewById(R.id.unlock_bg);
		// init allocates the off-screen bitmap that onDraw composes into, so it must run before
		// setBg hands over the wallpaper.
		bgView.init();
		bgView.uActivity = this;
		setBg();
		setUnlockStyle();
		// Runs after setUnlockStyle because it writes into unlockView.
		updateBusinessView();
	}

	void startLockHandle() {
		// Acts only while resumed; removing the pending runnable first restarts the 10-second
		// countdown instead of stacking a second one.
		if (isActive) {
			stopLockHandle();
			// 10 seconds
			lockHandle.postDelayed(lockRunnable, 10 * 1000);
		}
	}

	void stopLockHandle() {
		lockHandle.removeCallbacks(lockRunnable);
	}

	void setUnlockStyle() {
		// The last style index stands for random and is also the default. If STYLE_NAMES had 4
		// entries, a stored 3 draws 0, 1 or 2.
		int lockStyle = prefs.getInt("lockStyle", SetLockActivity.STYLE_NAMES.length - 1);
		if (lockStyle == SetLockActivity.STYLE_NAMES.length - 1) {
			Random random = new Random();
			lockStyle = random.nextInt(SetLockActivity.STYLE_NAMES.length - 1);
		}
		switch (lockStyle) {
		case 0:
			unlockView = new ViewIphone(this);
			break;
		case 1:
			unlockView = new ViewDown(this);
			break;
		case 2:
			unlockView = new ViewFour(this);
			break;
		default:
			break;
		}
		unlockView.setUnlockActivity(this);
		// addContentView layers the unlock view above the background layout from R.layout.unlock.
		addContentView(unlockView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}

	void onBatteryInfoReceiver(int level, int scale, int plugged) {
		// Integer percent, truncated: level 45 with scale 50 gives 90.
		level = level * 100 / scale;
		// Only AC and USB count as charging; any other plugged value is shown as not charging.
		if (plugged == BatteryManager.BATTERY_PLUGGED_AC
				|| plugged == BatteryManager.BATTERY_PLUGGED_USB)
			unlockView.updatePowerValue(true, level);
		else {
			unlockView.updatePowerValue(false, level);
		}
	}

	void startTimeHandle() {
		int sec = Calendar.getInstance().get(Calendar.SECOND);
		// At 12:30:45 the first tick comes 15 seconds later, at 12:31:00.
		timeHandler.postDelayed(timeRunnable, (60 - sec) * 1000);
	}

	void stopTimeHandle() {
		timeHandler.removeCallbacks(timeRunnable);
	}

	void updateBusinessView() {
		// This default stays when there is no subscriber ID or no prefix matches.
		String businessText = "手机";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		if (imsi != null) {
			// Two of the prefixes map to the same name.
			if (imsi.startsWith("46000") || imsi.startsWith("46002"))
			{
				businessText = "中国移动";
			} else if (imsi.startsWith("46001")) {
				businessText = "中国联通";
			} else if (imsi.startsWith("46003")) {
				businessText = "中国电信";
			}
		}
		unlockView.updateBusinessText(businessText);
	}

	void setBg() {
		boolean randomImage = prefs.getBoolean("randomImage", true);
		String setName;
		if (randomImage) {
			// inList holds one character per bundled image.
			String inList = prefs.getString("inList", MainActivity.IN_IMAGE);
			String fileList = "";
			File file = new File(MainActivity.IMAGE_PATH + "个性壁纸1");
			// fileList gains "1" and/or "2" for each custom wallpaper file found, so it is "",
			// "1", "2" or "12".
			if (file.exists())
				fileList += 1;
			File file2 = new File(MainActivity.IMAGE_PATH + "个性壁纸2");
			if (file2.exists())
				fileList += 2;
			// With nothing listed, the draw takes bundled bg1, as a failed decode does.
			if (inList.length() + fileList.length() == 0)
				inList = "1";
			Random random = new Random();
			// One uniform draw over bundled and custom entries: inList "123" with fileList "2"
			// draws 0–3; 0–2 pick a bundled character, 3 becomes 0 and picks the file ending in
			// "2".
			int rv = random.nextInt(inList.length() + fileList.length());
			if (rv > inList.length() - 1) {
				rv -= inList.length();
				setName =  "个性壁纸" + fileList.charAt(rv);
			} else
				setName = inList.substring(rv, rv + 1);
		} else
			setName = prefs.getString("setName", MainActivity.IN_IMAGE.substring(0, 1));
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Names longer than one character are file names under IMAGE_PATH; single characters name
		// bundled images.
		if (setName.length() > 1)
			bgBitmap = BitmapFactory.decodeFile(MainActivity.IMAGE_PATH + setName, opts);
		else
			bgBitmap = MainActivity.decodeBuiltIn(setName, opts);
		if (bgBitmap == null)
			bgBitmap = MainActivity.decodeBuiltIn("1", opts);
		// Stretched to the exact screen size, without keeping the aspect ratio.
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, screenWidth, screenHeight, true);
		bgView.setBgBitmap(bgBitmap);
	}

	void setBgAnimAble(boolean able) {
		if (able) {
			// Animation runs only if at least one of the two animation preferences is on.
			if (lockAnim || slideAnim)
				bgView.setAnimAble(true);
			else
				bgView.setAnimAble(false);
		} else
			bgView.setAnimAble(false);
	}

	void freeBitmap() {
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
			// Passing null also makes the view stop drawing and release its composed bitmap.
			bgView.setBgBitmap(null);
		}
	}

	@Override
	protected void onDestroy() {
		AppReceiver.sendGetAdMessage(getApplicationContext());
		freeBitmap();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseManage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeManage();
	}

	/**
	 * The isActive guard makes a second call a no-op; goToLight calls this and onPause calls it
	 * again, and the receiver is unregistered only once.
	 */
	void pauseManage() {
		isWakeup = false;
		if (isActive) {
			isActive = false;
			setBgAnimAble(false);
			stopLockHandle();
			stopTimeHandle();
			unregisterReceiver(mBatInfoReceiver);
		}
	}

	void resumeManage() {
		isActive = true;
		setBgAnimAble(true);
		unlockView.initSlideLayout();
		// Refreshed at once because the minute timer first fires only at the next minute boundary.
		unlockView.updateTimeDataText();
		startLockHandle();
		startTimeHandle();
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			MyWakeLock.acquire(this);
			MyWakeLock.release();
			isWakeup = true;
		}
		// Back always reports consumed; other keys report consumed only until a key press has set
		// isWakeup since the last pause.
		return (event.getKeyCode() == KeyEvent.KEYCODE_BACK || !isWakeup);
	}

	void lockReply() {
		// Locks only when LockScreen reports that admin rights were granted.
		if (LockScreen.isGetAdmin(getApplicationContext()))
			LockScreen.lockScreen(getApplicationContext());
	}

	void unlockReply() {
		RingPlay ringPlay = new RingPlay(this);
		ringPlay.postPlay();
		setVisible(false);
		// Both views check their activity reference for null, so clearing it stops late touches
		// from calling into the finishing activity.
		bgView.uActivity = null;
		unlockView.setUnlockActivity(null);
		finish();
	}

	void goToLight() {
		if (dhHitLight) {
			// Stops timers, receiver and animation before LightActivity covers this one; onResume
			// restarts them on return.
			pauseManage();
			startActivity(new Intent(this, LightActivity.class));
		}
	}
}
