package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;
import java.util.Random;

/**
 * A cloud drifting down over the game, faster than the background; once past the bottom a
 * random cloud comes again from above.
 */
public class PlaneCloud extends PlaneLayer {

	static final Random random = new Random();
	List<Bitmap> clouds;
	Bitmap cloud;
	float step = 3;

	public PlaneCloud(int screenW, int screenH, List<Bitmap> clouds) {
		screenWidth = screenW;
		screenHeight = screenH;
		this.clouds = clouds;
		next();
	}

	void next() {
		cloud = clouds.get(random.nextInt(clouds.size()));
		width = cloud.getWidth();
		height = cloud.getHeight();
		x = random.nextInt(screenWidth) - width / 2;
		y = -height - random.nextInt(screenHeight);
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		updateRect();
		canvas.drawBitmap(cloud, null, destRect, null);
		if (changeXY) {
			y += step;
			if (y > screenHeight) {
				next();
			}
		}
	}
}
