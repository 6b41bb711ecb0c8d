package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The background, stretched to the screen and scrolling down in a loop: two copies, one above
 * the other.
 */
public class PlaneBg extends PlaneLayer {

	Bitmap bg;
	float offset;
	float step = 1;

	public PlaneBg(int screenW, int screenH, Bitmap bit) {
		screenWidth = screenW;
		screenHeight = screenH;
		bg = bit;
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		destRect.set(0, offset - screenHeight, screenWidth, offset);
		canvas.drawBitmap(bg, null, destRect, null);
		destRect.set(0, offset, screenWidth, offset + screenHeight);
		canvas.drawBitmap(bg, null, destRect, null);
		if (changeXY) {
			offset += step;
			if (offset >= screenHeight) {
				offset = 0;
			}
		}
	}
}
