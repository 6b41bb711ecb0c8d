/*
 * Draws the full-screen background: the wallpaper plus animated halos, composed into an off-screen
 * bitmap and then stretched onto the screen. Touches spawn halos at the finger and report to
 * UnLockActivity, pausing the relock timer while down and opening the light screen on a quick
 * second tap. While no finger is down, a moving Point spawns halos on its own. A DrawThread sends
 * a message about every 5 ms to a main-thread handler that invalidates, so each onDraw composes a
 * new frame; init must run first because it allocates that frame bitmap.
 */
package com.draretec.iphoneglock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class UnlockBgView extends View {
	/**
	 * MOVE_LEN is in dp and scaled by density: at density 2 the slop is 60 px.
	 */
	static final int DOWN_SPACE = 200, MOVE_LEN = 30;
	static float density;
	static final Random random = new Random();
	int screenWidth, screenHeight;
	Bitmap bgBitmap, resultBitmap;
	Canvas mCanvas;
	Point point;
	List<Halo> haloList = new ArrayList<Halo>();
	Rect mainRect;
	DrawThread dThread;
	UnLockActivity uActivity;
	/**
	 * pointAble is false while a finger is down with slideAnim on, pausing the automatic halos.
	 */
	boolean animAble, moved, slideAnim, lockAnim, pointAble = true;
	float downX, downY;
	long downTime;

	public UnlockBgView(Context context) {
		super(context);
	}

	public UnlockBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void init() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		lockAnim = prefs.getBoolean("lockAnim", true);
		slideAnim = prefs.getBoolean("slideAnim", true);
		density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		mainRect = new Rect(0, 0, screenWidth, screenHeight);
		mCanvas = new Canvas();
		resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(resultBitmap);

		point = new Point(screenWidth, screenHeight, density);
		point.initDegree();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getRawX(), y = event.getRawY();
		// Distances from the previous down position, in raw screen coordinates.
		int mx = Math.abs((int) (x - downX)), my = Math.abs((int) (y - downY));
		if (slideAnim)
			for (int i = 0; i < 3; i++) {
				Halo halo = new Halo(screenWidth, screenHeight, density, x, y);
				haloList.add(halo);
			}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (slideAnim)
				pointAble = false;
			if (uActivity != null)
				uActivity.stopLockHandle();
			// Opens the light screen when this press lands within the slop of the last one, within
			// 200 ms of it, and the last gesture never moved past the slop.
			if (!moved && mx < density * MOVE_LEN && my < density * MOVE_LEN
					&& event.getDownTime() - downTime < 200)
				if (uActivity != null)
					uActivity.goToLight();
			downX = x;
			downY = y;
			downTime = event.getDownTime();
			moved = false;
			break;
		case MotionEvent.ACTION_UP:
			pointAble = true;
			if (uActivity != null)
				uActivity.startLockHandle();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mx > density * MOVE_LEN || my > density * MOVE_LEN)
				moved = true;
			break;
		default:
			break;
		}
		return true;
	}

	void drawResultBitmap() {
		// Each frame redraws the wallpaper first, so halos from earlier frames are covered.
		mCanvas.drawBitmap(bgBitmap, 0, 0, null);
		drawDynamic(mCanvas);
	}

	void setBgBitmap(Bitmap bitmap) {
		bgBitmap = bitmap;
		if (bgBitmap != null)
			invalidate();
		else {
			// A null wallpaper stops the draw thread and releases the composed bitmap, so onDraw
			// draws nothing afterwards.
			setAnimAble(false);
			freeBitmap();
		}
	}

	void setAnimAble(boolean able) {
		// Resets pointAble so automatic halos resume after a cancelled touch.
		pointAble = true;
		animAble = able;
		if (animAble)
			startDraw();
		else
			stopDraw();
	}

	void startDraw() {
		// Stops any running thread first so only one keeps posting; the old one exits at its next
		// loop check.
		stopDraw();
		dThread = new DrawThread();
		dThread.animAble = true;
		dThread.start();
	}

	void stopDraw() {
		if (dThread != null)
			dThread.animAble = false;
	}

	private void drawDynamic(Canvas canvas) {
		// Halos whose removeAble flag is set are dropped before new ones are added and the rest
		// drawn.
		Iterator<Halo> iterator = haloList.iterator();
		while (iterator.hasNext()) {
			Halo halo = iterator.next();
			if (halo.removeAble)
				iterator.remove();
		}
		if (pointAble && lockAnim) {
			// Moves the point and spawns two halos at its new position.
			point.randomDegree();
			for (int i = 0; i < 2; i++) {
				Halo halo = new Halo(screenWidth, screenHeight, density, point.pointX, point.pointY);
				haloList.add(halo);
			}
		}
		for (Halo halo : haloList) {
			halo.draw(canvas, animAble);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgBitmap != null) {
			drawResultBitmap();
			canvas.drawBitmap(resultBitmap, null, mainRect, null);
		}
	}

	void freeBitmap() {
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
	}

	/**
	 * Created with the view, so it runs on the view's thread and calls invalidate from there
	 * rather than from DrawThread.
	 */
	private final class DrawHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				invalidate();
				break;
			default:
				break;
			}
		}
	}

	private final DrawHandler handler = new DrawHandler();

	public class DrawThread extends Thread {
		boolean animAble = false;

		public void run() {
			try {
				while (animAble) {
					// Up to about 200 redraw requests per second; any exception, such as an
					// interrupt, silently ends the loop.
					sleep(5);
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
			}
		}
	}
}
