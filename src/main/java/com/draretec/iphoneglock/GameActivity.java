/*
 * Menu screen for three games: each game has a start button that launches its activity and a send
 * button that asks the launcher to add a home-screen shortcut to it. One listener serves all six
 * buttons and dispatches on the view id. High scores are re-read from default shared preferences
 * in onResume, so a record set inside a game shows once the user returns here.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.z.game.AntActivity;
import com.z.game.MouseActivity;
import com.z.game.PlaneActivity;

public class GameActivity extends Activity
{

	TextView scoreText1;
	TextView scoreText2;
	TextView scoreText3;
	TextView startBtn1;
	TextView startBtn2;
	TextView startBtn3;
	TextView sendBtn1;
	TextView sendBtn2;
	TextView sendBtn3;
	gridViewOnClickListener clickListen;
	SharedPreferences prefs;

	int gamescore1, gamescore2, gamescore3;
	
	/**
	 * Shortcut labels and icons, indexed 0 to 2 in the same order as the cases in sendIconToDesk
	 * and the start buttons.
	 */
	final static String[] gamenames = {"捏蚂蚁", "打地鼠", "打飞机"};
	final static int[] gameicons = {R.drawable.game_icon1, R.drawable.game_icon2, R.drawable.game_icon3};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		
		scoreText1 = (TextView) findViewById(R.id.game_score1);
		scoreText2 = (TextView) findViewById(R.id.game_score2);
		scoreText3 = (TextView) findViewById(R.id.game_score3);
        startBtn1 =  (TextView) findViewById(R.id.btn_start_game1);
        startBtn2 =  (TextView) findViewById(R.id.btn_start_game2);
        startBtn3 =  (TextView) findViewById(R.id.btn_start_game3);
        sendBtn1 = (TextView) findViewById(R.id.btn_send_desk1);
        sendBtn2 = (TextView) findViewById(R.id.btn_send_desk2);
        sendBtn3 = (TextView) findViewById(R.id.btn_send_desk3);
        clickListen = new gridViewOnClickListener();
        startBtn1.setOnClickListener(clickListen);
        startBtn2.setOnClickListener(clickListen);
        startBtn3.setOnClickListener(clickListen);
        sendBtn1.setOnClickListener(clickListen);
        sendBtn2.setOnClickListener(clickListen);
        sendBtn3.setOnClickListener(clickListen);
	}
	
	class gridViewOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Each start id opens the game activity directly; each send id passes that game's
			// index, matching gamenames and gameicons.
			switch (v.getId())
			{
			case R.id.btn_start_game1:
				startActivity(new Intent(getApplicationContext(), AntActivity.class));
				break;

				case R.id.btn_send_desk1:
					sendIconToDesk(0);
					break;

				case R.id.btn_start_game2:
					startActivity(new Intent(getApplicationContext(), MouseActivity.class));
					break;
					
				case R.id.btn_send_desk2:
					sendIconToDesk(1);
					break;
					
				case R.id.btn_start_game3:
					startActivity(new Intent(getApplicationContext(), PlaneActivity.class));
					break;

				case R.id.btn_send_desk3:
					sendIconToDesk(2);
					break;
			}
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		updateScoreView();
	}
	
	void updateScoreView(){
		// Missing keys read as 0, so a game never played shows a record of 0.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		gamescore1 = prefs.getInt("gamescore1", 0);
		gamescore2 = prefs.getInt("gamescore2", 0);
		gamescore3 = prefs.getInt("gamescore3", 0);
		scoreText1.setText("最高纪录：" + gamescore1);
		scoreText2.setText("最高纪录：" + gamescore2);
		scoreText3.setText("最高纪录：" + gamescore3);
	}
	
	/**
	 * Only indexes 0 to 2 are valid; any other value leaves the target intent without a class and
	 * then throws when indexing gamenames.
	 */
	void sendIconToDesk(int what){
		Intent intent = new Intent();
		switch (what)
		{
		case 0:
			intent.setClass(this, AntActivity.class);
			break;
		case 1:
			intent.setClass(this, MouseActivity.class);
			break;
		case 2:
			intent.setClass(this, PlaneActivity.class);
			break;
		}
    	Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    	// Asks the launcher not to add a second shortcut with the same name.
    	shortcutintent.putExtra("duplicate", false);
    	shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, gamenames[what]);
    	Parcelable iconimageparcelable = Intent.ShortcutIconResource.fromContext(this,
    			gameicons[what]);
    	shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconimageparcelable);
    	// The launcher stores this intent and fires it when the shortcut is tapped, opening the
    	// chosen game directly.
    	shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
    	sendBroadcast(shortcutintent);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
