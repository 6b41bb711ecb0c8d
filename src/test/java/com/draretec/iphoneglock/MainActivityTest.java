package com.draretec.iphoneglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppReceiver.adFree = true;
	}

	static ActivityController<MainActivity> open() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static List<String> gridLabels(MainActivity activity) {
		GridView grid = activity.findViewById(R.id.file_grid);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) item.findViewById(R.id.file_item_name)).getText().toString());
		}
		return labels;
	}

	@Test
	public void openingListsBuiltInWallpapersAndStartsLockService() {
		MainActivity activity = open().get();
		assertEquals(List.of("当前壁纸", "壁纸2", "壁纸3", "壁纸4"), gridLabels(activity));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LockService.class.getName(), service.getComponent().getClassName());
		View splash = activity.findViewById(R.id.flash_view);
		assertEquals(View.VISIBLE, splash.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void leavingSchedulesOneAdAlarmUntilItFires() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		open().destroy();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.triggerAtTime >= before + 1800 * 1000L);
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 1800 * 1000L);

		open().destroy();
		assertNull(alarms.getNextScheduledAlarm());

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		open().destroy();
		assertNotNull(alarms.getNextScheduledAlarm());
	}
}
