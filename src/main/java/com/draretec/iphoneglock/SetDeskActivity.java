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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_desk);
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
		String[] names = new String[TIME_LONGS.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = TIME_LONGS[i] < 60 ? TIME_LONGS[i] + "秒" : TIME_LONGS[i] / 60 + "分钟";
		}
		bindChoice(this, R.id.set_item2, "切换间隔", "changeIndex", names, 0);
	}

	// Shows the stored choice on its row; a tap offers the names and stores the index chosen
	static void bindChoice(Activity activity, int id, final String title, final String key,
			final String[] names, final int defValue) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		final TextView row = (TextView) activity.findViewById(id);
		row.setText(title + "：" + names[sp.getInt(key, defValue)]);
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				builder.setSingleChoiceItems(names, sp.getInt(key, defValue), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sp.edit().putInt(key, which).commit();
						row.setText(title + "：" + names[which]);
						dialog.dismiss();
					}
				}).show();
			}
		});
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
