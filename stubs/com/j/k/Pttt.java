// Stand-in for the ad SDK, which is not rebuilt here: it takes the app's keys and icon and shows nothing.
package com.j.k;

import android.content.Context;

public class Pttt {

	public static void set(Context context, String appId, String appSecret, boolean testMode) {
	}

	public static void setIcon(int resId) {
	}
}
