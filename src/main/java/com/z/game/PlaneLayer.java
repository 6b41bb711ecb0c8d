package com.z.game;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class PlaneLayer {
	int screenWidth, screenHeight;
	RectF destRect = new RectF();
	boolean removeAble;
	float x, y, width, height;

	public abstract void draw(Canvas canvas, boolean changeXY);
}
