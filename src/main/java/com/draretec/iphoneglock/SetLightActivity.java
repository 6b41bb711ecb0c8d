package com.draretec.iphoneglock;

import android.app.Activity;
import android.os.Bundle;

/**
 * Torch setting read by UnLockActivity: a double tap on the lock screen opens LightActivity.
 */
public class SetLightActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_light);
		SetDeskActivity.initTopBar(this, "手电筒设置");
		SetDeskActivity.bindCheck(this, R.id.set_item1, "dhHitLight", true, null);
	}
}
