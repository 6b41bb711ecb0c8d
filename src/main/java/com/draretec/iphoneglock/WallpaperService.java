/*
 * Live wallpaper that draws a background image with animated halos on top. Each time it becomes
 * visible, the engine rereads its settings from the default SharedPreferences, loads the chosen
 * image into the static bgBitmap through loadBitmap, and starts a loop. Each pass of that loop
 * draws and then reposts itself 5 ms later. A pass fades bgBitmap into the off-screen
 * resultBitmap, copies that to the surface and draws the halos. An optional timer moves to the
 * next image after an interval taken from SetDeskActivity.TIME_LONGS. Touches spawn halos at the
 * finger. With dbHitLock, a quick double tap locks the screen through LockScreen if admin rights
 * are granted.
 */
package com.draretec.iphoneglock;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class WallpaperService extends
		android.service.wallpaper.WallpaperService {

	static final Random random = new Random();

	/**
	 * Static, so these are shared by every engine; mCanvas draws into resultBitmap.
	 */
	static Bitmap resultBitmap;
	static Bitmap bgBitmap;
	static Canvas mCanvas;

	List<Halo> haloList = new ArrayList<Halo>();
	/**
	 * Holds "1" and/or "2", one for each custom image file found on disk, for example "12" when
	 * both exist.
	 */
	String fileList = "";
	/**
	 * Built-in image names, one character each; rotation steps through it by index.
	 */
	String inList;
	/**
	 * A name longer than one character is a custom file under IMAGE_PATH; a single character is a
	 * built-in image.
	 */
	String currentName = "";

	SharedPreferences prefs;

	String setName;
	boolean timeChange;
	int changeIndex;
	boolean deskAnim;
	boolean slideAnim;
	boolean dbHitLock;
	boolean isVisible;

	Rect mainRect;

	int screenWidth;
	int screenHeight;
	static float density;
	/**
	 * Fade-in level for bgBitmap. It is reset to 0 on each load and raised by 3 per draw, so it
	 * reaches 255 after 85 draws.
	 */
	int alpha;
	Paint paint = new Paint();

	BitmapFactory.Options opts = new BitmapFactory.Options();

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	public class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		private final Handler handler = new Handler();
		private final Runnable drawRunnable = new Runnable() {
			public void run() {
				draw();
				handler.postDelayed(drawRunnable, 5);
			}
		};

		private final Handler timeHandler = new Handler();
		// Switches to the next wallpaper in the rotation
		private final Runnable timeRunnable = new Runnable() {
			public void run() {
				// When a custom image is showing and both custom files exist, 个性壁纸1 moves to
				// 个性壁纸2, and 个性壁纸2 moves to the first built-in image (or to 个性壁纸1 if inList is
				// empty). With only one custom file, it moves to the first built-in image or stays
				// put.
				if (currentName.length() > 1) {
					if (fileList.length() == 2) {
						if (currentName.equals("个性壁纸1")) {
							currentName = "个性壁纸2";
						} else {
							if (inList.length() > 0) {
								currentName = inList.substring(0, 1);
							} else {
								currentName = "个性壁纸1";
							}
						}
					} else {
						if (inList.length() > 0) {
							currentName = inList.substring(0, 1);
						}
					}
				} else {
					// A name missing from inList gives indexOf -1, so the rotation restarts at its
					// first entry. After the last entry it moves to the first custom file, if
					// there is one. With nothing listed at all, the wallpaper stays.
					int next = inList.indexOf(currentName) + 1;
					// With inList "135" and currentName "3", next is 2 and the name becomes "5".
					// From "5", next is 3, which equals the length, so the custom-file branch
					// runs.
					if (next == inList.length()) {
						if (fileList.length() > 0) {
							currentName = "个性壁纸" + fileList.charAt(0);
						} else if (inList.length() > 0) {
							currentName = inList.substring(0, 1);
						}
					} else {
						currentName = inList.substring(next, next + 1);
					}
				}
				// Reloads, draws at once, then schedules itself again, so rotation continues until
				// stopTimeHandle runs.
				loadBitmap();
				draw();
				startTimeHandle();
			}
		};

		int downX;
		int downY;
		/**
		 * Measured in dp; compared against pixel distances after multiplying by density.
		 */
		final static int MOVE_LEN = 30;
		long downTime;
		boolean movedX;
		boolean movedY;
		boolean pointAble;
		Point point;

		public WallpaperEngine() {
			prefs = PreferenceManager
					.getDefaultSharedPreferences(WallpaperService.this);

			density = getResources().getDisplayMetrics().density;
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;

			opts.inTargetDensity = new TypedValue().density;

			setTouchEventsEnabled(true);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			isVisible = visible;
			if (visible) {
				// Get Settings
				setName = prefs.getString("setName", MainActivity.IN_IMAGE.substring(0, 1));
				inList = prefs.getString("inList", MainActivity.IN_IMAGE);
				timeChange = prefs.getBoolean("timeChange", true);
				changeIndex = prefs.getInt("changeIndex", 0);
				deskAnim = prefs.getBoolean("deskAnim", true);
				slideAnim = prefs.getBoolean("slideAnim", true);
				dbHitLock = prefs.getBoolean("dbHitLock", false);
				// With both animations off, leftover halos are dropped so none are drawn.
				if (!deskAnim && !slideAnim) {
					haloList.clear();
				}

				// Rebuilt on every show from the files currently present.
				fileList = "";
				File f1 = new File(MainActivity.IMAGE_PATH + "个性壁纸1");
				if (f1.exists()) {
					fileList = fileList + "1";
				}
				File f2 = new File(MainActivity.IMAGE_PATH + "个性壁纸2");
				if (f2.exists()) {
					fileList = fileList + "2";
				}

				// A name reached by rotation differs from setName, so the next show switches back
				// to setName and reloads.
				if (!currentName.equals(setName)) {
					currentName = setName;
					loadBitmap();
				}
				pointAble = true;
				draw();
				startDraw();
				if (timeChange) {
					startTimeHandle();
				}
			} else {
				// End All Operation
				stopDraw();
				stopTimeHandle();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			screenWidth = width;
			screenHeight = height;
			// The surface size decides both the destination rectangle and the new Point.
			mainRect = new Rect(0, 0, width, height);
			point = new Point(screenWidth, screenHeight, density);
			point.initDegree();
			boolean rebuildBitmap = false;
			// The off-screen bitmap is built on the first surface and rebuilt only when the width
			// changes. loadBitmap also rescales bgBitmap to the new size.
			if (mCanvas == null) {
				rebuildBitmap = true;
			} else if (resultBitmap.getWidth() != screenWidth) {
				resultBitmap.recycle();
				rebuildBitmap = true;
			}

			if (rebuildBitmap) {
				loadBitmap();
				mCanvas = new Canvas();
				resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
				mCanvas.setBitmap(resultBitmap);
			}

			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops the loop once there is no surface left to lock.
			stopDraw();
		}

		// ===== Touch Response ===== //
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			// dx is absolute and dy is signed; both are measured from the last ACTION_DOWN.
			int dx = Math.abs(x - downX);
			int dy = y - downY;
			float ix = event.getRawX();
			float iy = event.getRawY();
			if (slideAnim) {
				// Every touch event, moves included, adds three halos at the finger.
				for (int i = 0; i < 3; i++) {
					Halo halo = new Halo(screenWidth, screenHeight, density, ix,
							iy);
					haloList.add(halo);
				}
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (slideAnim) {
					pointAble = false;
				}
				// Counts as a double tap when the previous gesture never moved beyond MOVE_LEN dp,
				// and this down comes within 200 ms and MOVE_LEN dp of the previous one. With
				// density 2 that means within 60 px.
				if (dbHitLock && !movedX && !movedY
						&& (event.getDownTime() - downTime) < 200
						&& dx < MOVE_LEN * density
						&& Math.abs(dy) < MOVE_LEN * density) {
					if (LockScreen.isGetAdmin(getApplicationContext())) {
						LockScreen.lockScreen(getApplicationContext());
					}
				}
				// Records this down for the next comparison and clears the move flags.
				downTime = event.getDownTime();
				movedX = false;
				movedY = false;
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_UP:
				pointAble = true;
				AppReceiver.sendGetAdMessage(getApplicationContext());
				break;
			case MotionEvent.ACTION_MOVE:
				// These flags stay set for the rest of the gesture.
				if (dx > MOVE_LEN * density) {
					movedX = true;
				}
				if (Math.abs(dy) > MOVE_LEN * density) {
					movedY = true;
				}
				break;
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		/**
		 * Draws only when a canvas was obtained and bgBitmap is loaded. The finally block posts
		 * the canvas even if drawing throws.
		 */
		private void draw() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null && bgBitmap != null) {
					drawResultBitmap();
					canvas.drawBitmap(resultBitmap, null, mainRect, null);
					drawDynamic(canvas);
				}
			} finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}

		/**
		 * resultBitmap keeps earlier frames, so drawing bgBitmap with a rising alpha fades a new
		 * image in over the old one.
		 */
		void drawResultBitmap() {
			if (alpha < 255) {
				alpha = alpha + 3;
				paint.setAlpha(alpha);
			}
			mCanvas.drawBitmap(bgBitmap, 0, 0, paint);
		}

		private void drawDynamic(Canvas canvas) {
			Iterator<Halo> it = haloList.iterator();
			while (it.hasNext()) {
				Halo halo = it.next();
				if (halo.removeAble) {
					it.remove();
				}
			}
			// While enabled, each frame adds two halos at the point's position after randomDegree.
			if (pointAble && deskAnim) {
				point.randomDegree();
				for (int i = 0; i < 2; i++) {
					Halo halo = new Halo(screenWidth, screenHeight, density,
							point.pointX, point.pointY);
					haloList.add(halo);
				}
			}
			for (Halo halo : haloList) {
				halo.draw(canvas, deskAnim | slideAnim);
			}
		}

		void startDraw() {
			// Removing the pending post first keeps more than one loop from running on this
			// handler.
			stopDraw();
			handler.postDelayed(drawRunnable, 5);
		}

		void stopDraw() {
			handler.removeCallbacks(drawRunnable);
		}

		void startTimeHandle() {
			stopTimeHandle();
			// The delay is TIME_LONGS[changeIndex] seconds, so a value of 30 gives 30000 ms;
			// changeIndex has to be a valid index.
			timeHandler.postDelayed(timeRunnable,
					SetDeskActivity.TIME_LONGS[changeIndex] * 1000);
		}

		void stopTimeHandle() {
			timeHandler.removeCallbacks(timeRunnable);
		}

	}

	/**
	 * Restarts the fade, frees the old bitmap, then decodes the current name from a file or from
	 * the built-in images.
	 */
	private void loadBitmap() {
		alpha = 0;
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (currentName.length() > 1) {
			bgBitmap = BitmapFactory.decodeFile(MainActivity.IMAGE_PATH
					+ currentName, opts);
		} else {
			bgBitmap = MainActivity.decodeBuiltIn(currentName, opts);
		}
		// If decoding yields nothing, falls back to built-in image "1", so the scaling below
		// always has a bitmap.
		if (bgBitmap == null) {
			bgBitmap = MainActivity.decodeBuiltIn("1", opts);
		}

		// 图片拉伸
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, screenWidth,
				screenHeight, true);
	}
}
