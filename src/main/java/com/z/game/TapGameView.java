/*
 * Hosts a tap game on the main thread. init loads the images and setAnimAble starts or stops the
 * tick loop. Each tick drops removed targets, asks the activity for a new one every SPAWN_TICKS
 * ticks, and invalidates. onDraw then paints the targets and, while animAble is set, advances each
 * of them one frame. The handler, onDraw and onTouchEvent all run on the UI thread, so targets is
 * shared without locking.
 */
package com.z.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ant and mouse games' view: its background, the targets the game adds every SPAWN_TICKS
 * ticks, moving one frame each TICK_MS while the round runs, and taps on them.
 */
public class TapGameView extends View {

	/**
	 * With these values a spawn is tried every 20 × 40 = 800 ms.
	 */
	static final int TICK_MS = 40, SPAWN_TICKS = 20;
	TapGameActivity mActivity;
	Bitmap bgBitmap;
	List<Bitmap> frames = new ArrayList<Bitmap>();
	List<TapTarget> targets = new ArrayList<TapTarget>();
	Rect mainRect;
	int screenWidth, screenHeight, ticks;
	boolean animAble;

	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		public void run() {
			// It reposts before doing its work, so removeCallbacks in setAnimAble is what stops
			// the loop.
			handler.postDelayed(this, TICK_MS);
			// Removal uses the iterator here, outside onDraw's for-each over the same list.
			for (Iterator<TapTarget> it = targets.iterator(); it.hasNext();) {
				if (it.next().removeAble) {
					it.remove();
				}
			}
			// ticks restarts at 0 only on resetAll, so after a new round the first spawn comes at
			// tick 20; a pause keeps the count.
			if (++ticks % SPAWN_TICKS == 0) {
				TapTarget target = mActivity.newTarget();
				if (target != null) {
					targets.add(target);
				}
			}
			invalidate();
		}
	};

	public TapGameView(Context context) {
		super(context);
	}

	public TapGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Loads the background and cuts the sprite sheet into frameCount frames side by side
	void init(TapGameActivity act, String bgName, String spriteName, int frameCount) {
		mActivity = act;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		mainRect = new Rect(0, 0, screenWidth, screenHeight);
		bgBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/" + bgName));
		Bitmap sheet = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/" + spriteName));
		// Frames share the width evenly by integer division; for example, a 300-pixel sheet with 3
		// frames gives 100 each.
		int itemw = sheet.getWidth() / frameCount;
		for (int i = 0; i < frameCount; i++) {
			frames.add(Bitmap.createBitmap(sheet, i * itemw, 0, itemw, sheet.getHeight()));
		}
		sheet.recycle();
	}

	void setAnimAble(boolean able, boolean resetAll) {
		if (resetAll) {
			// Drops every target and restarts the spawn count.
			targets.clear();
			ticks = 0;
		}
		animAble = able;
		handler.removeCallbacks(tick);
		if (able) {
			handler.postDelayed(tick, TICK_MS);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bgBitmap, null, mainRect, null);
		for (TapTarget target : targets) {
			// Passing animAble as changeXY lets a paused view redraw without moving anything.
			target.draw(canvas, animAble);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press while running counts. The method returns true either way, so the view keeps
		// receiving the gesture.
		if (animAble && event.getAction() == MotionEvent.ACTION_DOWN) {
			// the last one added is drawn on top, so it takes the tap
			for (int i = targets.size() - 1; i >= 0; i--) {
				TapTarget target = targets.get(i);
				// A target that is not hitAble is skipped, so the tap can fall to one beneath it.
				if (target.hitAble() && target.destRect.contains(event.getX(), event.getY())) {
					target.hit();
					mActivity.targetHit();
					break;
				}
			}
		}
		return true;
	}
}
