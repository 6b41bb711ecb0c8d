package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

public class PlaneCloud extends PlaneLayer {

	public PlaneCloud(int screenW, int screenH, List<Bitmap> clouds) {
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
	}
}
