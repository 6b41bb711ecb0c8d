/*
 * Fits the plane game onto BaseGameActivity's round flow. onCreate sets up the views and sound,
 * then starts the first round. addPlane, addGold and playerDied take game events in. The clock
 * counts up rather than down, so a round ends only through playerDied, which calls endRound and
 * stores a better score.
 */
package com.z.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draretec.iphoneglock.R;

/**
 * The plane game: shoot enemies, collect their gold, spend gold to clear the screen; a hit ends
 * the round. The score is the number of planes shot; the best is kept as gamescore3.
 */
public class PlaneActivity extends BaseGameActivity {

	/**
	 * Gold spent per screen clear.
	 */
	static final int CLEAR_PRICE = 5;
	PlaneBgView planeView;
	PlaneRingPlay ringPlay;
	TextView goldView;
	int gold, seconds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGame(R.layout.game_plane, "gamescore3");
		goldView = (TextView) findViewById(R.id.gold_view);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		ringPlay = new PlaneRingPlay(this);
		planeView = (PlaneBgView) findViewById(R.id.plane_view);
		planeView.init(this);
		newRound();
	}

	@Override
	void newRound() {
		gold = 0;
		goldView.setText("金币：0");
		seconds = 0;
		timeView.setText("0秒");
		// The view is reset with its animation off; super.newRound then calls setRunning(true),
		// which reaches onRunning(true) and restarts it.
		planeView.setAnimAble(false, true);
		super.newRound();
	}

	@Override
	void onRunning(boolean run) {
		planeView.setAnimAble(run, false);
		// Background sound plays only while running with sound on. A sound toggle made mid-round
		// takes effect at the next onRunning.
		if (run && ringOpen) {
			ringPlay.postPlay();
		} else {
			ringPlay.stopBg();
		}
	}

	@Override
	void onSecond() {
		seconds++;
		timeView.setText(seconds + "秒");
	}

	void addPlane(int count) {
		addCount(count);
	}

	void addGold(int count) {
		gold += count;
		goldView.setText("金币：" + gold);
	}

	void playerDied() {
		// Keeps later hits after the round has ended from vibrating again.
		if (running) {
			if (vibrateOpen) {
				ringPlay.mVibrator.vibrate(500);
			}
			endRound();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_clear) {
			super.onClick(v);
		} else if (running && gold >= CLEAR_PRICE) {
			addGold(-CLEAR_PRICE);
			planeView.clearAll();
		} else {
			Toast.makeText(this, "清屏需要" + CLEAR_PRICE + "个金币", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the sound and frees the view's bitmaps before the activity is torn down.
		ringPlay.stopBg();
		planeView.freeBitmap();
		super.onDestroy();
	}
}
