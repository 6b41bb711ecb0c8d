package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * An enemy bullet: it falls, keeping the sideways step des of the enemy that fired it, and is
 * removed once it has left the screen.
 */
public class PlaneHit extends PlaneLayer {

	Bitmap hit;
	float des;
	int step = 4;

	public PlaneHit(int screenW, int screenH, Bitmap bit, RectF dRect, float des) {
		screenWidth = screenW;
		screenHeight = screenH;
		hit = bit;
		destRect.set(dRect);
		this.des = des;
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		canvas.drawBitmap(hit, null, destRect, null);
		if (changeXY) {
			destRect.offset(des, step);
			if (destRect.top > screenHeight || destRect.right < 0 || destRect.left > screenWidth) {
				removeAble = true;
			}
		}
	}
}
