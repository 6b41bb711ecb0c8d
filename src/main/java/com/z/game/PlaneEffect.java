package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

public class PlaneEffect extends PlaneLayer {
	RectF goldRect = new RectF();

	public PlaneEffect(float x, float y, List<Bitmap> effects, List<Bitmap> golds) {
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
	}
}
