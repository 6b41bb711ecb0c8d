/*
 * Shows a grid of wallpaper thumbnails, built from numbered bundled images plus up to two
 * user-cropped images kept in an external folder, beside a sliding settings panel that opens other
 * screens. onCreate reads the preferences "setName" (the current wallpaper) and "inList" (the
 * bundled numbers still listed). ScanTask then decodes the images off the UI thread and hands each
 * one to ImageListAdapter on the UI thread. Importing commits the target file name under
 * "addFileName" before launching a crop picker, and onActivityResult reads that name back to add
 * the thumbnail. Deleting removes a custom file or strips a digit from inList, then saves both
 * preferences. The main layout slides by 200 dp, and layoutAniming blocks a second slide from
 * starting during the first.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MainActivity extends Activity {

	/**
	 * Default value of inList, with one character per bundled wallpaper. Its length sets how many
	 * bundled images ScanTask and initFlashView consider, and its first character is the default
	 * setName.
	 */
	static final String IN_IMAGE = "1234";
	/**
	 * isProgress is true while ScanTask runs and stops onActivityResult from adding. layoutAniming
	 * is true during a slide. deleteMode turns grid taps from preview into delete. showSetView
	 * picks the slide direction.
	 */
	boolean isProgress, layoutAniming, deleteMode, showSetView;
	/**
	 * Size shared by every thumbnail ImageView, computed once in onCreate.
	 */
	RelativeLayout.LayoutParams itemLps;
	private GridView gridView;
	private ImageListAdapter adapter;
	SharedPreferences prefs;
	float density;
	/**
	 * Digits of the bundled wallpapers still in the grid; showDeleteNoteDialog removes a digit
	 * when that wallpaper is deleted.
	 */
	String inList;
	/**
	 * Name of the current wallpaper, either a single digit for a bundled one or a custom file
	 * name; the adapter relabels the matching item.
	 */
	String setName;
	int screenWidth, screenHeight;
	TextView mainTouchLayout;
	RelativeLayout mainLayout;
	/**
	 * Shared editor used by saveSetData; the import branch makes its own editor instead.
	 */
	Editor editor;
	ImageView setBtn, deleteBtn, importBtn;
	TextView changeNoteView, addNoteView;
	FrameLayout flashView;
	Bitmap flashBit;
	/**
	 * One listener for every button and panel item, dispatching on the view id.
	 */
	gridViewOnClickListener clickListen = new gridViewOnClickListener();

	/**
	 * Folder holding the custom wallpapers; the crop picker writes here, and both ScanTask and
	 * onActivityResult read from here.
	 */
	static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory() + "/IMPORT_IMAGE/";
	/**
	 * Grid position last tapped. The delete dialog reads it only when the user confirms, so it has
	 * to keep its value until then.
	 */
	int chooseIndex;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		// Refuse to run under a different package name
		if (!"com.draretec.iphoneglock".equals(getPackageName())) {
			Process.killProcess(Process.myPid());
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		editor = prefs.edit();
		// The default is "1", the first character of IN_IMAGE.
		setName = prefs.getString("setName", IN_IMAGE.substring(0, 1));
		inList = prefs.getString("inList", IN_IMAGE);
		gridView = (GridView) findViewById(R.id.file_grid);
		adapter = new ImageListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before branching because showDeleteNoteDialog reads it later, not from
				// the click arguments.
				chooseIndex = position;
				if (!deleteMode) {
					// Gets "1" or "2" for each custom wallpaper in the grid, in grid order; for
					// example, a grid with only the second custom image gives "2". Bundled items
					// add nothing because inList is passed separately.
					String fileList = "";
					for (int i = 0; i < adapter.getCount(); i++) {
						Image item = (Image) adapter.getItem(i);
						if (item.name.equals("个性壁纸1")) {
							fileList += "1";
						} else if (item.name.equals("个性壁纸2")) {
							fileList += "2";
						}
					}
					Intent intent = new Intent(getApplicationContext(),
							PreviewActivity.class);
					intent.putExtra("fileList", fileList);
					intent.putExtra("inList", inList);
					intent.putExtra("previewIndex", chooseIndex);
					startActivity(intent);
				} else {
					// At least one wallpaper has to remain, so the dialog appears only when two or
					// more are listed.
					if (adapter.getCount() > 1) {
						showDeleteNoteDialog();
					} else {
						showToast("只剩一张了");
					}
				}
			}
		});
		changeNoteView = (TextView) findViewById(R.id.change_note_view);
		addNoteView = (TextView) findViewById(R.id.add_note_view);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		density = displayMetrics.density;
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Two thumbnails per row, keeping the screen's aspect ratio
		int w = (int) ((screenWidth - density * 50) / 2.0f);
		// For example, a 1080x1920 screen at density 3 gives w = (1080 - 150) / 2 = 465, s ≈
		// 0.4306, and h = (int)(1920 × 0.4306) = 826.
		float s = w * 1.0f / screenWidth;
		int h = (int) (screenHeight * s);
		itemLps = new RelativeLayout.LayoutParams(w, h);
		// Needs handler and hideFlashRunnable, which are field initializers and so already exist
		// when onCreate runs.
		initFlashView();
		mainLayout = (RelativeLayout) findViewById(R.id.bgmanager_view);
		mainTouchLayout = (TextView) mainLayout.findViewById(R.id.main_touch_layout);
		setBtn= (ImageView) mainLayout.findViewById(R.id.btn_back);
		
		mainLayout.setOnClickListener(clickListen);
		setBtn.setOnClickListener(clickListen);
		mainTouchLayout.setOnClickListener(clickListen);
		// Puts the main layout at full screen width with a left margin of 0 and hides the touch
		// overlay, which is the closed state of the panel.
		initMainLayoutParams();
		
		LinearLayout gameIn = (LinearLayout) findViewById(R.id.game_in);
		LinearLayout setItem1 = (LinearLayout) findViewById(R.id.set_item1);
		LinearLayout setItem2 = (LinearLayout) findViewById(R.id.set_item2);
		LinearLayout setItem3 = (LinearLayout) findViewById(R.id.set_item3);
		LinearLayout setItem4 = (LinearLayout) findViewById(R.id.set_item4);
		LinearLayout setItem5 = (LinearLayout) findViewById(R.id.set_item5);
		LinearLayout setItem6 = (LinearLayout) findViewById(R.id.set_item6);
		
		gameIn.setOnClickListener(clickListen);
		setItem1.setOnClickListener(clickListen);
		setItem2.setOnClickListener(clickListen);
		setItem3.setOnClickListener(clickListen);
		setItem4.setOnClickListener(clickListen);
		setItem5.setOnClickListener(clickListen);
		setItem6.setOnClickListener(clickListen);
		
		flashView.setOnClickListener(clickListen);
		
		deleteBtn= (ImageView) mainLayout.findViewById(R.id.btn_delete);
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setOnClickListener(clickListen);
		importBtn= (ImageView) mainLayout.findViewById(R.id.btn_import);
		importBtn.setVisibility(View.VISIBLE);
		importBtn.setOnClickListener(clickListen);
		// The lock service starts unless "lockOpen" has been stored as false; a missing key counts
		// as true.
		if (prefs.getBoolean("lockOpen", true)) {
			startService(new Intent(getApplicationContext(), LockService.class));
		}
		// The scan runs asynchronously, so the grid fills item by item after onCreate returns.
		startScan();
	}
	
	
	 /**
	  * Asks a content picker for an image, cropped to the screen's aspect ratio and size and
	  * written as JPEG to IMAGE_PATH plus filename. The result comes back to onActivityResult
	  * under request code 1, and the toast shows as soon as the picker is launched.
	  */
	 public void startPhotoZoom(String filename) {  
	        Intent intent = new Intent();  
	        intent.setAction(Intent.ACTION_GET_CONTENT);  
	        intent.setType("image/*");  
	        intent.putExtra("crop", "true");  
	        intent.putExtra("aspectX", screenWidth);  
	        intent.putExtra("aspectY", screenHeight);  
	        intent.putExtra("outputX", screenWidth);  
	        intent.putExtra("outputY", screenHeight);  
	        intent.putExtra("output", Uri.fromFile(new File(IMAGE_PATH+filename)));  
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	        startActivityForResult(intent, 1);  
	        showToast("选择图片进行裁剪");
	    }  
	    
		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        if(resultCode==Activity.RESULT_OK){  
	        	if(requestCode==1){
	        		String addFileName = prefs.getString("addFileName", null);
	        		if(addFileName!=null){
	        			File file = new File(IMAGE_PATH+addFileName);
	        			if(file.exists()){
	        				boolean addAble=true;
	        				if (!isProgress) {
	        					for(int i=0;i<adapter.getCount();i++){
	        						Image item = adapter.getItem(i);
	        						if(item.name.equals(addFileName)){
	        							addAble=false;
	        							break;
	        						}
	        					}
	        				} else {
	        					addAble=false;
	        				}
	        				if(addAble){
	        					Image item = new Image();
	        					item.name = addFileName;
	        					Options options = new Options();
	        					options.inTargetDensity = new TypedValue().density;
	        					// A sample size above 1 has the decoder shrink the image, which
	        					// keeps grid thumbnails small in memory.
	        					options.inSampleSize = 3;
	        					item.bitmap = BitmapFactory.decodeFile(IMAGE_PATH+addFileName,options);
	        					// Keep the first custom wallpaper before the second one
	        					if(addFileName.equals("个性壁纸1")){
	        						int count = adapter.getCount();
		        					if(count==0){
		        						adapter.add(item);
		        					}else{
		        						// For example, if the list ends with custom image 2,
		        						// custom image 1 goes in at count-1, just before it;
		        						// otherwise it is appended.
		        						Image item2 = adapter.getItem(count-1);
		        						if(item2.name.equals("个性壁纸2")){
		        							adapter.insert(item, count-1);
		        						}else{
		        							adapter.add(item);
		        						}
		        					}
	        					}else{
	        						adapter.add(item);
	        					}
	        					adapter.notifyDataSetChanged();
	        				}
	        				showToast("添加成功");
	        			}else{
	        				addNoteView.setVisibility(View.VISIBLE);
	        			}
	        		}
	        	}else{
	        		addNoteView.setVisibility(View.VISIBLE);
	        	}
	        }
	    }
	
	/**
	 * The btn_back id opens the panel by sliding right; main_touch_layout and set_item2 close it;
	 * the other ids launch screens. The layoutAniming checks ignore open and close taps while a
	 * slide is running.
	 */
	class gridViewOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.main_touch_layout:
				if (!layoutAniming) {
					showSetView = false;
					showWhatView();
				}
				break;
			case R.id.game_in:
				startActivity(new Intent(getApplicationContext(), GameActivity.class));
				break;
			case R.id.set_item1:
				Intent intents = new Intent();
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intents.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
				startActivity(intents);
				showToast("选择" + getString(R.string.short_name));
				break;
			case R.id.set_item2:
				if (!layoutAniming) {
					showSetView = false;
					showWhatView();
				}
				break;
			case R.id.set_item3:
				startActivity(new Intent(getApplicationContext(), SetDeskActivity.class));
				break;
			case R.id.set_item4:
				startActivity(new Intent(getApplicationContext(), SetLockActivity.class));
				break;
			case R.id.set_item5:
				startActivity(new Intent(getApplicationContext(), SetLightActivity.class));
				break;
			case R.id.set_item6:
				startActivity(new Intent(getApplicationContext(), NoteActivity.class));
				break;
			case R.id.btn_back:
				if (!layoutAniming) {
					showSetView = true;
					showWhatView();
				}
				break;
			case R.id.btn_import:
				// Picks the first free custom slot: slot 1 if its file is absent, else slot 2,
				// else none. For example, when only custom image 1 is on disk, filename becomes
				// custom image 2.
				boolean addAble=true;
				File file = new File(IMAGE_PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				String filename="个性壁纸1";
				file = new File(IMAGE_PATH+filename);
				if(file.exists()){
					filename="个性壁纸2";
					file = new File(IMAGE_PATH+filename);
					if(file.exists()){
						addAble=false;
					}
				}
				if(addAble){
					// Committed before the picker launches so onActivityResult can tell which slot
					// was targeted; commit writes synchronously.
					Editor editor = prefs.edit();
					editor.putString("addFileName", filename);
					editor.commit();
					startPhotoZoom(filename);
				}
				else{
					showToast("只能添加2张个性壁纸");
				}
				break;
			case R.id.btn_delete:
				// Toggles on each tap; onResume always resets it to false.
				deleteMode=!deleteMode;
				updateDeleteIcon();
				break;
			}
		}
		
	}
	

	void initMainLayoutParams() {
		mainTouchLayout.setVisibility(View.GONE);

		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth,
				LayoutParams.MATCH_PARENT);
		fp.gravity = Gravity.LEFT | Gravity.TOP;
		fp.leftMargin = 0;
		mainLayout.setLayoutParams(fp);
	}

	/**
	 * True slides the main layout right to reveal the panel, false slides it back to the left
	 * edge.
	 */
	void showWhatView() {
		if (showSetView) {
			rightMainLayoutAnim();
		} else {
			leftMainLayoutAnim();
		}
	}

	/**
	 * The animation moves the view 200 dp left of where it sits. When it ends, leftMargin is set
	 * to 0, so the resting place comes from the layout params and not from the animation; from the
	 * open margin of 200 dp this lands at the left edge.
	 */
	void leftMainLayoutAnim() {
		TranslateAnimation trans1 = new TranslateAnimation(0, -200 * density,
				0, 0);
		trans1.setDuration(200);
		trans1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mainTouchLayout.setVisibility(View.GONE);
				layoutAniming=true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mainLayout.setAnimation(null);
				FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
				fp.leftMargin = 0;
				mainLayout.setLayoutParams(fp);
				layoutAniming=false;
			}
		});
		mainLayout.startAnimation(trans1);
	}

	void rightMainLayoutAnim() {
		TranslateAnimation trans1 = new TranslateAnimation(0,
				200 * density, 0, 0);
		trans1.setDuration(200);
		trans1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The overlay becomes visible at the start of the slide, so taps on the part of
				// the main area still on screen close the panel.
				mainTouchLayout.setVisibility(View.VISIBLE);
				layoutAniming=true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mainLayout.setAnimation(null);
				FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
				// For example, density 2 gives a 400 px margin, matching the 400 px the animation
				// moved.
				fp.leftMargin = (int)(200 * density);
				mainLayout.setLayoutParams(fp);
				layoutAniming=false;
			}
		});
		mainLayout.startAnimation(trans1);
	}

	/**
	 * Shows a random bundled image full screen as a splash; nextInt(4) + 1 gives 1 to 4 for the
	 * four-character IN_IMAGE.
	 */
	void initFlashView() {
		flashView = (FrameLayout) findViewById(R.id.flash_view);
		Options options = new Options();
		options.inTargetDensity = new TypedValue().density;
		Random random = new Random();
		int index = random.nextInt(IN_IMAGE.length()) + 1;
		flashBit = decodeBuiltIn(index + "", options);
		ImageView imageView = (ImageView) flashView.findViewById(R.id.flash_bg);
		int sw = getResources().getDisplayMetrics().widthPixels;
		int sh = getResources().getDisplayMetrics().heightPixels;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sw, sh);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		imageView.setLayoutParams(lp);
		imageView.setBackgroundDrawable(new BitmapDrawable(flashBit));
		// The splash is hidden 2000 ms after creation by hideFlashRunnable.
		handler.postDelayed(hideFlashRunnable, 2000);
	}

	// Decodes the bundled wallpaper bg<name>.jpg and closes its stream; null if it cannot be read
	static Bitmap decodeBuiltIn(String name, Options options) {
		Bitmap bitmap = null;
		// The resource is opened through the class loader, and try-with-resources closes the
		// stream even when decoding fails.
		try (InputStream inputStream = MainActivity.class.getResourceAsStream(
				"/res/drawable-hdpi/bg" + name + ".jpg")) {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Persists setName and inList together; onResume compares the stored inList with the one in
	 * memory to decide whether to rescan.
	 */
	void saveSetData() {
		editor.putString("setName", setName);
		editor.putString("inList", inList);
		editor.commit();
	}

	/**
	 * The confirm button removes the item at chooseIndex, and cancel does nothing.
	 */
	void showDeleteNoteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("温馨提示");
		builder.setMessage("确定删除该壁纸？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Image image = adapter.getItem(chooseIndex);
						if (image != null) {
							try {
								boolean change = false;
								// Checked before deletion so a new current wallpaper can be chosen
								// once the item is gone.
								if (image.name.equals(setName)) {
									change = true;
								}
								// Custom names are longer than one character, while bundled names
								// are one digit; for example, deleting "3" turns "1234" into
								// "124".
								if (image.name.length() > 1) {
									File file = new File(IMAGE_PATH
											+ image.name);
									if (file.exists()) {
										file.delete();
									}
								} else {
									inList = inList.replace(image.name, "");
								}
								if (image.bitmap != null) {
									image.bitmap.recycle();
								}
								// Pick another wallpaper when the current one is removed
								if (change) {
									// The new current wallpaper is the first bundled digit left,
									// or else the first other custom item; if neither exists,
									// setName keeps the deleted name.
									if (inList.length() > 0) {
										setName = inList.substring(0, 1);
									} else {
										for (int i = 0; i < adapter.getCount(); i++) {
											Image item = adapter.getItem(i);
											if (!item.name.equals(image.name)
													&& item.name.contains("个性壁纸")) {
												setName = item.name;
												break;
											}
										}
									}
								}
								saveSetData();
								// The bitmap was recycled above, so the item has to leave the
								// adapter before the grid draws again.
								adapter.remove(image);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
					}
				});
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
				.show();
	}

	void updateDeleteIcon() {
		if (deleteMode) {
			deleteBtn.setImageResource(R.drawable.delete_icon_press);
		} else {
			deleteBtn.setImageResource(R.drawable.delete_icon);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		deleteMode=false;
		updateDeleteIcon();
		setName = prefs.getString("setName", IN_IMAGE.substring(0, 1));
		adapter.notifyDataSetChanged();
		boolean timeChange=prefs.getBoolean("timeChange", true);
		if(timeChange){
			changeNoteView.setVisibility(View.VISIBLE);
		}else{
			changeNoteView.setVisibility(View.GONE);
		}
		String temp=prefs.getString("inList", IN_IMAGE);
		if(!inList.equals(temp)){
			inList=temp;
			freeAllImage();
			startScan();
		}
	}

	/**
	 * One grid entry: name is a single digit for a bundled wallpaper or the custom file name, and
	 * bitmap is its thumbnail, recycled when the entry is removed.
	 */
	class Image {

		String name;
		Bitmap bitmap;

	}

	/**
	 * Decodes the bundled images listed in inList in numeric order, then custom image 1 and then
	 * custom image 2 if their files exist. Each one is published separately so adapter changes
	 * happen on the UI thread; the result is always null.
	 */
	class ScanTask extends AsyncTask<String, Image, String> {

		@Override
		protected String doInBackground(String... path) {
			Options options = new Options();
			options.inTargetDensity = new TypedValue().density;
			options.inSampleSize = 3;
			for (int i = 1; i <= IN_IMAGE.length(); i++) {
				// For example, with inList "124" only 3 is skipped.
				if (inList.contains(i + "")) {
					Image item = new Image();
					item.name = i + "";
					item.bitmap = decodeBuiltIn(i + "", options);
					publishProgress(item);
				}
			}
			File file = new File(IMAGE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			String filename="个性壁纸1";
			file = new File(IMAGE_PATH+filename);
			if(file.exists()){
				Image item = new Image();
				item.name = filename;
				item.bitmap = BitmapFactory.decodeFile(IMAGE_PATH+filename,options);
				publishProgress(item);
			}
			filename="个性壁纸2";
			file = new File(IMAGE_PATH+filename);
			if(file.exists()){
				Image item = new Image();
				item.name = filename;
				item.bitmap = BitmapFactory.decodeFile(IMAGE_PATH+filename,options);
				publishProgress(item);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Image... values) {
			super.onProgressUpdate(values);
			// Only values[0] is read because each publishProgress call passes one item.
			adapter.add(values[0]);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isProgress = true;
			// Automatic notification is turned off, and onProgressUpdate notifies once after each
			// add.
			adapter.setNotifyOnChange(false);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing the flag lets onActivityResult add imported images again.
			isProgress = false;
		}
	}

	void startScan() {
		ScanTask scanTask = new ScanTask();
		scanTask.execute();
	}

	/**
	 * Recycles each thumbnail before clearing; it runs before a rescan in onResume and in
	 * onDestroy.
	 */
	void freeAllImage() {
		for (int i = 0; i < adapter.getCount(); i++) {
			Image item = adapter.getItem(i);
			if (item.bitmap != null) {
				item.bitmap.recycle();
				item.bitmap = null;
			}
		}
		adapter.clear();
	}

	/**
	 * Holds the views of one grid cell and is stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	static class ImageItemView {

		public ImageItemView() {
		}

		View baseView;
		TextView name;
		ImageView imageView;

		public void setItems(View view) {
			baseView = view;
			imageView = (ImageView) view.findViewById(R.id.file_item_icon);
			name = (TextView) view.findViewById(R.id.file_item_name);
		}

	}

	class ImageListAdapter extends ArrayAdapter<Image> {

		public ImageListAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageItemView itemView = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.file_item_layout, null, false);
				itemView = new ImageItemView();
				itemView.setItems(convertView);
				convertView.setTag(itemView);
			} else {
				itemView = (ImageItemView) convertView.getTag();
			}
			Image item = getItem(position);
			if (null != item) {
				itemView.baseView.setVisibility(View.VISIBLE);
				updateImageItemView(itemView, item, position,
						0);
			} else {
				itemView.baseView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * The item equal to setName is labeled "当前壁纸" in orange. Others show their file name if
		 * custom, or "壁纸" plus the digit if bundled, in white. Every cell gets the shared itemLps
		 * size.
		 */
		protected void updateImageItemView(ImageItemView view, Image image,
				int position, int state) {
			if(image.name.equals(setName)){
				view.name.setText("当前壁纸");
				view.name.setTextColor(0xffeaa000);
			}else{
				if (image.name.length() > 1) {
					view.name.setText(image.name);
				} else {
					view.name.setText("壁纸" + image.name);
				}
				view.name.setTextColor(0xffffffff);
			}
			view.imageView.setLayoutParams(itemLps);
			view.imageView
					.setBackgroundDrawable(new BitmapDrawable(image.bitmap));
		}
	}

	@Override
	protected void onDestroy() {
		freeAllImage();
		if (flashBit != null) {
			flashBit.recycle();
			flashBit = null;
		}
		AppReceiver.sendGetAdMessage(getApplicationContext());
		super.onDestroy();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so hideFlashRunnable
	 * runs there too.
	 */
	private final Handler handler = new Handler();

	// Hides the splash image and frees its bitmap
	private final Runnable hideFlashRunnable = new Runnable() {
		public void run() {
			// The null check makes the runnable do nothing if onDestroy has already recycled
			// flashBit.
			if (flashBit != null) {
				flashView.setVisibility(View.GONE);
				flashBit.recycle();
				flashBit = null;
			}
		}
	};
}
