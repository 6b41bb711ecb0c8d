/*
 * Exercises the lock-screen side of the app under Robolectric: the service reacting to screen-off
 * and screen-on broadcasts, starting at boot, the lock settings screen, each unlock style's
 * gesture, the battery and carrier status, the wallpaper choice, idle auto-lock, the double-tap
 * torch and the one-key lock shortcut. Each test first sets shared preferences or shadow state
 * such as device admin, subscriber id or media info, then builds the activity or service. It then
 * advances the paused main looper with idle so that broadcasts, posted runnables and timers run
 * before asserting.
 */
package com.draretec.iphoneglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTest {

	Context app;
	ShadowApplication shadowApp;
	SharedPreferences prefs;
	KeyguardManager keyguard;
	/**
	 * Every ShadowMediaPlayer created during a test, added by the create listener in setUp, so a
	 * test can check the state of the newest player.
	 */
	List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		// LockScreen.mDPM is static and can carry over between tests in the same sandbox, so it is
		// cleared before each test.
		LockScreen.mDPM = null;
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		// The carrier lookup in lockScreenShowsBatteryAndCarrier reads the subscriber id, which
		// needs this permission.
		shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);
		prefs = MainActivityTest.prefs();
		keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Every media source reports a 600000 ms duration and no preparation delay, so the unlock
		// sound can prepare and start without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		// Reuses MainActivityTest's tearDown to delete both custom wallpaper files that
		// writeCustom may have left.
		new MainActivityTest().tearDown();
	}

	/**
	 * Moves the paused main looper's clock forward by millis and runs everything due by then;
	 * idle(0) runs only work that is already due, such as pending broadcast receivers.
	 */
	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Marks LockScreen as the active device admin in the shadow DevicePolicyManager, the state
	 * that the admin-only lock paths check.
	 */
	void setAdmin() {
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, LockScreen.class));
	}

	/**
	 * The style is committed before the activity is built, because the unlock view is already
	 * chosen by the time setup returns.
	 */
	ActivityController<UnLockActivity> lockScreen(int style) {
		prefs.edit().putInt("lockStyle", style).commit();
		return Robolectric.buildActivity(UnLockActivity.class).setup();
	}

	/**
	 * Sends a single-pointer event with down time 0 and no meta state; x and y are in the view's
	 * own coordinates.
	 */
	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void lockServiceOpensLockScreenOnScreenOffAndWakesOnScreenOn() {
		// Flags 0 and start id 1; once started, the service has already disabled its keyguard
		// lock.
		LockService service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
		assertFalse(shadowOf(service.mKeylock).isEnabled());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		Intent started = shadowApp.getNextStartedActivity();
		assertEquals(UnLockActivity.class.getName(), started.getComponent().getClassName());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(0);
		// The newest wake lock is the one taken on screen-on; it must be held at once and released
		// after 1000 ms of looper time.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		idle(1000);
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void bootStartsLockServiceUnlessSwitchedOff() {
		// With "lockOpen" unset the default is on, so boot starts LockService; once it is stored
		// as false, boot starts nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertEquals(LockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		prefs.edit().putBoolean("lockOpen", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void lockSettingsStoreEachKeyStartStopServiceAndCancelAdmin() {
		Activity activity = Robolectric.buildActivity(SetLockActivity.class).setup().get();
		// set_item1 toggles "lockOpen": the first click stores false and stops the service, the
		// second starts it again.
		MainActivityTest.click(activity, R.id.set_item1);
		assertFalse(prefs.getBoolean("lockOpen", true));
		assertEquals(LockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		MainActivityTest.click(activity, R.id.set_item1);
		assertEquals(LockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		MainActivityTest.click(activity, R.id.set_item3);
		MainActivityTest.click(activity, R.id.set_item4);
		assertFalse(prefs.getBoolean("lockAnim", true));
		assertFalse(prefs.getBoolean("randomImage", true));
		// set_item2 opens a list dialog; picking position 1 stores style 1 and relabels the row
		// with that style's name.
		MainActivityTest.click(activity, R.id.set_item2);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(1, prefs.getInt("lockStyle", 3));
		assertEquals("解锁方式：" + SetLockActivity.STYLE_NAMES[1],
				((TextView) activity.findViewById(R.id.set_item2)).getText().toString());
		// set_item5 only toasts when no admin is active; once one is, the same click removes it,
		// so isGetAdmin turns false.
		MainActivityTest.click(activity, R.id.set_item5);
		assertEquals("设备管理器未激活", ShadowToast.getTextOfLatestToast());
		setAdmin();
		MainActivityTest.click(activity, R.id.set_item5);
		assertEquals("已取消设备管理器", ShadowToast.getTextOfLatestToast());
		assertFalse(LockScreen.isGetAdmin(app));
	}

	@Test
	public void eachStyleUnlocksOnItsGestureWithTheUnlockSound() {
		Class<?>[] views = { ViewIphone.class, ViewDown.class, ViewFour.class };
		// The stored style is used as the index into views, so style 0, 1 and 2 must build these
		// three classes in this order.
		for (int style = 0; style < views.length; style++) {
			UnLockActivity activity = lockScreen(style).get();
			assertEquals(views[style], activity.unlockView.getClass());
			View handle = activity.unlockView.findViewById(style == 0 ? R.id.slide_unlock_btn : R.id.unlock_btn);
			touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
			// Styles 0 and 1 unlock by dragging the handle to the far corner; style 2 unlocks by
			// holding it down for 2000 ms of looper time.
			if (style < 2) {
				// a slide stopped halfway keeps the screen locked
				touch(handle, MotionEvent.ACTION_MOVE, 100, 100);
				assertFalse(activity.isFinishing());
				touch(handle, MotionEvent.ACTION_MOVE, activity.screenWidth, activity.screenHeight);
			} else {
				idle(2000);
			}
			assertTrue(activity.isFinishing());
			// Running due work lets the unlock sound start, so the newest player must be STARTED.
			idle(0);
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		}
		// Style 3 has no entry in views but must still build an unlock view.
		assertTrue(lockScreen(3).get().unlockView != null);
	}

	/**
	 * Scale is 50, so the shown percentage is level times 2: 10 gives 20%, 25 gives 50%, 26 gives
	 * 52%, 50 gives 100%; one pixel of the icon bitmap is returned.
	 */
	int powerIconColor(UnLockActivity activity, int level, int plugged) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("scale", 50).putExtra("plugged", plugged));
		idle(0);
		View icon = activity.findViewById(R.id.top_power_icon);
		return ((BitmapDrawable) icon.getBackground()).getBitmap().getPixel(20, 10);
	}

	@Test
	public void lockScreenShowsBatteryAndCarrier() {
		// The carrier label asserted below is derived from this subscriber id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234");
		UnLockActivity activity = lockScreen(0).get();
		assertEquals("中国联通", ((TextView) activity.findViewById(R.id.top_business)).getText().toString());
		// 20% is red, 50% yellow, 52% yellow-green and 100% green, so the yellow band ends between
		// 50% and 52%; any plugged state is light blue even at 20%.
		assertEquals(Color.rgb(220, 40, 40), powerIconColor(activity, 10, 0));
		assertEquals("20%", ((TextView) activity.findViewById(R.id.top_power)).getText().toString());
		assertEquals(Color.rgb(240, 200, 30), powerIconColor(activity, 25, 0));
		assertEquals(Color.rgb(160, 210, 40), powerIconColor(activity, 26, 0));
		assertEquals(Color.rgb(40, 200, 60), powerIconColor(activity, 50, 0));
		assertEquals(Color.rgb(40, 200, 230), powerIconColor(activity, 10, BatteryManager.BATTERY_PLUGGED_USB));
	}

	@Test
	public void randomWallpaperDrawsFromBuiltInAndCustomNames() throws Exception {
		// No built-in names are listed and one custom file exists, so a random pick can only be
		// that black JPEG, red about 0; the delta of 3 absorbs JPEG and scaling error.
		prefs.edit().putString("inList", "").commit();
		MainActivityTest.writeCustom("个性壁纸2");
		UnLockActivity activity = lockScreen(0).get();
		assertEquals(0, Color.red(activity.bgBitmap.getPixel(5, 5)), 3);
		// with the custom file gone too, nothing is listed: bundled bg1
		new MainActivityTest().tearDown();
		activity = lockScreen(0).get();
		assertEquals(29, Color.red(activity.bgBitmap.getPixel(5, 5)), 3);
		// With random choice off, the stored name "4" is used: bundled bg4, red about 150.
		prefs.edit().putBoolean("randomImage", false).putString("setName", "4").commit();
		activity = lockScreen(0).get();
		assertEquals(150, Color.red(activity.bgBitmap.getPixel(5, 5)), 3);
	}

	@Test
	public void idleLockScreenLocksOnlyWithAdmin() {
		// Without an admin, 10 s of idle leaves the keyguard unlocked.
		lockScreen(0);
		idle(10000);
		assertFalse(keyguard.isKeyguardLocked());
		setAdmin();
		// With an admin, the timer runs from this new activity: still unlocked after 9000 ms,
		// locked after 10000 ms.
		lockScreen(0);
		idle(9000);
		assertFalse(keyguard.isKeyguardLocked());
		idle(1000);
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void doubleTapOpensTheTorchWhenSet() {
		for (boolean dhHitLight : new boolean[] { false, true }) {
			prefs.edit().putBoolean("dhHitLight", dhHitLight).commit();
			UnLockActivity activity = lockScreen(0).get();
			// Sleeping 1 s first keeps the first tap from pairing with any earlier touch; the two
			// downs 100 ms apart form the double tap, which starts LightActivity only when
			// "dhHitLight" is true.
			SystemClock.sleep(1000);
			touch(activity.bgView, MotionEvent.ACTION_DOWN, 50, 50);
			touch(activity.bgView, MotionEvent.ACTION_UP, 50, 50);
			SystemClock.sleep(100);
			touch(activity.bgView, MotionEvent.ACTION_DOWN, 50, 50);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(dhHitLight, started != null && started.getComponent().getClassName().equals(LightActivity.class.getName()));
		}
	}

	@Test
	public void oneKeyLockAddsItsShortcutThenLocksOrAsksForAdmin() {
		Intent create = new Intent("android.intent.action.CREATE_SHORTCUT");
		// The create-shortcut request makes the activity broadcast an install-shortcut intent, so
		// the newest broadcast carries the shortcut's name and launch intent.
		Robolectric.buildActivity(LockCutActivity.class, create).setup();
		Intent shortcut = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("一键锁屏", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Launching the shortcut without an admin asks for one and leaves the keyguard unlocked;
		// with an admin, the same launch locks at once.
		Activity cut = Robolectric.buildActivity(LockCutActivity.class, launch).setup().get();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(cut).getNextStartedActivity().getAction());
		assertFalse(keyguard.isKeyguardLocked());
		setAdmin();
		Robolectric.buildActivity(LockCutActivity.class, launch).setup();
		assertTrue(keyguard.isKeyguardLocked());
		// Enabling the admin makes LockScreen restart LockService: one stop, then one start.
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
				.setComponent(new ComponentName(app, LockScreen.class)));
		idle(0);
		assertEquals(LockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(LockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
	}
}
