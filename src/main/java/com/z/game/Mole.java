package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

/**
 * A mole in its hole: it rises, stays up for UP_TICKS frames, and goes down again; it can be hit
 * only while fully up, and then shows its second frame as it goes down. Gone, it is removed.
 */
class Mole extends TapTarget {

	static final float STEP = 0.1f;
	static final int UP_TICKS = 40;
	List<Bitmap> frames;
	RectF hole;
	float rise;
	int upTicks;
	boolean sinking, isHit;

	Mole(RectF hole, List<Bitmap> frames) {
		this.hole = hole;
		this.frames = frames;
		width = hole.width();
		height = hole.height();
		x = hole.left;
		updateY();
	}

	void updateY() {
		y = hole.bottom - height * rise;
		updateRect();
	}

	boolean hitAble() {
		return !isHit && rise >= 1;
	}

	void hit() {
		isHit = true;
		sinking = true;
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		updateY();
		canvas.save();
		canvas.clipRect(hole);
		canvas.drawBitmap(frames.get(isHit ? 1 : 0), null, destRect, null);
		canvas.restore();
		if (!changeXY) {
			return;
		}
		if (sinking) {
			rise -= STEP;
			removeAble = rise <= 0;
		} else if (rise < 1) {
			rise = Math.min(1, rise + STEP);
		} else {
			sinking = ++upTicks >= UP_TICKS;
		}
		updateY();
	}
}
