/*
 * Checks the two tap games, ant and mole, with time moved on by idling the main looper, which runs
 * the view's ticks and the round timer. playRound builds either activity, waits for one target,
 * taps beside it and then on it, and lets the round run out; each test then checks the best-score
 * text and the stored preference. The last test draws single Ant and Mole objects frame by frame
 * to count how long each lives.
 */
package com.z.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draretec.iphoneglock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TapGameTest {

	SharedPreferences prefs;
	/**
	 * Each media player the activity creates adds its shadow here in creation order, so get(0) is
	 * the first one made.
	 */
	List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// A 600000 ms length keeps the sound from finishing during the round.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	void idle(long millis) {
		// idleFor moves the looper's clock on and runs every task that falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void tap(TapGameView view, float x, float y) {
		// Only a press is sent; no release is needed for the tap to count.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
	}

	String text(TapGameActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// Taps beside the first target, then on it; then lets the round run out
	TapGameActivity playRound(Class<? extends TapGameActivity> game) {
		TapGameActivity activity = Robolectric.buildActivity(game).setup().get();
		TapGameView view = activity.gameView;
		// TICK_MS times SPAWN_TICKS is just long enough for the first target and no second one.
		idle(TapGameView.TICK_MS * TapGameView.SPAWN_TICKS);
		assertEquals(1, view.targets.size());
		TapTarget target = view.targets.get(0);
		// The mole test shows a Mole becomes hittable only on its tenth draw, so ten frames are
		// drawn before tapping.
		for (int i = 0; i < 10; i++) {
			view.draw(canvas);
		}
		// A copy taken now keeps both tap points fixed while frames are drawn.
		RectF rect = new RectF(target.destRect);
		// Five pixels below the target misses, so the score stays at 0.
		tap(view, rect.centerX(), rect.bottom + 5);
		assertEquals("得分：0", text(activity, R.id.count_view));
		tap(view, rect.centerX(), rect.centerY());
		assertEquals("得分：1", text(activity, R.id.count_view));
		assertFalse(target.hitAble());
		// A second tap on a target already hit no longer scores.
		tap(view, rect.centerX(), rect.centerY());
		assertEquals("得分：1", text(activity, R.id.count_view));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		// One second before the end the menu is still hidden; the last second shows 0 and brings
		// the menu up.
		idle(TapGameActivity.ROUND_SECONDS * 1000 - 1000);
		assertEquals(View.GONE, activity.findViewById(R.id.menu_view).getVisibility());
		idle(1000);
		assertEquals("0秒", text(activity, R.id.time_view));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_view).getVisibility());
		return activity;
	}

	@Test
	public void antGameScoresTapsOnAntsAndKeepsABetterBest() {
		// The stored best of 5 beats the round's 1, so it is kept.
		prefs.edit().putInt("gamescore1", 5).commit();
		TapGameActivity activity = playRound(AntActivity.class);
		assertEquals("得分：1\n最高纪录：5", text(activity, R.id.score_view));
		assertEquals(5, prefs.getInt("gamescore1", 0));
	}

	@Test
	public void mouseGameScoresTapsOnMolesThatAreUpAndStoresTheBest() {
		MouseActivity activity = (MouseActivity) playRound(MouseActivity.class);
		assertEquals("得分：1\n最高纪录：1", text(activity, R.id.score_view));
		assertEquals(1, prefs.getInt("gamescore2", 0));
		// nine holes take at most nine moles
		activity.gameView.targets.clear();
		for (int i = 0; i < 9; i++) {
			activity.gameView.targets.add(activity.newTarget());
		}
		assertNull(activity.newTarget());
	}

	/**
	 * Counts draws until the layer is removable, giving up after 1000.
	 */
	int framesUntilRemoved(PlaneLayer layer) {
		int frames = 0;
		while (!layer.removeAble && frames < 1000) {
			layer.draw(canvas, true);
			frames++;
		}
		return frames;
	}

	@Test
	public void antsCrawlOffOrLieSquashedAndMolesRiseStayAndSink() {
		Bitmap bit = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		List<Bitmap> frames = Arrays.asList(bit, bit, bit);
		Ant ant = new Ant(320, 470, frames);
		framesUntilRemoved(ant);
		assertTrue(ant.removeAble);
		assertFalse(RectF.intersects(new RectF(ant.x, ant.y, ant.x + ant.width, ant.y + ant.height),
				new RectF(0, 0, 320, 470)));
		ant = new Ant(320, 470, frames);
		ant.hit();
		// A hit ant lies for exactly DEAD_TICKS draws before removal.
		assertEquals(Ant.DEAD_TICKS, framesUntilRemoved(ant));

		Mole mole = new Mole(new RectF(0, 100, 40, 140), frames);
		// Nine draws leave the mole not hittable and the tenth makes it hittable; it then stays
		// UP_TICKS draws and takes 10 more to sink.
		for (int i = 0; i < 9; i++) {
			mole.draw(canvas, true);
		}
		assertFalse(mole.hitAble());
		mole.draw(canvas, true);
		assertTrue(mole.hitAble());
		assertEquals(Mole.UP_TICKS + 10, framesUntilRemoved(mole));
		mole = new Mole(new RectF(0, 100, 40, 140), frames);
		for (int i = 0; i < 10; i++) {
			mole.draw(canvas, true);
		}
		// Hit just after rising, the mole sinks in 10 draws without staying up.
		mole.hit();
		assertEquals(10, framesUntilRemoved(mole));
	}
}
