package com.draretec.iphoneglock;

import android.app.Activity;

public class SetDeskActivity extends Activity {

	// Rotation periods of the live wallpaper, in seconds
	static final int[] TIME_LONGS = { 10, 30, 60, 300, 1800 };
}
