package com.z.game;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Something the plane game draws. A layer that moves by position keeps destRect on x, y, width
 * and height through updateRect, since PlaneBgView's intersect calls overwrite destRect.
 */
public abstract class PlaneLayer {

	int screenWidth, screenHeight;
	RectF destRect = new RectF();
	boolean removeAble;
	float x, y, width, height;

	/**
	 * Draws the layer, and moves or animates it one frame when changeXY is set.
	 */
	public abstract void draw(Canvas canvas, boolean changeXY);

	void updateRect() {
		destRect.set(x, y, x + width, y + height);
	}
}
