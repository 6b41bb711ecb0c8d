/*
 * Handles a one-tap lock shortcut. When the launcher asks to create a shortcut it broadcasts one;
 * otherwise it locks the screen or asks for device-admin rights, and it finishes in every case.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class LockCutActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!createShortCut()){
			if (LockScreen.isGetAdmin(getApplicationContext())) {
				LockScreen.lockScreen(getApplicationContext());
			}else {
				LockScreen.getAdmin(this);
			}
		}
		finish();
	}
	
	//创建快捷方式
	public boolean createShortCut(){
		// Only the CREATE_SHORTCUT action takes this path; a tap on the installed shortcut carries
		// no action and falls through to locking.
		if(getIntent()!=null && getIntent().getAction()!=null && getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")){
			addShortCut(this);
			return true;
		}
		return false;
	}
	
	//发送广播添加快捷方式
	static void addShortCut(Context context){
		Intent intent = new Intent();
		intent.setClass(context, LockCutActivity.class);
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		// Asks the launcher not to add a second copy when the shortcut already exists.
		shortcutintent.putExtra("duplicate", false);  
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.onekey));  
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.onekey_icon);  
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); 
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
		context.sendBroadcast(shortcutintent);
	}
	
}
