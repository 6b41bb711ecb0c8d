package com.z.game;

import android.graphics.RectF;
import android.os.Bundle;

import com.draretec.iphoneglock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The mouse game: hit the moles that pop up from the nine holes before the time runs out; the
 * best is kept as gamescore2.
 */
public class MouseActivity extends TapGameActivity {

	static final Random random = new Random();
	List<RectF> holes = new ArrayList<RectF>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// three rows of three holes over the lower part of the screen
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		float size = width / 4f;
		for (int i = 0; i < 9; i++) {
			float left = (i % 3 + 0.5f) * width / 3 - size / 2;
			float top = height * (0.3f + i / 3 * 0.22f);
			holes.add(new RectF(left, top, left + size, top + size));
		}
		initTapGame(R.layout.game_mouse, "gamescore2", "mouse_bg.jpg", "mouses.png", 2, R.raw.hit);
	}

	@Override
	TapTarget newTarget() {
		List<RectF> free = new ArrayList<RectF>(holes);
		for (TapTarget target : gameView.targets) {
			free.remove(((Mole) target).hole);
		}
		return free.isEmpty() ? null : new Mole(free.get(random.nextInt(free.size())), gameView.frames);
	}
}
