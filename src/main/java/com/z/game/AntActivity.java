package com.z.game;

import android.os.Bundle;

import com.draretec.iphoneglock.R;

/**
 * The ant game: squash the ants crawling across before the time runs out; the best is kept as
 * gamescore1.
 */
public class AntActivity extends TapGameActivity {

	static final int MAX_ANTS = 8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTapGame(R.layout.game_ant, "gamescore1", "ant_bg.jpg", "ants.png", 3, R.raw.die);
	}

	@Override
	TapTarget newTarget() {
		if (gameView.targets.size() >= MAX_ANTS) {
			return null;
		}
		return new Ant(gameView.screenWidth, gameView.screenHeight, gameView.frames);
	}
}
