/*
 * A single fading circle that drifts from its start point in a random direction: the constructor
 * picks color, size, opacity and speeds at random, and each draw with changeXY true fades, shrinks
 * and moves it one step, setting removeAble once it is faint, tiny or off screen.
 */
package com.draretec.iphoneglock;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Halo
{

	static final Random random = new Random(); 
	static final int[] COLORS = new int[]{0xffe6e6fa, 0xffd1eeee, 0xfffff68f,
			0xffffff00, 0xffff4500, 0xffadff2f, 0xffd15fee, 0xffbcee68,
			0xfff0e68c, 0xffffc1c1, 0xffdaa520, 0xffcd96cd, 0xff00eeee, 0xffeed8ae};
	
	int screenWidth;
	int screenHeight;
	
	float x;
	float y;
	float width;
	float height;
	float alpha;
	float stepLen;
	float stepMove;
	float stepAlpha;
	int degree;
	float sinValue;
	float cosValue;
	float removeLen;
	float removeAlpha = 20;
	int stepIndex;
	boolean removeAble;
	
	Paint mPaint = new Paint();
	
	public Halo(int sWidth, int sHeight, float density, float startX, float startY){
		screenWidth = sWidth;
		screenHeight = sHeight;
		int color = random.nextInt(COLORS.length);
		mPaint.setColor(COLORS[color]);
		mPaint.setAntiAlias(true);
		x = startX;
		y = startY;
		// width doubles as the circle radius: 6 to 13 times density, truncated, e.g. 9 * 2.0 = 18
		// px; each frame it shrinks by stepLen, 0.10 to 0.39 px.
		width = height = (int)(((random.nextInt(8) + 6) * density));
		alpha = random.nextInt(100) + 100;
		stepLen = (random.nextInt(30) + 10) / 100f;
		stepMove = (random.nextInt(2) + 1) * density;
		stepAlpha = random.nextFloat() + 1;
		degree = random.nextInt(360);
		// The angle within its quadrant splits stepMove between the axes; addDegree picks signs by
		// quadrant, e.g. degree 135 gives 45 and moves cos right and sin down.
		int temp = degree % 90;
		sinValue = (float)(Math.sin(temp * Math.PI / 180 ) * stepMove);
		cosValue = (float)(Math.cos(temp * Math.PI / 180 ) * stepMove);
		removeLen = 2 * density;
	}
	
	public void draw(Canvas canvas, boolean changeXY){
		if (changeXY)
		{
			alpha -= stepAlpha;
			if (alpha <= removeAlpha)
			{
				alpha = removeAlpha / 2;
				removeAble = true;
			}
			mPaint.setAlpha((int)alpha);
			addDegree();
			width -= stepLen;
			height -= stepLen;
			if (width <= removeLen)
			{
				width = height = removeLen / 2;
				removeAble = true;
			}
			if (x < -width || x > screenWidth + width
					|| y < -height || y > screenHeight + height)
			{
				removeAble = true;
			}
		}
		canvas.drawCircle(x, y, width, mPaint);
	}
	
	void addDegree(){
		float sin = sinValue;
		float cos = cosValue;
		// The first six steps move at 1/1.5 speed, steps seven to fifteen at 1/1.2, then full
		// speed, so each halo eases out.
		if (stepIndex < 15)
		{
			stepIndex++;
			if (stepIndex < 7)
			{
				sin /= 1.5;
				cos /= 1.5;
			} else
			{
				sin /= 1.2;
				cos /= 1.2;
			}
		}
		if (degree < 90)
		{
			x += sin;
			y -= cos;
		} else if (degree < 180)
		{
			x += cos;
			y += sin;
		} else if (degree < 270)
		{
			x -= sin;
			y += cos;
		} else
		{
			x -= cos;
			y -= sin;
		}
	}

}
