package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class PlaneEnemy extends PlaneLayer {
	int hitCount;
	float des;

	public PlaneEnemy(int screenW, int screenH, Bitmap plane, Bitmap shadow) {
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
	}
}
