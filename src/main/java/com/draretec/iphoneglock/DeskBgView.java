/*
 * Full-screen view that fades a background bitmap in and draws short-lived colored Halo circles
 * over it, spawned at touch points and, while idle, around a moving Point. A DrawThread posts a
 * message about every 5 ms to DrawHandler, whose invalidate makes each onDraw advance the fade and
 * move every halo one step. init must run before a non-null bitmap is set, since onDraw uses the
 * canvas, bitmap, rect and point it creates.
 */
package com.draretec.iphoneglock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class DeskBgView extends View
{

	Bitmap bgBitmap;
	Bitmap resultBitmap;
	Canvas mCanvas;
	Rect mainRect;
	static float density;
	int screenWidth;
	int screenHeight;
	
	List<Halo> haloList = new ArrayList<Halo>();
	DrawThread dThread;
	Point point;
	boolean pointAble = true;
	private final DrawHandler handler = new DrawHandler();
	boolean deskAnim;
	boolean slideAnim;
	boolean animAble;
	static final Random random = new Random();
	
	Paint paint = new Paint();
	int alpha;
	
	public DeskBgView(Context context)
	{
		super(context);
	}
	
	public DeskBgView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Sizes the offscreen bitmap to the full display in pixels, not to the view's own bounds.
	 */
	void init(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		deskAnim = prefs.getBoolean("deskAnim", true);
		slideAnim = prefs.getBoolean("slideAnim", true);
		
		density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		mainRect = new Rect(0, 0, screenWidth , screenHeight);
		
		mCanvas = new Canvas();
		resultBitmap = Bitmap.createBitmap(screenWidth , screenHeight, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(resultBitmap);
		point = new Point(screenWidth , screenHeight, density);
		point.initDegree();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getRawX();
		float y = event.getRawY();
		
		// Every touch event, including each move, adds three halos at the raw screen position, so
		// a drag leaves a trail.
		if (slideAnim)
		{
			Halo mHalo;
			for (int i = 0; i < 3; i++)
			{
				mHalo = new Halo(screenWidth, screenHeight, density, x, y);
				haloList.add(mHalo);
			}
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Automatic halos pause while a finger is down, but only when touch halos are enabled;
			// ACTION_UP always resumes them.
			if (slideAnim)
				pointAble = false;
			break;

		case MotionEvent.ACTION_UP:
			pointAble = true;
			break;

		case MotionEvent.ACTION_CANCEL:
			break;

		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}

	/**
	 * Redraws the background onto resultBitmap each frame with alpha rising by 3 from 0, so it
	 * reaches 255 after 85 frames and then stays there.
	 */
	void drawResultBitmap(){
		if (alpha < 255)
		{
			alpha += 3;
			paint.setAlpha(alpha);
		}
		mCanvas.drawBitmap(bgBitmap, 0, 0, paint);
	}
	
	void setBgBitmap(Bitmap bit){
		this.bgBitmap = bit;
		if (bgBitmap != null)
		{
			alpha = 0;
			invalidate();
		} else
		{
			setAnimAble(false);
			freeBitmap();
		}
	}

	void setAnimAble(boolean able){
		animAble = able;
		if (animAble)
		{
			startDraw();
		} else
		{
			stopDraw();
		}
	}
	
	void startDraw(){
		// Flags any running thread to end at its next loop check before starting a new one.
		stopDraw();
		dThread = new DrawThread();
		dThread.animAble = true;
		dThread.start();
	}
	
	void stopDraw(){
		if (dThread != null)
			dThread.animAble = false;
	}
	
	public class DrawThread extends Thread
	{
		boolean animAble;

		public void run()
		{
			try
			{
				while (animAble)
				{
					sleep(5);
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e)
			{}
		}
	}

	private final class DrawHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				invalidate();
			}
		}
	}
	
	private void drawDynamic(Canvas canvas){
		Iterator<Halo> iter = haloList.iterator();
		Halo mHalo;
		while (iter.hasNext())
		{
			mHalo = iter.next();
			// Halos flagged in the previous frame are dropped before drawing; removing through the
			// iterator allows this during traversal.
			if (mHalo.removeAble)
			{
				iter.remove();
			}
		}
		
		if (pointAble && deskAnim)
		{
			point.randomDegree();
			Halo tHalo;
			for (int i = 0; i < 2; i++)// add points
			{
				tHalo = new Halo(screenWidth, screenHeight, density, point.pointX, point.pointY);
				haloList.add(tHalo);
			}
		}

		for (Halo haloTemp : haloList)
		{
			// When animation is off, halos are drawn where they are, without fading or moving.
			haloTemp.draw(canvas, animAble);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bgBitmap != null)
		{
			drawResultBitmap();
			canvas.drawBitmap(resultBitmap, null, mainRect, null);
			drawDynamic(canvas);
		}
	}

    void freeBitmap(){
    	if (resultBitmap != null)
    	{
    		resultBitmap.recycle();
    		resultBitmap = null;
    	}
	}

}
