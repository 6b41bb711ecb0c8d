/*
 * Previews wallpapers one at a time and saves the chosen one's name. previewIndex walks one
 * combined list. Positions below inList's length are characters naming built-in images; later
 * positions are characters appended to a fixed prefix to name files under MainActivity.IMAGE_PATH.
 * The pre and next buttons wrap around that list and redecode, while pausing or resuming toggles
 * bgView's animation.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


public class PreviewActivity extends Activity {
	BitmapFactory.Options opts = new BitmapFactory.Options();

	Bitmap bgBitmap;
	int previewIndex;
	String inList, fileList;
	DeskBgView bgView;
	gridViewOnClickListener clickListen = new gridViewOnClickListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preview);
		TextView btnPre = (TextView) this.findViewById(R.id.btn_pre);
		TextView btnSet = (TextView) this.findViewById(R.id.btn_setdesk);
		TextView btnNext = (TextView) this.findViewById(R.id.btn_next);
		btnPre.setOnClickListener(clickListen);
		btnSet.setOnClickListener(clickListen);
		btnNext.setOnClickListener(clickListen);
		inList = this.getIntent().getStringExtra("inList");
		previewIndex = this.getIntent().getIntExtra("previewIndex", 0);
		fileList = this.getIntent().getStringExtra("fileList");
		if (inList == null) {
			inList = "";
		}
		if (fileList == null) {
			fileList = "";
		}
		// With exactly one entry in total there is nothing to step to, so both arrow buttons are
		// hidden.
		if (inList.length() + fileList.length() == 1) {
			btnPre.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		opts.inTargetDensity = new TypedValue().density;
		bgView = (DeskBgView) findViewById(R.id.desk_bg);
		bgView.init();
		decodeBgBitmap();
	}

	void saveSetData() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// Uses the same index split as decodeBgBitmap. With inList "1234" and fileList "ab", index
		// 5 maps to fileList position 1, giving 'b'. Custom files store the prefixed name;
		// built-ins store the bare character.
		if (previewIndex > inList.length() - 1) {
			int index = previewIndex - inList.length();
			editor.putString("setName", "个性壁纸" + fileList.charAt(index));
		} else {
			editor.putString("setName",
					inList.substring(previewIndex, previewIndex + 1));
		}
		editor.commit();

	}

	void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	void decodeBgBitmap() {
		int width = PreviewActivity.this.getResources().getDisplayMetrics().widthPixels;
		int height = PreviewActivity.this.getResources().getDisplayMetrics().heightPixels;
		// The previous image is recycled before the next decode, so its memory is freed as the
		// user steps through images.
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (previewIndex > inList.length() - 1) {
			int index = previewIndex - inList.length();
			bgBitmap = BitmapFactory.decodeFile(MainActivity.IMAGE_PATH + "个性壁纸"
					+ fileList.charAt(index), opts);
		} else {
			bgBitmap = MainActivity.decodeBuiltIn(inList.charAt(previewIndex) + "", opts);
		}
		// A failed decode, such as an unreadable file, falls back to built-in image "1".
		if (bgBitmap == null) {
			bgBitmap = MainActivity.decodeBuiltIn("1", opts);
		}
		bgBitmap = Bitmap.createScaledBitmap(bgBitmap, width, height, true);

		bgView.setBgBitmap(bgBitmap);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bgView.setAnimAble(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bgView.setAnimAble(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view drops its reference first, so it is not left drawing a recycled bitmap.
		bgView.setBgBitmap(null);
		bgBitmap.recycle();
		bgBitmap=null;
	}

	class gridViewOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pre:
				previewIndex--;
				// Wraps around both ends. With 6 entries, 0 steps back to 5, and next from 5
				// reaches 6, which wraps to 0.
				if (previewIndex < 0) {
					previewIndex = inList.length() + fileList.length() - 1;
				}
				decodeBgBitmap();
				break;
			case R.id.btn_setdesk:
				saveSetData();
				showToast("设置成功");
				break;
			case R.id.btn_next:
				previewIndex++;
				if (previewIndex == inList.length() + fileList.length()) {
					previewIndex = 0;
				}
				decodeBgBitmap();
				break;
			}
		}
	}
}
