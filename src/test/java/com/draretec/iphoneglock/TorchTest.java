/*
 * Tests LightActivity's flash, screen and police lights, its battery line and its shutdown on
 * pause, along with the sysfs LED helper and SetLightActivity's one setting. open sets whether the
 * package manager reports a camera flash before the activity is built, and field reads private
 * state such as the camera and the light flag by reflection. The police test steps the looper to 1
 * ms before and exactly at each colour change, so the timing is checked to the millisecond.
 */
package com.draretec.iphoneglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {

	/**
	 * The flash feature is set before the build, because the activity checks it during setup.
	 */
	ActivityController<LightActivity> open(boolean flash) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		return Robolectric.buildActivity(LightActivity.class).setup();
	}

	/**
	 * Looks the field up only on the given type, not its superclasses, and reads it from owner, or
	 * as a static field when owner is null.
	 */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	String text(LightActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	// Turns the flash on with the camera offering these modes; gives the mode then set
	String flashModeWith(String... modes) throws Exception {
		LightActivity activity = open(true).get();
		Camera camera = (Camera) field(activity, LightActivity.class, "mCamera");
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes(modes);
		// Starting from "off" means the mode read after the first click was set by that click; the
		// second click must return it to "off".
		parameters.setFlashMode("off");
		camera.setParameters(parameters);
		MainActivityTest.click(activity, R.id.btn_flash_light);
		String mode = camera.getParameters().getFlashMode();
		MainActivityTest.click(activity, R.id.btn_flash_light);
		assertEquals("off", camera.getParameters().getFlashMode());
		return mode;
	}

	@Test
	public void flashUsesTorchElseOnAndTellsWhenThereIsNoFlash() throws Exception {
		// "torch" is used when offered, otherwise "on"; without a flash, the battery text line
		// shows a message instead.
		assertEquals("torch", flashModeWith("off", "on", "torch"));
		assertEquals("on", flashModeWith("off", "on"));
		LightActivity activity = open(false).get();
		MainActivityTest.click(activity, R.id.btn_flash_light);
		assertEquals("闪光灯无法使用", text(activity, R.id.text_light_battery));
	}

	@Test
	public void screenLightCyclesColoursAtFullBrightnessAndRestoresOnBack() {
		LightActivity activity = open(true).get();
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		MainActivityTest.click(activity, R.id.btn_screen_light);
		// Screen light forces full brightness; each tap on the light view moves to the next colour
		// in the expected order.
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0);
		View screen = activity.findViewById(R.id.screen_light_view);
		int[] expected = { Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.YELLOW, Color.WHITE };
		for (int colour : expected) {
			screen.performClick();
			assertEquals(colour, color(screen));
		}
		// Back hides the light view and restores the brightness the window had before.
		MainActivityTest.click(activity, R.id.btn_back_screen_light);
		assertEquals(View.GONE, screen.getVisibility());
		assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0);
	}

	@Test
	public void policeLightFlashesBlueThenRedUntilBack() {
		LightActivity activity = open(true).get();
		MainActivityTest.click(activity, R.id.btn_police_light);
		View police = activity.findViewById(R.id.police_light_view);
		int[] colours = { Color.BLACK, Color.BLUE, Color.BLACK, Color.BLUE, Color.BLACK, Color.RED,
				Color.BLACK, Color.RED, Color.BLACK, Color.RED, Color.BLACK, Color.BLUE };
		// how long each colour stays
		int[] waits = { 50, 50, 50, 50, 150, 50, 50, 50, 50, 50, 150, 50 };
		for (int i = 0; i < colours.length; i++) {
			// Each colour must still show 1 ms before its change and the next one exactly at it;
			// for example, i = 5 idles waits[4] - 1 = 149 ms and still sees black, then 1 ms more
			// shows red.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((i == 0 ? 50 : waits[i - 1]) - 1));
			assertEquals("before step " + i, i == 0 ? Color.BLACK : colours[i - 1], color(police));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			assertEquals("step " + i, colours[i], color(police));
		}
		MainActivityTest.click(activity, R.id.btn_back_police_light);
		// A second after back the view is hidden and stays on the last blue, so the cycle has
		// stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Color.BLUE, color(police));
		assertEquals(View.GONE, police.getVisibility());
	}

	@Test
	public void batteryTextFollowsBroadcastsAndLeavingTurnsTheLightOff() throws Exception {
		ActivityController<LightActivity> controller = open(true);
		LightActivity activity = controller.get();
		// Level 45 over scale 50 is 90%, and a plugged charger adds the charging prefix.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 45).putExtra("scale", 50).putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("充电:90%", text(activity, R.id.text_light_battery));
		MainActivityTest.click(activity, R.id.btn_flash_light);
		assertTrue((Boolean) field(activity, LightActivity.class, "lightOn"));
		// Pausing turns the light off, drops the camera reference and finishes the activity.
		controller.pause();
		assertFalse((Boolean) field(activity, LightActivity.class, "lightOn"));
		assertNull(field(activity, LightActivity.class, "mCamera"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sysfsLedIsUsedWhereWritableAndGetsTheBrightnessWritten() throws Exception {
		Field path = LightSysDevicesLED.class.getDeclaredField("PATH");
		path.setAccessible(true);
		// The static PATH is swapped for a temp file and always restored in finally, so other
		// tests see the device path again.
		Object devicePath = path.get(null);
		try {
			File led = File.createTempFile("brightness", null);
			// A path that does not exist is not supported; the existing temp file is.
			path.set(null, led.getPath() + ".absent");
			assertFalse(LightSysDevicesLED.isSupported());
			path.set(null, led.getPath());
			assertTrue(LightSysDevicesLED.isSupported());
			LightSysDevicesLED.ledOn();
			// ledOn writes "128\n" and ledOff writes "0\n" to the file.
			assertEquals("128\n", new String(Files.readAllBytes(led.toPath())));
			LightSysDevicesLED.ledOff();
			assertEquals("0\n", new String(Files.readAllBytes(led.toPath())));
			led.delete();
		} finally {
			path.set(null, devicePath);
		}
	}

	@Test
	public void torchSettingStoresDoubleTapLight() {
		SetLightActivity activity = Robolectric.buildActivity(SetLightActivity.class).setup().get();
		// set_item1 clears "dhHitLight" from its default true.
		MainActivityTest.click(activity, R.id.set_item1);
		assertFalse(MainActivityTest.prefs().getBoolean("dhHitLight", true));
	}
}
