/*
 * Drives the plane shooter under Robolectric with native graphics. Each test builds the activity,
 * stops the view's own drawing thread, and then advances the game by hand through tick(), which
 * feeds message 1 to the view's private handler and draws one frame on a 320 by 470 bitmap. Touch
 * helpers drag the player, and reflection reads the view's private layer lists of enemies, enemy
 * bullets and effects. Assertions check the activity's text views, the stored best score,
 * vibration and toasts. The last tests check single layers on their own and the games list that
 * starts each game.
 */
package com.z.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draretec.iphoneglock.GameActivity;
import com.draretec.iphoneglock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaneGameTest {

	/**
	 * Kept so a test can also drive the activity's lifecycle, as the queued-tick test does with
	 * pause, stop and destroy.
	 */
	ActivityController<PlaneActivity> controller;
	PlaneActivity activity;
	PlaneBgView view;
	/**
	 * The same 320 by 470 size is passed as the screen to the layers built in
	 * layersAreRemovedOnceOffTheScreen.
	 */
	Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Every media source reports a 100 ms length and no delay, so the sound players the
		// activity creates can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// setup() runs create, start and resume, so the view and its drawing thread already exist
		// when stopDraw is called.
		controller = Robolectric.buildActivity(PlaneActivity.class).setup();
		activity = controller.get();
		view = activity.planeView;
		// the test gives the ticks that the view's thread would give every 10 ms
		view.stopDraw();
	}

	@SuppressWarnings("unchecked")
	List<PlaneLayer> layers(String name) throws Exception {
		Field field = PlaneBgView.class.getDeclaredField(name);
		field.setAccessible(true);
		return (List<PlaneLayer>) field.get(view);
	}

	Handler handler() throws Exception {
		Field field = PlaneBgView.class.getDeclaredField("handler");
		field.setAccessible(true);
		return (Handler) field.get(view);
	}

	/**
	 * Calls handleMessage directly, so the tick runs at once and not through the looper, then
	 * draws one frame as the view's thread would after a tick.
	 */
	void tick() throws Exception {
		Message message = Message.obtain();
		message.what = 1;
		handler().handleMessage(message);
		view.draw(canvas);
	}

	void touch(int action, float x, float y) {
		// Goes straight to onTouchEvent with down time 0 and no meta state, skipping the view's
		// dispatch.
		view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	// Drags the player so that its centre comes to (x, y)
	void dragPlayerTo(float x, float y) {
		PlanePlayer player = view.player;
		// The press starts on the player's centre so that the move carries the player and not just
		// a finger on empty screen.
		float fromX = player.x + player.width / 2, fromY = player.y + player.height / 2;
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void shootingAnEnemyScoresAndItsGoldIsCollectedByDragging() throws Exception {
		// A target of x = -100 leaves player.x at 0, so the drag is held at the left edge.
		dragPlayerTo(-100, 300);
		assertEquals(0, view.player.x, 0);
		// an enemy away from the sides, which the player can get under
		PlaneLayer enemy = null;
		// Ticks until an enemy lies with x between 40 and 230; if several do, the last one in the
		// list is taken.
		while (enemy == null) {
			tick();
			for (PlaneLayer plane : layers("planeList")) {
				enemy = plane.x > 40 && plane.x < 230 ? plane : enemy;
			}
		}
		// Up to 200 rounds of moving under the enemy's centre and ticking, so the player's shots
		// can meet it; the loop ends once it is downed.
		for (int i = 0; i < 200 && !enemy.removeAble; i++) {
			dragPlayerTo(enemy.x + enemy.width / 2, view.player.y + view.player.height / 2);
			tick();
		}
		// each downed enemy scores and leaves one effect
		List<PlaneLayer> effects = layers("effectList");
		assertTrue(enemy.removeAble);
		// Other enemies may fall meanwhile, which is why the expected score is the effect count
		// and not 1.
		assertEquals("得分：" + effects.size(), text(R.id.count_view));
		RectF gold = ((PlaneEffect) effects.get(0)).goldRect;
		// Collection happens during the drag itself, with no tick; overlapping gold can make more
		// than one effect collected.
		dragPlayerTo(gold.centerX(), gold.centerY());
		int collected = 0;
		for (PlaneLayer effect : effects) {
			collected += effect.removeAble ? 1 : 0;
		}
		assertTrue(collected > 0);
		assertEquals("金币：" + collected, text(R.id.gold_view));
		// Collected effects stay in the list until the next tick removes them.
		int left = effects.size() - collected;
		tick();
		assertEquals(left, layers("effectList").size());
	}

	@Test
	public void anEnemyBulletEndsTheRoundAndStoresTheBest() throws Exception {
		// Adds two to the score at once, so the stored best is at least 2.
		activity.addPlane(2);
		while (layers("hitList").isEmpty()) {
			tick();
		}
		RectF bullet = layers("hitList").get(0).destRect;
		// Puts the player on the bullet; the following tick finds the hit and ends the round.
		dragPlayerTo(bullet.centerX(), bullet.centerY());
		tick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_view).getVisibility());
		// the two given, and any enemy that the player's shots met meanwhile
		int score = activity.count;
		assertTrue(score >= 2);
		assertEquals("得分：" + score + "\n最高纪录：" + score, text(R.id.score_view));
		// The best score goes under gamescore3, the key the games list reads in the last test.
		assertEquals(score, prefs.getInt("gamescore3", 0));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		activity.findViewById(R.id.btn_restart).performClick();
		// Restart starts the drawing thread again, so it is stopped once more to keep ticks in the
		// test's hands.
		view.stopDraw();
		assertEquals("得分：0", text(R.id.count_view));
		assertEquals(View.GONE, activity.findViewById(R.id.menu_view).getVisibility());
		assertTrue(layers("hitList").isEmpty());
	}

	@Test
	public void clearingSpendsGoldOnDowningEveryEnemy() throws Exception {
		// From a fresh game, 45 ticks bring exactly two enemies.
		for (int i = 0; i < 45; i++) {
			tick();
		}
		int enemies = layers("planeList").size();
		assertEquals(2, enemies);
		activity.findViewById(R.id.btn_clear).performClick();
		// With no gold the clear only shows a toast and downs nothing.
		assertEquals("清屏需要5个金币", ShadowToast.getTextOfLatestToast());
		assertFalse(layers("planeList").get(0).removeAble);
		// Six gold minus the clear's cost of 5 leaves 1; both enemies fall, scoring 2 and leaving
		// 2 effects.
		activity.addGold(6);
		activity.findViewById(R.id.btn_clear).performClick();
		assertEquals("金币：1", text(R.id.gold_view));
		assertEquals("得分：2", text(R.id.count_view));
		assertEquals(2, layers("effectList").size());
		// The downed enemies leave planeList only on the next tick.
		tick();
		assertTrue(layers("planeList").isEmpty());
	}

	@Test
	public void aTickStillQueuedWhenTheGameClosesIsDropped() throws Exception {
		Field toNext = PlaneBgView.class.getDeclaredField("time_count_plane");
		toNext.setAccessible(true);
		// up to where the next tick brings an enemy
		while ((Integer) toNext.get(view) < 20) {
			tick();
		}
		// The tick is queued through the looper and delivered only by idle() after destroy; the
		// empty planeList shows it had no effect.
		handler().sendEmptyMessage(1);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(layers("planeList").isEmpty());
	}

	@Test
	public void menuPausesResumesAndSwitchesSoundAndVibration() {
		activity.findViewById(R.id.btn_menu).performClick();
		assertFalse(view.animAble);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_view).getVisibility());
		// ringOpen is static and outlives this activity, so the second pair of clicks switches
		// both settings again before other tests run.
		activity.findViewById(R.id.btn_ring).performClick();
		activity.findViewById(R.id.btn_vibrate).performClick();
		assertFalse(PlaneActivity.ringOpen);
		assertEquals("振动：关", text(R.id.btn_vibrate));
		activity.findViewById(R.id.btn_ring).performClick();
		activity.findViewById(R.id.btn_vibrate).performClick();
		// Resume restarts the drawing thread, hence the second stopDraw.
		activity.findViewById(R.id.btn_resume).performClick();
		view.stopDraw();
		assertTrue(view.animAble);
		activity.findViewById(R.id.btn_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void layersAreRemovedOnceOffTheScreen() {
		// One 10 by 10 bitmap serves every image; the first three layers get the 320 by 470 screen
		// size.
		Bitmap bit = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		List<Bitmap> frames = Arrays.asList(bit, bit);
		PlaneLayer[] layers = { new PlaneEnemy(320, 470, bit, bit),
				new PlaneHit(320, 470, bit, new RectF(100, 400, 110, 410), 0.5f),
				new PlaneShoot(320, 470, bit, new RectF(100, 10, 110, 20)),
				new PlaneEffect(100, 100, frames, frames) };
		for (PlaneLayer layer : layers) {
			int drawn = 0;
			// At most 1000 frames per layer; a failure message names the layer's class.
			while (!layer.removeAble && drawn < 1000) {
				layer.draw(canvas, true);
				drawn++;
			}
			assertTrue(layer.getClass().getSimpleName(), layer.removeAble);
			// All but the effect must end outside the screen; the effect at (100, 100) ends on its
			// own.
			assertTrue(layer instanceof PlaneEffect || !RectF.intersects(layer.destRect, new RectF(0, 0, 320, 470)));
		}
	}

	@Test
	public void gamesListShowsBestScoresStartsGamesAndSendsShortcuts() {
		prefs.edit().putInt("gamescore3", 7).commit();
		Activity list = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals("最高纪录：7", ((TextView) list.findViewById(R.id.game_score3)).getText().toString());
		int[] starts = { R.id.btn_start_game1, R.id.btn_start_game2, R.id.btn_start_game3 };
		// Start button i must launch games[i], read from the next started intent.
		Class<?>[] games = { AntActivity.class, MouseActivity.class, PlaneActivity.class };
		for (int i = 0; i < games.length; i++) {
			list.findViewById(starts[i]).performClick();
			assertEquals(games[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
		list.findViewById(R.id.btn_send_desk3).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is the shortcut request; its launch intent must name PlaneActivity.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("打飞机", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(PlaneActivity.class.getName(), launch.getComponent().getClassName());
	}
}
