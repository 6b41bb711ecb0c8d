package com.draretec.iphoneglock;

import android.app.Activity;

public class SetLockActivity extends Activity {

	// Lock styles in UnLockActivity order; the last one picks one of the others at random
	static final String[] STYLE_NAMES = { "右滑解锁", "下滑解锁", "长按解锁", "随机" };
}
