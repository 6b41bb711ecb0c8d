package com.draretec.iphoneglock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Desktop settings read by WallpaperService, DeskBgView and UnLockActivity. Also holds the
 * helpers that the other settings screens share.
 */
public class SetDeskActivity extends Activity {

	// Rotation periods of the live wallpaper, in seconds
	static final int[] TIME_LONGS = { 30, 60, 300, 600, 1800, 3600 };

	SharedPreferences prefs;
	TextView changeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_desk);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		initTopBar(this, "桌面设置");
		bindCheck(this, R.id.set_item1, "timeChange", true, null);
		bindCheck(this, R.id.set_item3, "deskAnim", true, null);
		bindCheck(this, R.id.set_item4, "slideAnim", true, null);
		// The double-tap lock needs device admin, so turning it on asks for admin when missing
		bindCheck(this, R.id.set_item5, "dbHitLock", false, new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (checked && !LockScreen.isGetAdmin(getApplicationContext())) {
					LockScreen.getAdmin(SetDeskActivity.this);
				}
			}
		});
		changeView = (TextView) findViewById(R.id.set_item2);
		updateChangeView();
		changeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showChangeDialog();
			}
		});
	}

	static String timeName(int seconds) {
		return seconds < 60 ? seconds + "秒" : seconds / 60 + "分钟";
	}

	void updateChangeView() {
		changeView.setText("切换间隔：" + timeName(TIME_LONGS[prefs.getInt("changeIndex", 0)]));
	}

	void showChangeDialog() {
		String[] names = new String[TIME_LONGS.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = timeName(TIME_LONGS[i]);
		}
		new AlertDialog.Builder(this).setTitle("切换间隔")
				.setSingleChoiceItems(names, prefs.getInt("changeIndex", 0),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								prefs.edit().putInt("changeIndex", which).commit();
								updateChangeView();
								dialog.dismiss();
							}
						}).show();
	}

	static void initTopBar(final Activity activity, String title) {
		activity.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		((TextView) activity.findViewById(R.id.topbar_text)).setText(title);
	}

	// Shows a stored switch on its CheckBox and stores each change under the same key, then tells
	// the optional listener
	static void bindCheck(Activity activity, int id, final String key, boolean defValue,
			final CompoundButton.OnCheckedChangeListener then) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		CheckBox box = (CheckBox) activity.findViewById(id);
		box.setChecked(sp.getBoolean(key, defValue));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				sp.edit().putBoolean(key, checked).commit();
				if (then != null) {
					then.onCheckedChanged(button, checked);
				}
			}
		});
	}
}
