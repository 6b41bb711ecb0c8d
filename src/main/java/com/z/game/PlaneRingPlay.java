/*
 * Plays a looping sound from a raw resource on request and stops it on demand. postPlay sends a
 * message to a handler bound to the creating thread's looper, and that handler calls playBg.
 * playBg does nothing unless PlaneActivity.ringOpen is set; otherwise it stops any running player,
 * builds a fresh MediaPlayer, loads the resource and starts it looping. stopBg releases the player
 * and clears it.
 */
package com.z.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.draretec.iphoneglock.R;

import java.io.IOException;

class PlaneRingPlay {
	
	private static final int PLAY = 1001;
	Context context;
	Vibrator mVibrator;
	private MediaPlayer mMediaPlayer;

	PlaneRingPlay(Context ctx) {
		context = ctx;
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case PLAY:
				playBg();
				break;
			}
		}
	};

	private boolean mPlaying = false;


	private void playBg() {
		if (PlaneActivity.ringOpen) {
			if (mPlaying) {
				stopBg();
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					// Releases the failed player and clears the field; mPlaying stays set, which
					// is why stopBg checks for null.
					player.stop();
					player.release();
					mMediaPlayer = null;
					return true;
				}
			});

			try {
				setDataSourceFromResource();
				startSound();
			} catch (Exception ex) {
				// If loading or preparing fails, the half-built player is released and dropped.
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	private void setDataSourceFromResource() throws IOException {
		AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.shoot);
		if (afd != null) {
			try {
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				// The descriptor is closed after setDataSource, even when that call throws.
				afd.close();
			}
		}
	}

	private void startSound() throws IOException, IllegalArgumentException, IllegalStateException {
		mPlaying = true;
		mMediaPlayer.setLooping(true);
		mMediaPlayer.prepare();
		mMediaPlayer.start();
	}

	public void postPlay() {
		mHandler.sendMessage(mHandler.obtainMessage(PLAY, 1, 0, null));
	}


	public void stopBg() {
		if (mPlaying) {
			mPlaying = false;
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
}
