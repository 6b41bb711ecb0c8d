/*
 * Shows the about screen over a randomly chosen built-in background and scrolls it automatically.
 * onCreate reads the screen metrics, wires the back button and lays out the background and notes
 * via initFlashView. It then posts scrollRunnable, which re-posts itself every 10 ms until the
 * about section has scrolled past. onDestroy stops that loop and recycles the background bitmap.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

public class NoteActivity extends Activity{

	int screenWidth,screenHeight;
	float density;
	Bitmap flashBit;
	ScrollView sView;
	LinearLayout aboutView;
	int scrollTo,scrollLen;
	private final Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.note);
		
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		density = this.getResources().getDisplayMetrics().density;
		
		ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topbar_text)).setText("关于软件");
		initFlashView();
		
		aboutView = (LinearLayout) findViewById(R.id.about_view);
		sView = (ScrollView) findViewById(R.id.scrollview);
		handler.postDelayed(scrollRunnable, 10);
	}
	/** 初始化背景图片与说明布局 */
	void initFlashView() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = new TypedValue().density;
		Random r = new Random();
		// nextInt(4)+1 gives 1..4, picking bg1..bg4 at random.
		int index = r.nextInt(MainActivity.IN_IMAGE.length()) + 1;
		flashBit = MainActivity.decodeBuiltIn(index + "", opts);
		// 移动背景图片
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				screenWidth, screenHeight);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		ImageView flashBgView = (ImageView) findViewById(R.id.flash_bg);
		flashBgView.setLayoutParams(params);
		flashBgView.setBackgroundDrawable(new BitmapDrawable(flashBit));

		// 移动笔记位置
		LinearLayout noteView = (LinearLayout) findViewById(R.id.note_view);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Places the notes 177 dp above the bottom edge. At height 800 and density 1.5,
		// 177*1.5=265.5 truncates to 265, so the top margin is 535.
		params2.topMargin = screenHeight - (int) (177 * density);
		noteView.setLayoutParams(params2);
	
	}
	private final Runnable scrollRunnable = new Runnable() {
        public void run() {//显示      
        	// Measured lazily on the first run rather than in onCreate, because views have not
        	// been laid out there and getHeight returns 0.
        	if (scrollLen == 0) {
        		scrollLen = aboutView.getHeight() + (int) (30 * density);
			}
        	
        	// Advances 10 px per run and clamps the last step. With scrollLen 665, runs reach 660,
        	// then 670 is clamped to 665, after which nothing is re-posted and the loop ends.
        	if (scrollTo < scrollLen) {
        		scrollTo += 10;
    			if (scrollTo > scrollLen) {
    				scrollTo = scrollLen;
    			}
    			sView.scrollTo(0, scrollTo);
    			 handler.postDelayed(scrollRunnable, 10);
			}
        }        
    };
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing pending posts keeps the self-posting loop from touching views after the
		// activity is gone.
		handler.removeCallbacks(scrollRunnable);
		if(flashBit != null){
			flashBit.recycle();
			flashBit = null;
		}
		
	}
}
