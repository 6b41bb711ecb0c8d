/*
 * Base class for lock-screen views. It holds the UnLockActivity given to setUnlockActivity and
 * turns touch down and up into stopping and starting that activity's lock handling. It also
 * declares the update hooks each subclass fills in. With no activity set, these callbacks do
 * nothing.
 */
package com.draretec.iphoneglock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ViewUnlock extends LinearLayout {

	UnLockActivity mActivity;

	public ViewUnlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewUnlock(Context context) {
		super(context);
	}

	void setUnlockActivity(UnLockActivity activity) {
		mActivity = activity;
	}

	void pointDownBack() {
		if (mActivity != null) {
			mActivity.stopLockHandle();
		}
	}

	void pointUpBack() {
		if (mActivity != null) {
			mActivity.startLockHandle();
		}
	}

	abstract void updatePowerValue(boolean usb, int power);

	abstract void updateTimeDataText();

	abstract void updateBusinessText(String business);

	abstract void initSlideLayout();

}
