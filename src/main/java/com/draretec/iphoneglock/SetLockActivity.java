/*
 * Builds the lock settings screen from SetDeskActivity's helpers, binding each row to a key in the
 * default SharedPreferences. Only the lockOpen switch has a side effect, which starts or stops
 * LockService. lockStyle stores an index into STYLE_NAMES rather than a name, and the last row
 * gives up device admin.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Lock screen settings read by LockService, MyBootReceiver, LockScreen and UnLockActivity.
 */
public class SetLockActivity extends Activity {

	// Lock styles in UnLockActivity order; the last one picks one of the others at random
	static final String[] STYLE_NAMES = { "右滑解锁", "下滑解锁", "长按解锁", "随机" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_lock);
		SetDeskActivity.initTopBar(this, "锁屏设置");
		// bindCheck sets the stored value before it attaches this listener, so the service is
		// started or stopped only on a user change, never when the screen opens.
		SetDeskActivity.bindCheck(this, R.id.set_item1, "lockOpen", true,
				new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						Intent service = new Intent(getApplicationContext(), LockService.class);
						if (checked) {
							startService(service);
						} else {
							stopService(service);
						}
					}
				});
		// The default is index 3, the random style, and stored values are indexes, so reordering
		// STYLE_NAMES changes what earlier choices mean.
		SetDeskActivity.bindChoice(this, R.id.set_item2, "解锁方式", "lockStyle", STYLE_NAMES,
				STYLE_NAMES.length - 1);
		SetDeskActivity.bindCheck(this, R.id.set_item3, "lockAnim", true, null);
		SetDeskActivity.bindCheck(this, R.id.set_item4, "randomImage", true, null);
		findViewById(R.id.set_item5).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The boolean from cancelAdmin picks the message: true means it was canceled,
				// false that it was not active.
				boolean canceled = LockScreen.cancelAdmin(getApplicationContext());
				Toast.makeText(getApplicationContext(), canceled ? "已取消设备管理器" : "设备管理器未激活",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
