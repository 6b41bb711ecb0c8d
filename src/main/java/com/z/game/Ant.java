package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;
import java.util.Random;

/**
 * An ant crawling across the screen from the left or right edge, two frames as it goes; squashed,
 * it shows its third frame for a while and is removed, as it is once it has crawled off.
 */
class Ant extends TapTarget {

	static final Random random = new Random();
	static final int DEAD_TICKS = 25;
	List<Bitmap> frames;
	float dx, dy;
	int frame, deadTicks = -1;

	Ant(int screenW, int screenH, List<Bitmap> frames) {
		screenWidth = screenW;
		screenHeight = screenH;
		this.frames = frames;
		width = frames.get(0).getWidth();
		height = frames.get(0).getHeight();
		boolean fromLeft = random.nextBoolean();
		x = fromLeft ? -width : screenW;
		y = random.nextInt(Math.max(1, (int) (screenH - height)));
		dx = (fromLeft ? 1 : -1) * (2 + random.nextInt(3));
		dy = random.nextInt(3) - 1;
		updateRect();
	}

	boolean hitAble() {
		return deadTicks < 0;
	}

	void hit() {
		deadTicks = 0;
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		updateRect();
		canvas.drawBitmap(hitAble() ? frames.get(frame / 4 % 2) : frames.get(2), null, destRect, null);
		if (!changeXY) {
			return;
		}
		if (!hitAble()) {
			removeAble = ++deadTicks >= DEAD_TICKS;
			return;
		}
		x += dx;
		y += dy;
		frame++;
		if (x < -width || x > screenWidth || y < -height || y > screenHeight) {
			removeAble = true;
		}
	}
}
