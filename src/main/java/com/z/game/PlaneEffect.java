package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

/**
 * What a downed enemy leaves at its centre: the explosion frames once, then the turning gold at
 * goldRect for GOLD_FRAMES frames, until it is collected or runs out.
 */
public class PlaneEffect extends PlaneLayer {

	static final int FRAME_TICKS = 3, GOLD_FRAMES = 300;
	List<Bitmap> effects, golds;
	RectF goldRect = new RectF();
	int tick;

	public PlaneEffect(float x, float y, List<Bitmap> effects, List<Bitmap> golds) {
		this.effects = effects;
		this.golds = golds;
		width = effects.get(0).getWidth();
		height = effects.get(0).getHeight();
		this.x = x - width / 2;
		this.y = y - height / 2;
		updateRect();
		float goldWidth = golds.get(0).getWidth(), goldHeight = golds.get(0).getHeight();
		goldRect.set(x - goldWidth / 2, y - goldHeight / 2, x + goldWidth / 2, y + goldHeight / 2);
	}

	@Override
	public void draw(Canvas canvas, boolean changeXY) {
		int explode = effects.size() * FRAME_TICKS;
		if (tick < explode) {
			canvas.drawBitmap(effects.get(tick / FRAME_TICKS), null, destRect, null);
		} else {
			canvas.drawBitmap(golds.get(tick / FRAME_TICKS % golds.size()), null, goldRect, null);
		}
		if (changeXY) {
			tick++;
			if (tick >= explode + GOLD_FRAMES) {
				removeAble = true;
			}
		}
	}
}
