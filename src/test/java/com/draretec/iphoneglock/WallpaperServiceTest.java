/*
 * Tests WallpaperService's engine: the timer that rotates wallpapers and the double tap that locks
 * the screen. setUp clears the static DPM cache, builds the engine and reports a 320x470 surface.
 * tearDown hides the engine and deletes the custom files. The tests set preferences first, then
 * make the engine visible and advance the main looper by whole rotation periods.
 */
package com.draretec.iphoneglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServiceTest {

	WallpaperService service;
	WallpaperService.WallpaperEngine engine;

	@Before
	public void setUp() {
		LockScreen.mDPM = null;
		service = Robolectric.setupService(WallpaperService.class);
		engine = (WallpaperService.WallpaperEngine) service.onCreateEngine();
		// Format 0, width 320, height 470.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 320, 470);
	}

	@After
	public void tearDown() {
		// Hiding the engine before the next test keeps its timers from running on.
		engine.onVisibilityChanged(false);
		new MainActivityTest().tearDown();
	}

	// Each frame waits on a surface that the host has not got, so the frame loop is stopped and
	// only the rotation timer runs.
	void visible() {
		engine.onVisibilityChanged(true);
		engine.stopDraw();
	}

	void next(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void rotatesFromTheSetWallpaperThroughBuiltInsAndCustoms() throws Exception {
		MainActivityTest.writeCustom("个性壁纸1");
		MainActivityTest.writeCustom("个性壁纸2");
		// Built-ins 2 and 4 are listed, "4" is set, and "changeIndex" 1 picks TIME_LONGS[1]
		// seconds as the period.
		MainActivityTest.prefs().edit().putString("inList", "24").putString("setName", "4")
				.putInt("changeIndex", 1).commit();
		visible();
		assertEquals("4", service.currentName);
		int period = SetDeskActivity.TIME_LONGS[1];
		// Each period moves one step, 4, custom 1, custom 2, then wraps to 2: listed built-ins
		// first, then custom files.
		next(period);
		assertEquals("个性壁纸1", service.currentName);
		next(period);
		assertEquals("个性壁纸2", service.currentName);
		next(period);
		assertEquals("2", service.currentName);
	}

	@Test
	public void rotationKeepsTheOnlyWallpaperWhenNoneIsListed() {
		// With nothing listed and no custom files, one full period leaves the wallpaper at "1".
		MainActivityTest.prefs().edit().putString("inList", "").commit();
		visible();
		next(SetDeskActivity.TIME_LONGS[0]);
		assertEquals("1", service.currentName);
	}

	/**
	 * A down at (100,100) and an up 50 ms later, both timed from downTime.
	 */
	void tap(long downTime) {
		engine.onTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	boolean doubleTapLocks() {
		Context app = RuntimeEnvironment.getApplication();
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard is reset to unlocked and 1 s is slept so that no earlier tap pairs with
		// these two; taps 150 ms apart count as a double tap.
		shadowOf(keyguard).setKeyguardLocked(false);
		visible();
		SystemClock.sleep(1000);
		long now = SystemClock.uptimeMillis();
		tap(now);
		tap(now + 150);
		return keyguard.isKeyguardLocked();
	}

	@Test
	public void doubleTapLocksOnlyWhenSetAndAdminIsActive() {
		Context app = RuntimeEnvironment.getApplication();
		MainActivityTest.prefs().edit().putBoolean("dbHitLock", true).commit();
		assertFalse(doubleTapLocks());
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, LockScreen.class));
		MainActivityTest.prefs().edit().putBoolean("dbHitLock", false).commit();
		assertFalse(doubleTapLocks());
		MainActivityTest.prefs().edit().putBoolean("dbHitLock", true).commit();
		assertTrue(doubleTapLocks());
	}
}
