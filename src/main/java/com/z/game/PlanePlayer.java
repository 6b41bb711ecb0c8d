package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

public class PlanePlayer extends PlaneLayer {
	void pointDown(float x, float y) {
	}

	void move(float x, float y) {
	}

	public PlanePlayer(int screenW, int screenH, List<Bitmap> frames) {
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
	}
}
