package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/**
 * An enemy plane that enters above the screen at a random place, flies down with a sideways
 * drift of des per frame, and is removed once it has left the screen.
 */
public class PlaneEnemy extends PlaneLayer {

	static final Random random = new Random();
	Bitmap plane, shadow;
	// bullets fired so far; PlaneBgView stops at 3
	int hitCount;
	// sideways step per frame, which its bullets keep
	float des;
	float step;

	public PlaneEnemy(int screenW, int screenH, Bitmap plane, Bitmap shadow) {
		screenWidth = screenW;
		screenHeight = screenH;
		this.plane = plane;
		this.shadow = shadow;
		width = plane.getWidth();
		height = plane.getHeight();
		x = random.nextInt(Math.max(1, (int) (screenW - width)));
		y = -height;
		step = 1 + random.nextInt(3);
		des = (random.nextInt(3) - 1) * 0.5f;
		updateRect();
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		if (changeXY) {
			x += des;
			y += step;
			if (y > screenHeight || x < -width || x > screenWidth) {
				removeAble = true;
			}
		}
		updateRect();
		// the shadow falls below and to the right of the plane
		canvas.drawBitmap(shadow, x + width / 4, y + height / 4, null);
		canvas.drawBitmap(plane, null, destRect, null);
	}
}
