package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

/**
 * The player's plane: it starts at the bottom centre, follows the finger's drag and stays on the
 * screen, switching between its two frames.
 */
public class PlanePlayer extends PlaneLayer {

	List<Bitmap> frames;
	int frame;
	float lastX, lastY;

	public PlanePlayer(int screenW, int screenH, List<Bitmap> frames) {
		screenWidth = screenW;
		screenHeight = screenH;
		this.frames = frames;
		width = frames.get(0).getWidth();
		height = frames.get(0).getHeight();
		x = (screenW - width) / 2;
		y = screenH - height * 2;
		updateRect();
	}

	void pointDown(float x, float y) {
		lastX = x;
		lastY = y;
	}

	// Moves by as much as the finger moved since the last event
	void move(float x, float y) {
		this.x = Math.max(0, Math.min(screenWidth - width, this.x + x - lastX));
		this.y = Math.max(0, Math.min(screenHeight - height, this.y + y - lastY));
		pointDown(x, y);
		updateRect();
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		updateRect();
		canvas.drawBitmap(frames.get(frame / 5 % frames.size()), null, destRect, null);
		if (changeXY) {
			frame++;
		}
	}
}
