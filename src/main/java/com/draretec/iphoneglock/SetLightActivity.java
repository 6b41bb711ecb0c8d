package com.draretec.iphoneglock;

import android.app.Activity;

public class SetLightActivity extends Activity {
}
