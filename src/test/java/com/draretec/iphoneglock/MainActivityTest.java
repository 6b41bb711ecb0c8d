/*
 * Drives the wallpaper manager MainActivity and holds helpers that the other test classes share.
 * The helpers write custom wallpaper files, open the activity, click views, grid items and a
 * dialog's positive button, and each helper then drains the main looper so that the click's posted
 * work is done before any assertion. The tests cover the grid labels, the splash, the ad alarm,
 * preview paging, the import limit, deletion and the side menu. setUp makes AsyncTasks run inline,
 * and tearDown removes both custom files so that the next test, in any class, starts without them.
 */
package com.draretec.iphoneglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Before
	public void setUp() {
		// AsyncTask work runs synchronously on the calling thread, so loading is finished by the
		// time setup or idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppReceiver.adFree = true;
	}

	@After
	public void tearDown() {
		new File(MainActivity.IMAGE_PATH + "个性壁纸1").delete();
		new File(MainActivity.IMAGE_PATH + "个性壁纸2").delete();
	}

	/**
	 * The bitmap is never drawn on, so the saved 48x80 JPEG decodes as black, red 0, which
	 * LockTest's wallpaper check relies on.
	 */
	static void writeCustom(String name) throws Exception {
		new File(MainActivity.IMAGE_PATH).mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(MainActivity.IMAGE_PATH + name)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static SharedPreferences prefs() {
		// The app's default preference store, the same one the activities read and write.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickItem(MainActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.file_grid);
		// The view is null and the id equals the position.
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActivityController<MainActivity> open() {
		// Idling after setup runs work posted during start-up, so the grid is filled before the
		// controller is returned.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static List<String> gridLabels(MainActivity activity) {
		GridView grid = activity.findViewById(R.id.file_grid);
		List<String> labels = new ArrayList<String>();
		// Each item view is built fresh with a null convertView and its name text is read, so the
		// list follows the adapter's current order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) item.findViewById(R.id.file_item_name)).getText().toString());
		}
		return labels;
	}

	@Test
	public void openingListsBuiltInWallpapersAndStartsLockService() {
		MainActivity activity = open().get();
		// The set wallpaper's entry carries the current-wallpaper label in place of its own name,
		// as the relabelled list after setting "2" shows.
		assertEquals(List.of("当前壁纸", "壁纸2", "壁纸3", "壁纸4"), gridLabels(activity));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LockService.class.getName(), service.getComponent().getClassName());
		View splash = activity.findViewById(R.id.flash_view);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// The splash is visible at start and gone after 2 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void leavingSchedulesOneAdAlarmUntilItFires() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// Destroying schedules one alarm 1800 s ahead, checked against the clock before and after
		// the destroy.
		open().destroy();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.triggerAtTime >= before + 1800 * 1000L);
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 1800 * 1000L);

		// getNextScheduledAlarm consumed the first alarm, so null here means this destroy
		// scheduled nothing new while that alarm was pending.
		open().destroy();
		assertNull(alarms.getNextScheduledAlarm());

		// Once the pending intent fires, the next destroy schedules an alarm again.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		open().destroy();
		assertNotNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void previewPagesWithWrapAndSetsTheWallpaper() {
		ActivityController<MainActivity> main = open();
		clickItem(main.get(), 0);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		// Item 0 opens the preview at index 0; previous wraps round to 3, the last of the four
		// entries, and two nexts go 3, 0, 1.
		assertEquals(0, preview.previewIndex);
		click(preview, R.id.btn_pre);
		assertEquals(3, preview.previewIndex);
		// bg4 is the orange placeholder
		assertEquals(150, Color.red(preview.bgView.bgBitmap.getPixel(5, 5)), 3);
		click(preview, R.id.btn_next);
		click(preview, R.id.btn_next);
		assertEquals(1, preview.previewIndex);
		// Index 1 is stored as "2", so stored names are the index plus one.
		click(preview, R.id.btn_setdesk);
		assertEquals("2", prefs().getString("setName", null));
		main.pause().resume();
		assertEquals(List.of("壁纸1", "当前壁纸", "壁纸3", "壁纸4"), gridLabels(main.get()));
	}

	@Test
	public void importAddsTheCroppedFileUpToTwo() throws Exception {
		MainActivity activity = open().get();
		click(activity, R.id.btn_import);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The pick asks for its output at the first custom name under IMAGE_PATH; the test writes
		// that file before sending RESULT_OK.
		assertEquals(MainActivity.IMAGE_PATH + "个性壁纸1",
				((android.net.Uri) pick.getParcelableExtra("output")).getPath());
		writeCustom("个性壁纸1");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals(List.of("当前壁纸", "壁纸2", "壁纸3", "壁纸4", "个性壁纸1"), gridLabels(activity));

		// With both custom files present, import starts no picker and shows the limit toast.
		writeCustom("个性壁纸2");
		click(activity, R.id.btn_import);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("只能添加2张个性壁纸", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteMovesTheCurrentWallpaperAndKeepsTheLast() throws Exception {
		// Built-in 3 is listed and set, so it is grid item 0 under the current-wallpaper label,
		// followed by the two custom files.
		prefs().edit().putString("inList", "3").putString("setName", "3").commit();
		writeCustom("个性壁纸1");
		writeCustom("个性壁纸2");
		MainActivity activity = open().get();
		click(activity, R.id.btn_delete);
		clickItem(activity, 0);
		confirm();
		// Deleting the set built-in removes it from "inList" and moves the set name to the first
		// custom file, which takes the current-wallpaper label.
		assertEquals(List.of("当前壁纸", "个性壁纸2"), gridLabels(activity));
		assertEquals("个性壁纸1", prefs().getString("setName", null));
		assertEquals("", prefs().getString("inList", null));
		clickItem(activity, 0);
		confirm();
		// The second delete removes the set custom file from disk, leaving only the other custom
		// file, now the current one.
		assertEquals(false, new File(MainActivity.IMAGE_PATH + "个性壁纸1").exists());
		assertEquals(List.of("当前壁纸"), gridLabels(activity));
		clickItem(activity, 0);
		// With one entry left, deletion shows a toast in place of a dialog.
		assertEquals("只剩一张了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuSlidesOutOpensItsItemsAndSlidesBack() {
		MainActivity activity = open().get();
		View grid = activity.findViewById(R.id.bgmanager_view);
		click(activity, R.id.btn_back);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// After 500 ms the grid's left margin has slid to 200 density-scaled pixels; set_item1
		// opens the live wallpaper chooser and set_item3 opens SetDeskActivity.
		assertEquals((int) (200 * activity.density), ((FrameLayout.LayoutParams) grid.getLayoutParams()).leftMargin);
		click(activity, R.id.set_item1);
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
				shadowOf(activity).getNextStartedActivity().getAction());
		click(activity, R.id.set_item3);
		assertEquals(SetDeskActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Tapping the touch layer slides the grid back to margin 0.
		click(activity, R.id.main_touch_layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, ((FrameLayout.LayoutParams) grid.getLayoutParams()).leftMargin);
	}
}
