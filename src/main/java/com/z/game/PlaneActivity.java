package com.z.game;

import android.app.Activity;

public class PlaneActivity extends Activity {
	static boolean ringOpen = true;

	void addPlane(int count) {
	}

	void addGold(int count) {
	}

	void playerDied() {
	}
}
