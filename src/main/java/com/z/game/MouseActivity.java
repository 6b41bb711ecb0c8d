package com.z.game;

import android.app.Activity;

public class MouseActivity extends Activity {
}
