/*
 * Runs a small vertical shooter inside a custom View. init slices sprite sheets and builds the
 * background, cloud and player layers, then setAnimAble(true, ...) starts a thread that posts a
 * tick about every 10 ms. On each tick the handler runs logic(), which purges flagged layers,
 * spawns enemies and bullets on counters, and turns shot hits into score and effects; it then
 * checks enemy bullets against the player and calls invalidate so onDraw paints every layer.
 * Layers flag themselves removeAble and are dropped on a later logic pass, not mid-iteration.
 * Touches move the player and collect gold, and freeBitmap stops the loop and empties every list.
 */
package com.z.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PlaneBgView extends View {

	public PlaneBgView(Context context) {
		super(context);
	}

	public PlaneBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// constants
	private static final int time_hit = 24, time_shoot = 8, time_plane = 20;
	/**
	 * This is the upper bound on enemies alive at once.
	 */
	private static final int count_plane = 10;

	/**
	 * Holds the current tick thread; startDraw replaces it and stops the old one through that
	 * thread's own flag.
	 */
	DrawThread dThread;
	/**
	 * Receives score, gold and death callbacks; every call to it is null-checked, so the view
	 * still runs without it.
	 */
	PlaneActivity mActivity;
	//density
	float density;

	// screen width and height
	int screenWidth, screenHeight;

	// main rect
	Rect mainRect;

	// bg and bullet bitmaps
	Bitmap bgBitmap, bullet1, bullet2;

	// list of bitmaps
	List<Bitmap> cloudArray = new ArrayList<Bitmap>();
	List<Bitmap> playerArray = new ArrayList<Bitmap>();
	List<Bitmap> effectArray = new ArrayList<Bitmap>();
	List<Bitmap> goldArray = new ArrayList<Bitmap>();
	List<Bitmap> planeArray = new ArrayList<Bitmap>();
	/**
	 * Frames at the same index in planeArray and shadowArray belong together, and logic picks one
	 * index for both.
	 */
	List<Bitmap> shadowArray = new ArrayList<Bitmap>();

	PlaneBg bgDraw;
	PlaneCloud cloud;
	PlanePlayer player;

	// list of enemys
	private List<PlaneLayer> planeList = new ArrayList<PlaneLayer>();

	// list of shoot
	private List<PlaneLayer> shootList = new ArrayList<PlaneLayer>();

	// list of effects
	private List<PlaneLayer> effectList = new ArrayList<PlaneLayer>();

	// list of enemy shoot
	private List<PlaneLayer> hitList = new ArrayList<PlaneLayer>();
	
	//random
	Random random = new Random();

	/**
	 * Counts the frames left for the flash drawn over the scene; death or clearAll sets it to 5
	 * and each onDraw takes one off.
	 */
	int markDied;
	/**
	 * Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas.
	 */
	PaintFlagsDrawFilter paintFlag = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** logic action handler */
	private final DrawHandler handler = new DrawHandler();

	/** whether layers move and the draw thread runs */
	boolean animAble;
	
	/**
	 * logic
	 */
	void logic() {
		
		// clear plane logic removeAble
		for (Iterator<PlaneLayer> iterator = planeList.iterator(); iterator.hasNext();) {
			PlaneLayer layer = iterator.next();
			if (layer.removeAble) {
				iterator.remove();
			}
		}
		
		// add plane
		if (time_count_plane >= time_plane) {
			// When the list is full the counter stays at the limit, so a new enemy appears on the
			// first tick after one is purged.
			if (planeList.size() < count_plane) {
				// select enemy type with its shadow
				int index = random.nextInt(planeArray.size());
				// One random index picks both the enemy frame and its matching shadow.
				PlaneLayer layer = new PlaneEnemy(screenWidth, screenHeight, planeArray.get(index), shadowArray.get(index));
				planeList.add(layer);
				time_count_plane = 0;
			}
		} else {
			time_count_plane++;
		}
		
		// clear hit logic removeAble
		for (Iterator<PlaneLayer> iterator = hitList.iterator(); iterator.hasNext();) {
			PlaneLayer layer = iterator.next();
			if (layer.removeAble) {
				iterator.remove();
			}
		}
		
		// hit enemy player
		if (time_count_hit >= time_hit) {
			// add plane hit
			for (PlaneLayer plane : planeList) {
				// one plane maxlen 3 hit
				if (((PlaneEnemy) plane).hitCount < 3) {
					((PlaneEnemy) plane).hitCount++;
					// Centres the bullet under the enemy: an enemy 60 wide at x 100 with a bullet
					// 10 wide gives x = 100 + 25 = 125, and the bullet's top sits on the enemy's
					// bottom edge.
					float x = plane.x + (plane.width - bullet2.getWidth()) / 2;
					float y = plane.y + plane.height;
					RectF rect = new RectF(x, y, x + bullet2.getWidth(), y + bullet2.getHeight());
					PlaneLayer layer = new PlaneHit(screenWidth, screenHeight, bullet2, rect, ((PlaneEnemy) plane).des);
					hitList.add(layer);
				}
			}
			// The counter is reset only after the whole loop, so every enemy with shots left fires
			// in the same tick.
			time_count_hit = 0;
		} else {
			time_count_hit++;
		}
		
		// clear shoot logic removeAble
		for (Iterator<PlaneLayer> iterator = shootList.iterator(); iterator.hasNext();) {
			PlaneLayer layer = iterator.next();
			if (layer.removeAble) {
				iterator.remove();
			}
		}
		
		// shoot enemy
		if (time_count_shoot >= time_shoot) {
			// Centres the bullet on the player and puts its bottom edge on the player's top.
			float x = player.x + (player.width - bullet1.getWidth()) / 2;
			float y = player.y;
			RectF rect = new RectF(x, y - bullet1.getHeight(), x + bullet1.getWidth(), y);
			PlaneLayer layer = new PlaneShoot(screenWidth, screenHeight, bullet1, rect);
			shootList.add(layer);
			time_count_shoot = 0;
		} else {
			time_count_shoot++;
		}
		
		// check shoots against enemies
		for (PlaneLayer shoot : shootList) {
			// One shot may overlap several enemies in a tick; each of them is scored and gets an
			// effect, and the shot is flagged once afterwards.
			boolean hit = false;
			for (PlaneLayer plane : planeList) {
				// if hit plane then remove the plane and the shoot
				if (plane.destRect.intersect(shoot.destRect)) {
					hit = true;
					// The enemy is only flagged here and leaves planeList at the start of the next
					// logic call, so this frame still draws it.
					plane.removeAble = true;
					// add plane
					if (mActivity != null) {
						mActivity.addPlane(1);
					}
					// add effect
					float x = plane.x + plane.width / 2;
					float y = plane.y + plane.height / 2;
					// The effect is centred on the destroyed enemy and carries the gold frames the
					// player picks up by touch.
					PlaneLayer layer = new PlaneEffect(x, y, effectArray, goldArray);
					effectList.add(layer);
				}
			}
			if (hit) {
				shoot.removeAble = true;
			}
		}
		
		
		// judge if effect has removeAble
		for (Iterator<PlaneLayer> iterator = effectList.iterator(); iterator.hasNext();) {
			// This purges effects flagged either by their own animation or by gold pickup in
			// onTouchEvent.
			PlaneLayer layer = iterator.next();
			if (layer.removeAble) {
				iterator.remove();
			}
		}
		
	}

	private int time_count_shoot;

	private int time_count_hit;

	private int time_count_plane;
	
	
	
	/**
	 * initial arguments
	 * @param act
	 */
	void init(PlaneActivity act) {
		mActivity =act;
		// Screen size comes from display metrics, which matches the raw touch coordinates used in
		// onTouchEvent; every layer is laid out against it.
		DisplayMetrics display = getResources().getDisplayMetrics();
		density = display.density;
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
		mainRect = new Rect(0, 0, screenWidth, screenHeight);
		
		// load bitmaps
		bgBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_bg.jpg"));
		bullet1 = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_bullet2.png"));
		bullet2 = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_bullet1.png"));

		Bitmap bit;
		for (int i = 1; i <= 2; i++) {
			bit = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_cloud" + i + ".png"));
			cloudArray.add(bit);
		}

		// create player array
		Bitmap itemsBit = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_user.png"));
		int w = itemsBit.getWidth(), h = itemsBit.getHeight();
		// The player sheet holds two frames side by side.
		int itemw = w / 2;
		for (int i = 0; i < 2; i++) {
			Bitmap item = Bitmap.createBitmap(itemsBit, i * itemw, 0, itemw, h);
			playerArray.add(item);
		}
		itemsBit.recycle();

		// create effect array
		itemsBit = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_effect.png"));
		w = itemsBit.getWidth();
		h = itemsBit.getHeight();
		itemw = w / 4;
		// The effect sheet is a 4-by-2 grid read row by row, which gives eight frames in order.
		int itemh = h / 2;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				Bitmap item = Bitmap.createBitmap(itemsBit, j * itemw, i * itemh, itemw, itemh);
				effectArray.add(item);
			}
		}
		itemsBit.recycle();

		// create gold array
		itemsBit = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_gold.png"));
		w = itemsBit.getWidth();
		// The gold sheet stacks four frames vertically.
		itemh = itemsBit.getHeight() / 4;
		for (int i = 0; i < 4; i++) {
			Bitmap item = Bitmap.createBitmap(itemsBit, 0, i * itemh, w, itemh);
			goldArray.add(item);
		}
		itemsBit.recycle();
		
		// create plane array
		itemsBit = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_enemy.png"));
		w = itemsBit.getWidth();
		h = itemsBit.getHeight();
		// The enemy and shadow sheets each hold three frames side by side.
		itemw = w / 3;
		for (int i = 0; i < 3; i++) {
			Bitmap item = Bitmap.createBitmap(itemsBit, i * itemw, 0, itemw, h);
			planeArray.add(item);
		}
		itemsBit.recycle();
		
		
		// create shadow array
		itemsBit = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/raw/plane_shadow.png"));
		w = itemsBit.getWidth();
		h = itemsBit.getHeight();
		itemw = w / 3;
		for (int i = 0; i < 3; i++) {
			Bitmap item = Bitmap.createBitmap(itemsBit, i * itemw, 0, itemw, h);
			shadowArray.add(item);
		}
		itemsBit.recycle();
		

		// bg and player
		player = new PlanePlayer(screenWidth, screenHeight, playerArray);
		bgDraw = new PlaneBg(screenWidth, screenHeight, bgBitmap);
		cloud = new PlaneCloud(screenWidth, screenHeight, cloudArray);
	}
	
	
	/**
	 * free all bitmap
	 */
	void freeBitmap() {
		
		// recycle bg bit
		if (bgBitmap != null) {
			bgBitmap.recycle();
			// With the field null, onDraw takes the transparent branch.
			bgBitmap = null;
		}

		// clear all array
		for (Bitmap item : playerArray) {
			item.recycle();
		}
		playerArray.clear();
		for (Bitmap item : cloudArray) {
			item.recycle();
		}
		cloudArray.clear();
		for (Bitmap item : goldArray) {
			item.recycle();
		}
		goldArray.clear();
		for (Bitmap item : effectArray) {
			item.recycle();
		}
		effectArray.clear();
		for (Bitmap item : planeArray) {
			item.recycle();
		}
		planeArray.clear();
		for (Bitmap item : shadowArray) {
			item.recycle();
		}
		shadowArray.clear();
		// Clears every layer list and stops the tick thread.
		setAnimAble(false, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw only while bitmaps are loaded
		if (bgBitmap != null) {
			// Layers are painted back to front: background, effects, enemies, player shots, enemy
			// shots, the player, then clouds on top.
			canvas.setDrawFilter(paintFlag);
			
			// draw bg
			bgDraw.draw(canvas, animAble);

			// draw effect
			for (PlaneLayer layer : effectList) {
				layer.draw(canvas, animAble);
			}
			
			
			// draw plane
			for (PlaneLayer layer : planeList) {
				layer.draw(canvas, animAble);
			}

			// draw shoot
			for (PlaneLayer layer : shootList) {
				layer.draw(canvas, animAble);
			}

			// draw hit
			for (PlaneLayer layer : hitList) {
				layer.draw(canvas, animAble);
			}

			// draw player
			player.draw(canvas, animAble);

			// cloud draw
			cloud.draw(canvas, animAble);
			
			// A death or clearAll flashes a full-frame overlay for five frames.
			if(markDied>0){
				markDied --;
				canvas.drawColor(0xDDFFFFFF);
			}

		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}
	}

	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used because the layers are positioned against the full
		// display size.
		float x = event.getRawX();
		float y = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			player.pointDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			player.move(x, y);
			// Each effect whose gold overlaps the player after the move counts once and is
			// flagged, and the total goes out in a single addGold call.
			int addCount = 0;
			for (PlaneLayer effect : effectList) {
				if (player.destRect.intersect(((PlaneEffect) effect).goldRect)) {
					addCount ++;
					effect.removeAble = true;
				}
			}
			if(addCount>0&&mActivity!=null){
				mActivity.addGold(addCount);
			}
			break;
		}
		// Consumes every event so the view keeps getting the move stream after a down.
		return true;
	}

	
	
	

	/**
	 * clear all plane and add point
	 */
	void clearAll() {
		
		// clear all
		markDied = 5;
		// Bullets vanish at once, but enemies are only flagged and leave on the next logic pass;
		// each one scores a point and leaves an effect, as with a shot kill.
		shootList.clear();
		hitList.clear();
		
		// clear plane
		for (PlaneLayer plane : planeList) {
			plane.removeAble = true;
			// add plane
			if (mActivity != null) {
				mActivity.addPlane(1);
			}
			// add effect
			float x = plane.x + plane.width / 2;
			float y = plane.y + plane.height / 2;
			PlaneLayer layer = new PlaneEffect(x, y, effectArray, goldArray);
			effectList.add(layer);
		}
	}

	
	/**
	 * if able animation 
	 * @param able
	 * @param resetAll
	 */
	void setAnimAble(boolean able,boolean resetAll) {
		
		// resetAll empties all four dynamic layer lists; the background, player and clouds stay.
		if(resetAll){
			// clear all
			planeList.clear();
			shootList.clear();
			hitList.clear();
			effectList.clear();
		}
		
		animAble = able;
		if (animAble) {
			startDraw();
		} else {
			stopDraw();
		}
	}
	

	
	void startDraw() {
		// Stops any running thread first so the old one stops posting, though it may still send
		// one tick after its current sleep.
		stopDraw();
		dThread = new DrawThread();
		dThread.animAble = true;
		dThread.start();
	}

	
	void stopDraw() {
		if (dThread != null) {
			// Only the flag is cleared and the thread is not joined; late ticks are ignored by the
			// handler while the view's animAble is false.
			dThread.animAble = false;
		}
	}

	
	/**
	 * The handler is bound to the looper of the thread that created the view, so logic, the death
	 * check and invalidate run there and not on DrawThread.
	 */
	private final class DrawHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A tick the thread queued before the game stopped or freed its frames is dropped.
				if (!animAble) {
					break;
				}
				// logic draw and draw
				logic();
				// check my die
				for (PlaneLayer hit : hitList) {
					// Each overlapping enemy bullet triggers its own death callback, so two hits
					// in one tick call playerDied twice.
					if(hit.destRect.intersect(player.destRect)){
						hit.removeAble = true;
						markDied = 5;
						// notify user died
						if (mActivity != null) {
							mActivity.playerDied();
						}
					}
				}
				// draw
				invalidate();
				break;
			}
		}
	}

	 // draw thread
	public class DrawThread extends Thread {
		
		/**
		 * Each thread has its own run flag, separate from the view's, so stopping one thread does
		 * not affect the one that replaces it.
		 */
		boolean animAble;

		@Override
		public void run() {
            try {
                while (animAble) {
                    // A 10 ms pause between ticks; the actual rate also depends on how fast the
                    // handler works through its messages.
                    sleep(10);
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
            }
		}

	}

}
