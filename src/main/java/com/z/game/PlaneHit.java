package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class PlaneHit extends PlaneLayer {

	public PlaneHit(int screenW, int screenH, Bitmap bit, RectF dRect, float des) {
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
	}
}
