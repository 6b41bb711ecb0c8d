package com.z.game;

import android.media.MediaPlayer;

import com.draretec.iphoneglock.R;

/**
 * What the ant and mouse games share: a ROUND_SECONDS countdown, a point, a sound and a short
 * vibration for each target hit, and the targets each game adds to its TapGameView.
 */
abstract class TapGameActivity extends BaseGameActivity {

	static final int ROUND_SECONDS = 30;
	TapGameView gameView;
	int secondsLeft, soundId;

	void initTapGame(int layout, String scoreKey, String bgName, String spriteName, int frameCount, int sound) {
		initGame(layout, scoreKey);
		soundId = sound;
		gameView = (TapGameView) findViewById(R.id.myView);
		gameView.init(this, bgName, spriteName, frameCount);
		newRound();
	}

	// A new target for the view, or null when there is no room for one
	abstract TapTarget newTarget();

	@Override
	void newRound() {
		secondsLeft = ROUND_SECONDS;
		timeView.setText(secondsLeft + "秒");
		gameView.setAnimAble(false, true);
		super.newRound();
	}

	@Override
	void onRunning(boolean run) {
		gameView.setAnimAble(run, false);
	}

	@Override
	void onSecond() {
		secondsLeft--;
		timeView.setText(secondsLeft + "秒");
		if (secondsLeft == 0) {
			endRound();
		}
	}

	void targetHit() {
		addCount(1);
		vibrate(50);
		if (ringOpen) {
			MediaPlayer player = MediaPlayer.create(this, soundId);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		}
	}
}
