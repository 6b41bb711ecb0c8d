/*
 * Shows the time, date and battery level on a lock screen, and unlocks when the user holds the
 * unlock button until its animation finishes. Pressing the button pauses the activity's lock timer
 * and starts the animation. The animation's end sets longPoint and calls unlockReply. Releasing
 * before then stops the animation and restarts the timer.
 */
package com.draretec.iphoneglock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class ViewFour extends ViewUnlock {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
	 */
	final static String[] weekArray = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	slideOnTouchListen slideListen = new slideOnTouchListen();

	int screenWidth;
	int screenHeight;
	float density;

	ImageView unlockBtn;
	TextView timeView;
	TextView dateView;
	TextView powerView;

	Animation noteAnim;
	/**
	 * Set once the hold animation completes; from then on a release is ignored. Only
	 * initSlideLayout clears it.
	 */
	boolean longPoint;

	/**
	 * Only the single-argument constructor inflates the layout and binds the views; this one
	 * leaves them unset.
	 */
	public ViewFour(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewFour(Context context) {
		super(context);

		// Inflating with this as root attaches lock_four's children to this view, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.lock_four, this);

		density = getResources().getDisplayMetrics().density;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		unlockBtn = (ImageView) findViewById(R.id.unlock_btn);
		timeView = (TextView) findViewById(R.id.unlock_time);
		dateView = (TextView) findViewById(R.id.unlock_date);
		powerView = (TextView) findViewById(R.id.unlock_power);

		noteAnim = AnimationUtils.loadAnimation(context, R.anim.point_note);

		// Must run after unlockBtn is bound, because it attaches the touch listener to it.
		initSlideLayout();
	}

	@Override
	void updateTimeDataText() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int week = calendar.get(Calendar.DAY_OF_WEEK);

		// Zero-pads hour and minute to two digits, so 9:05 becomes "09:05" and 14:30 stays
		// "14:30".
		String timeText = "";
		if (hour < 10) {
			timeText = timeText + "0";
		}
		timeText = timeText + hour + ":";
		if (minute < 10) {
			timeText = timeText + "0";
		}
		timeText = timeText + minute;
		timeView.setText(timeText);
		// Calendar.MONTH is zero-based, hence the +1: a MONTH of 0 is shown as 1.
		dateView.setText((month + 1) + "月" + day + "日  " + weekArray[week - 1]);
	}

	@Override
	void updatePowerValue(boolean usb, int power) {
		if (usb) {
			powerView.setText("充电:" + power + "%");
		} else {
			powerView.setText("电量:" + power + "%");
		}
	}

	@Override
	void updateBusinessText(String business) {
		// NOT NEED
	}

	@Override
	void initSlideLayout() {
		unlockBtn.setOnTouchListener(slideListen);
		longPoint = false;
	}

	/**
	 * The listener is set again on every press. Only reaching the animation's end triggers the
	 * unlock, so the press must last the animation's full duration.
	 */
	void startNoteAnim() {
		noteAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation anim) {
				longPoint = true;
				if (mActivity != null) {
					mActivity.unlockReply();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		unlockBtn.startAnimation(noteAnim);
	}

	void stopNoteAnim() {
		unlockBtn.setAnimation(null);
	}

	class slideOnTouchListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every event, so the button keeps getting the gesture through
			// ACTION_UP.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointDownBack();
				startNoteAnim();
				break;
			case MotionEvent.ACTION_UP:
				if (!longPoint) {
					stopNoteAnim();
					pointUpBack();
				}
				break;
			}
			return true;
		}
	}

}
