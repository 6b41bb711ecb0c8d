/*
 * Unlock style where the user drags a button straight down: it rests near the bottom and may
 * travel 120 dp further, and reaching that limit calls unlockReply on the activity. The view also
 * shows a 24-hour clock, the date with a weekday name and the battery level; carrier text is
 * ignored. initSlideLayout computes the travel range and resets the button, and the touch listener
 * moves it by changing its top margin.
 */
package com.draretec.iphoneglock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class ViewDown extends ViewUnlock {
	/**
	 * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1.
	 */
	static final String[] weekArray = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	static final int slide_layout_height = 50, slide_layout_top = 180;
	/**
	 * topSpace is the button's resting top margin, maxLen the lowest allowed top margin, top the
	 * current one.
	 */
	int maxLen, topSpace, top;
	float density;
	int screenHeight, screenWidth;
	boolean slideDown;

	Button unlockBtn;
	TextView timeView, dateView, powerView;
	slideOnTouchListen slideListen = new slideOnTouchListen();
	ImageView downNote;

	public ViewDown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewDown(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.lock_down, this);
		density = getResources().getDisplayMetrics().density;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		unlockBtn = (Button) findViewById(R.id.unlock_btn);
		timeView = (TextView) findViewById(R.id.unlock_time);
		dateView = (TextView) findViewById(R.id.unlock_date);
		powerView = (TextView) findViewById(R.id.unlock_power);
		downNote = (ImageView) findViewById(R.id.down_note);
		initSlideLayout();
	}

	@Override
	void updateTimeDataText() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int week = c.get(Calendar.DAY_OF_WEEK);
		String timeText = "";
		if (hour < 10)
			timeText += "0";
		// Zero-padded, so 9 hours and 5 minutes gives "09:05".
		timeText += hour + ":";
		if (minute < 10)
			timeText += "0";
		timeText += minute;
		timeView.setText(timeText);
		// Calendar months start at 0, hence the + 1.
		dateView.setText(month + 1 + "月" + day + "日  " + weekArray[week - 1]);
	}

	@Override
	void updatePowerValue(boolean charging, int value) {
		if (charging)
			powerView.setText("充电:" + value + "%");
		else
			powerView.setText("电量:" + value + "%");
	}

	@Override
	void updateBusinessText(String text) {
	}

	@Override
	void initSlideLayout() {
		downNote.setVisibility(View.VISIBLE);
		unlockBtn.setOnTouchListener(slideListen);
		// Screen height 800 px at density 1.5: topSpace = 800 - 270 = 530 and maxLen = 530 + 180 =
		// 710.
		topSpace = screenHeight - (int) (slide_layout_top * density);
		maxLen = topSpace + (int) (120 * density);
		// Clearing slideDown makes the button draggable again after a resume.
		slideDown = false;
		top = topSpace;
		setSlideViewParams();
	}

	void setSlideViewParams() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((int) (density
				* slide_layout_height), (int) (density * slide_layout_height));
		// Centered horizontally: screen width 480 with a 75 px button gives a left margin of 202.
		fp.leftMargin = (screenWidth - (int) (density * slide_layout_height)) / 2;
		fp.topMargin = top;
		fp.gravity = Gravity.LEFT | Gravity.TOP;
		unlockBtn.setLayoutParams(fp);
	}

	class slideOnTouchListen implements View.OnTouchListener {
		int pointY;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The finger's offset inside the button, so the button stays in the same place
				// under the finger while dragged.
				pointY = (int) event.getY();
				downNote.setVisibility(View.GONE);
				pointDownBack();
				break;
			case MotionEvent.ACTION_UP:
				if (!slideDown) {
					// Released before the end, the button snaps back to its resting place.
					initSlideLayout();
					pointUpBack();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!slideDown) {
					int rawy = (int) event.getRawY();
					// Clamped between topSpace and maxLen, so the button can only move down from
					// its resting place.
					top = rawy - pointY;
					if (top < topSpace)
						top = topSpace;
					else if (top > maxLen)
						top = maxLen;
					if (top == maxLen) {
						// Set before unlocking so later moves and the release are ignored and
						// unlockReply runs once.
						slideDown = true;
						if (mActivity != null)
							mActivity.unlockReply();
					}
					setSlideViewParams();
				}
				break;
			default:
				break;
			}
			return true;
		}
	}
}
