/*
 * Shows a status text, the battery percentage with an icon, and the time and date on a lock
 * screen, which unlocks when the user drags a button to the end of a horizontal track. On touch
 * down it records where in the button the finger landed and pauses the lock timer. Each move sets
 * the button's left margin from the finger's screen x, clamped to 0..maxSpace. Reaching maxSpace
 * latches toRight and calls unlockReply once. A release short of the end snaps the button back to
 * 0 and restarts the timer.
 */
package com.draretec.iphoneglock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ViewIphone extends ViewUnlock {

	final static String[] weekArray = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	/**
	 * Button width and side margin are in dp; they are multiplied by density to get pixels.
	 */
	final static int btn_width = 70;
	final static int space = 25;

	slideOnTouchListen slideListen = new slideOnTouchListen();
	int screenWidth;
	int screenHeight;
	float density;
	float inX;
	/**
	 * Largest left margin for the button, in pixels. For example, with a screenWidth of 720 and
	 * density 2 it is 720 - 100 - 140 = 480.
	 */
	int maxSpace;
	/**
	 * Latched once the button reaches the end. After that, moves and release are ignored until
	 * initSlideLayout resets it.
	 */
	boolean toRight;

	Button slideBtn;

	TextView businessView;
	TextView powerView;
	ImageView powerImage;
	TextView timeView;
	TextView dateView;

	public ViewIphone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewIphone(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.lock_iphone, this);

		density = getResources().getDisplayMetrics().density;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		businessView = (TextView) findViewById(R.id.top_business);
		powerView = (TextView) findViewById(R.id.top_power);
		powerImage = (ImageView) findViewById(R.id.top_power_icon);
		timeView = (TextView) findViewById(R.id.unlock_time);
		dateView = (TextView) findViewById(R.id.unlock_date);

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
		dateView.setText((month + 1) + "月" + day + "日  " + weekArray[week - 1]);
	}

	@Override
	void updatePowerValue(boolean usb, int power) {
		powerView.setText(power + "%");
		// When usb is true the charging icon is used. Otherwise the first threshold at or above
		// power picks the icon: 35 gives battery50 and 76 gives battery100. A value above 100
		// leaves the icon unchanged.
		if (usb) {
			powerImage.setBackgroundResource(R.drawable.battery_charging);
		} else {
			if (power <= 20) {
				powerImage.setBackgroundResource(R.drawable.battery20);
			} else if (power <= 50) {
				powerImage.setBackgroundResource(R.drawable.battery50);
			} else if (power <= 75) {
				powerImage.setBackgroundResource(R.drawable.battery75);
			} else if (power <= 100) {
				powerImage.setBackgroundResource(R.drawable.battery100);
			}
		}
	}

	@Override
	void updateBusinessText(String business) {
		businessView.setText(business);
	}

	@Override
	void initSlideLayout() {
		slideBtn = (Button) findViewById(R.id.slide_unlock_btn);
		slideBtn.setOnTouchListener(slideListen);
		// space on both sides of the track, minus the button width
		maxSpace = (int) (screenWidth - 2 * space * density - btn_width * density);
		toRight = false;
		// The button starts at the left edge of the track.
		setSlideBtnParams(0);
	}

	/**
	 * Moves the button by rewriting its leftMargin; the cast requires the button's parent to be a
	 * RelativeLayout.
	 */
	void setSlideBtnParams(int value) {
		RelativeLayout.LayoutParams slideParams = (RelativeLayout.LayoutParams) slideBtn.getLayoutParams();
		slideParams.leftMargin = value;
		slideBtn.setLayoutParams(slideParams);
	}

	class slideOnTouchListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float rawX = event.getRawX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// getX is relative to the button, so inX is the finger's offset inside it.
				// Subtracting it on each move keeps that spot under the finger.
				inX = event.getX();
				pointDownBack();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!toRight) {
					// Example with density 2 and inX 40: a rawX of 300 gives 300 - 50 - 40 = 210
					// px. Any rawX below 90 clamps to 0.
					int moveX = (int) (rawX - space * density - inX);
					if (moveX < 0) {
						moveX = 0;
					} else if (moveX > maxSpace) {
						moveX = maxSpace;
					}
					setSlideBtnParams(moveX);
					// Equality after clamping means the finger reached or passed the end. Setting
					// toRight keeps unlockReply from firing again on later moves.
					if (moveX == maxSpace) {
						// TO RIGHT
						toRight = true;
						if (mActivity != null) {
							mActivity.unlockReply();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!toRight) {
					setSlideBtnParams(0);
					pointUpBack();
				}
				break;
			}

			// Returning true consumes the gesture, so moves and release keep arriving at this
			// listener.
			return true;
		}
	}

}
