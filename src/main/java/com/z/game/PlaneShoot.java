/*
 * Draws a player bullet at destRect and, while animation is on, moves it up by step pixels each
 * draw until it is off the top of the screen.
 */
package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class PlaneShoot extends PlaneLayer {

	Bitmap shoot;
	int step;

	public PlaneShoot(int screenW, int screenH, Bitmap bit, RectF dRect) {
		screenWidth = screenW;
		screenHeight = screenH;
		shoot = bit;
		destRect.set(dRect);
		step = 6;
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		// draw bit
		canvas.drawBitmap(shoot, null, destRect, null);

		// judge if change xy
		if (changeXY) {
			destRect.offset(0, -step);

			// judge if removeAble
			if (destRect.top < -destRect.height()) {
				removeAble = true;
			}
		}
	}

	void setStep(int value) {
		step = value;
	}
}
