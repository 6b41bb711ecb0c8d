package com.z.game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.draretec.iphoneglock.R;

/**
 * What the games share: the top bar with the score and the time, a one-second tick while a round
 * runs, and the menu that pauses, resumes, restarts, switches sound and vibration, and leaves. A
 * round ends with its score in the menu and a better one stored under scoreKey.
 */
abstract class BaseGameActivity extends Activity implements View.OnClickListener {

	// Sound and vibration switches of the games
	static boolean ringOpen = true, vibrateOpen = true;

	String scoreKey;
	int count;
	boolean running, roundOver;
	TextView countView, timeView, scoreView, ringBtn, vibrateBtn;
	View menuView;
	Vibrator vibrator;

	private final Handler timeHandler = new Handler();
	private final Runnable timeRunnable = new Runnable() {
		public void run() {
			timeHandler.postDelayed(this, 1000);
			onSecond();
		}
	};

	void initGame(int layout, String key) {
		setContentView(layout);
		scoreKey = key;
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		countView = (TextView) findViewById(R.id.count_view);
		timeView = (TextView) findViewById(R.id.time_view);
		scoreView = (TextView) findViewById(R.id.score_view);
		ringBtn = (TextView) findViewById(R.id.btn_ring);
		vibrateBtn = (TextView) findViewById(R.id.btn_vibrate);
		menuView = findViewById(R.id.menu_view);
		int[] buttons = { R.id.btn_menu, R.id.btn_resume, R.id.btn_restart, R.id.btn_ring,
				R.id.btn_vibrate, R.id.btn_exit };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		updateSwitches();
	}

	// Moves or stops the game itself
	abstract void onRunning(boolean run);

	// Called each second while the round runs
	abstract void onSecond();

	// A game clears its own round state, then calls this
	void newRound() {
		count = 0;
		countView.setText("得分：0");
		roundOver = false;
		menuView.setVisibility(View.GONE);
		setRunning(true);
	}

	void setRunning(boolean run) {
		running = run;
		timeHandler.removeCallbacks(timeRunnable);
		if (run) {
			timeHandler.postDelayed(timeRunnable, 1000);
		}
		onRunning(run);
	}

	void addCount(int value) {
		count += value;
		countView.setText("得分：" + count);
	}

	void vibrate(long millis) {
		if (vibrateOpen) {
			vibrator.vibrate(millis);
		}
	}

	void pauseGame() {
		if (running) {
			setRunning(false);
			scoreView.setText("暂停");
			menuView.setVisibility(View.VISIBLE);
		}
	}

	void endRound() {
		if (roundOver) {
			return;
		}
		roundOver = true;
		setRunning(false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int best = prefs.getInt(scoreKey, 0);
		if (count > best) {
			best = count;
			prefs.edit().putInt(scoreKey, best).commit();
		}
		scoreView.setText("得分：" + count + "\n最高纪录：" + best);
		menuView.setVisibility(View.VISIBLE);
	}

	void updateSwitches() {
		ringBtn.setText(ringOpen ? "声音：开" : "声音：关");
		vibrateBtn.setText(vibrateOpen ? "振动：开" : "振动：关");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			pauseGame();
			break;
		case R.id.btn_resume:
			if (!roundOver) {
				menuView.setVisibility(View.GONE);
				setRunning(true);
			}
			break;
		case R.id.btn_restart:
			newRound();
			break;
		case R.id.btn_ring:
			ringOpen = !ringOpen;
			updateSwitches();
			break;
		case R.id.btn_vibrate:
			vibrateOpen = !vibrateOpen;
			updateSwitches();
			break;
		case R.id.btn_exit:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseGame();
	}
}
