/*
 * Each postPlay call only queues a PLAY message. The handler, made with the no-argument
 * constructor, runs play on the thread whose looper it was bound to when the RingPlay was built.
 * Each play builds its own MediaPlayer, so calls that overlap each get a separate player.
 */
package com.draretec.iphoneglock;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

/**
 * Plays the unlock sound R.raw.unlock1 once. Playback runs on mHandler's thread.
 */
class RingPlay {

	/**
	 * handleMessage ignores messages with any other what.
	 */
	private static final int PLAY = 1001;
	Context context;

	RingPlay(Context ctx) {
		context = ctx;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			if (message.what == PLAY) {
				play();
			}
		}
	};

	private void play() {
		MediaPlayer mMediaPlayer = new MediaPlayer();
		// The player frees itself when the sound ends or fails.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				player.release();
				return true;
			}
		});
		try {
			// openRawResourceFd gives a descriptor with an offset and a length inside the package
			// file, so all three must go to setDataSource.
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.unlock1);
			try {
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			// prepare is synchronous, so it blocks the handler's thread until the sound is ready.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception ex) {
			// Any failure from opening the resource through start releases the player here.
			mMediaPlayer.release();
		}
	}

	public void postPlay() {
		mHandler.sendMessage(mHandler.obtainMessage(PLAY));
	}
}
