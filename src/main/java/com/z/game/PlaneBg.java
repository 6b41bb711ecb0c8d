package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class PlaneBg extends PlaneLayer {

	public PlaneBg(int screenW, int screenH, Bitmap bit) {
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
	}
}
