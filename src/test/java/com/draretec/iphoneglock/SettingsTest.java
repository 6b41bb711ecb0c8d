/*
 * Checks two settings screens. In SetDeskActivity, items 1, 3 and 4 clear "timeChange", "deskAnim"
 * and "slideAnim" from their default true, item 2 stores the picked list position as
 * "changeIndex", and item 5 sets "dbHitLock" and asks for device admin. In NoteActivity, the about
 * text scrolls up to its end.
 */
package com.draretec.iphoneglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	SharedPreferences prefs;

	@Before
	public void setUp() {
		// The static DPM cache is cleared so that admin state does not carry over from an earlier
		// test.
		LockScreen.mDPM = null;
		prefs = MainActivityTest.prefs();
	}

	@Test
	public void deskSettingsStoreEachKeyAndAskAdminForDoubleTapLock() {
		Activity activity = Robolectric.buildActivity(SetDeskActivity.class).setup().get();
		MainActivityTest.click(activity, R.id.set_item1);
		MainActivityTest.click(activity, R.id.set_item3);
		MainActivityTest.click(activity, R.id.set_item4);
		assertFalse(prefs.getBoolean("timeChange", true));
		assertFalse(prefs.getBoolean("deskAnim", true));
		assertFalse(prefs.getBoolean("slideAnim", true));
		MainActivityTest.click(activity, R.id.set_item2);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Position 2 of the list dialog is stored as "changeIndex" 2.
		choices.performItemClick(null, 2, 2);
		assertEquals(2, prefs.getInt("changeIndex", 0));
		MainActivityTest.click(activity, R.id.set_item5);
		assertTrue(prefs.getBoolean("dbHitLock", false));
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aboutTextScrollsUpToItsEnd() {
		NoteActivity activity = Robolectric.buildActivity(NoteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After 5 s of looper time the scroll length is over 30 density-scaled pixels and the view
		// has scrolled all of it.
		assertTrue(activity.scrollLen > 30 * activity.density);
		assertEquals(activity.scrollLen, activity.sView.getScrollY());
	}
}
