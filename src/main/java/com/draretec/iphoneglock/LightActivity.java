/*
 * Drives a flashlight screen with three modes: an LED torch, a full-brightness coloured screen and
 * a flashing blue-and-red screen. Torch requests go through toggleLight, which tries a sysfs LED
 * file, then a Motorola driver, then the camera flash mode, and holds a partial wake lock while
 * lit. The camera is opened and previewed in onStart and released in onPause. onPause also turns
 * the light off, restores brightness and calls finish, so every visit starts from a fresh
 * onCreate. A battery receiver registered in onCreate keeps a text line showing the charge
 * percentage.
 */
package com.draretec.iphoneglock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class LightActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

	private boolean lightOn;
	private Camera mCamera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Guards startPreview and stopPreview so each runs once per open camera; it is set only after
	 * startPreview succeeds.
	 */
	private boolean previewOn;
	private static final String WAKE_LOCK_TAG = "TORCH_WAKE_LOCK";
	private PowerManager.WakeLock wakeLock;
	/**
	 * Set while the Motorola path has the LED lit, so turnLightOff goes back through the same path
	 * instead of the camera.
	 */
	private boolean motorolaWay = false;

	boolean flashAble;
	TextView batteryView;// 电池信息
	TextView flashBtn;
	TextView screenBtn;
	TextView policeBtn;
	LinearLayout screenView;
	LinearLayout policeView;
	TextView screenBackBtn;
	TextView policeBackBtn;
	/**
	 * Index into colors of the screen mode's current background; updateLightView advances it
	 * before painting, so the first tap shows colors[1].
	 */
	int colorIndex;
	/**
	 * Step of the police-light cycle, 0 to 11; it is kept between runs, so restarting the cycle
	 * within one visit resumes where it stopped.
	 */
	int alertIndex;
	/**
	 * Window brightness saved by getLightValue in onCreate, before setMaxLight can change it, and
	 * written back by setLightValue.
	 */
	float currentLight;

	// 电量广播类
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 获取当前电量
				int level = intent.getIntExtra("level", 0);
				// 电量的总刻度
				int scale = intent.getIntExtra("scale", 100);
				// 充电状态
				int plug = intent.getIntExtra("plugged", 0);
				// The defaults apply when an extra is missing, e.g. no level with the default
				// scale gives 0 * 100 / 100 = 0%.
				onBatteryInfoReceiver(level, scale, plug);
			}
		}
	};

	// 摄像头
	private void getCamera() {
		// Opens only when no camera is held; a failing Camera.open is swallowed and leaves mCamera
		// null, which every later camera step checks.
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
			}
		}
	}

	// 开灯
	private void turnLightOn() {
		// Tries three ways in order and stops at the first that applies: the sysfs LED file, the
		// Motorola driver, then the camera flash mode.
		if (LightSysDevicesLED.isSupported()) {
			LightSysDevicesLED.ledOn();
		} else {
			// 摩托罗拉机型需要特殊处理
			if (Build.MANUFACTURER.toLowerCase().indexOf("motorola") > -1) {
				try {
					new LightDroidLED().enable(true);
					// Set after enable(true), so the flag is only raised when the Motorola call
					// did not throw; a throw falls through to the camera path.
					motorolaWay = true;
					return;
				} catch (Exception ex) {
				}
			}
			if (mCamera != null) {
				Camera.Parameters parameters = mCamera.getParameters();
				if (parameters == null) {
					return;
				}
				List<String> flashModes = parameters.getSupportedFlashModes();
				// Check if camera flash exists
				if (flashModes == null) {
					return;
				}
				String flashMode = parameters.getFlashMode();
				// A flash already in torch mode is left alone; otherwise "torch" is preferred and
				// "on" is used when the device lists no torch mode.
				if (!"torch".equals(flashMode)) {
					// Turn on the flash
					if (flashModes.contains("torch")) {
						parameters.setFlashMode("torch");
						mCamera.setParameters(parameters);
					} else {
						parameters.setFlashMode("on");
						mCamera.setParameters(parameters);
					}
				}
			}
		}
	}

	// 关灯
	private void turnLightOff() {
		// Same order as turnLightOn, but the Motorola path is used only if it was the one that lit
		// the LED.
		if (LightSysDevicesLED.isSupported()) {
			LightSysDevicesLED.ledOff();
		} else if (motorolaWay) {
			try {
				new LightDroidLED().enable(false);
				motorolaWay = false;
			} catch (Exception ex) {
			}
		} else if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters == null) {
				return;
			}
			List<String> flashModes = parameters.getSupportedFlashModes();
			String flashMode = parameters.getFlashMode();
			// Check if camera flash exists
			if (flashModes == null) {
				return;
			}
			// Parameters are written only when the mode is not already off and "off" is listed; a
			// camera without an off mode keeps its current mode.
			if (!"off".equals(flashMode)) {
				// Turn off the flash
				if (flashModes.contains("off")) {
					parameters.setFlashMode("off");
					mCamera.setParameters(parameters);
				}
			}
		}
	}

	/**
	 * Any failure leaves previewOn false, so a later call can try again.
	 */
	private void startPreview() {
		if (!previewOn && mCamera != null) {
			try {
				mCamera.setPreviewDisplay(surfaceView.getHolder());
				mCamera.startPreview();
				previewOn = true;
			} catch (Exception e) {
			}
		}
	}

	private void stopPreview() {
		if (previewOn && mCamera != null) {
			mCamera.stopPreview();
			previewOn = false;
		}
	}

	// 保持CPU运行
	private void startWakeLock() {
		// The lock is created once and reused; wake locks count acquires by default, so each
		// acquire here needs the release that toggleLight's light-off branch makes.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
		}
		wakeLock.acquire();
	}

	private void stopWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	// 保持手机不进入休眠
	private void disablePhoneSleep() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Rebinds the camera once the surface exists, because onStart's startPreview can run
		// before the surface is created.
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onStart() {
		super.onStart();
		getCamera();
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 关闭灯
		if (lightOn) {
			// Uses toggleLight rather than turnLightOff so lightOn, the wake lock and the button
			// image are reset together.
			toggleLight();
		}
		// 停止预览，关闭摄像头
		if (mCamera != null) {
			// The preview is stopped before release, and mCamera is cleared so the next getCamera
			// opens a new instance.
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// 恢复屏幕亮度
		if (screenView.getVisibility() == View.VISIBLE || policeView.getVisibility() == View.VISIBLE) {
			// A visible overlay means setMaxLight raised brightness, so the saved value is put
			// back.
			setLightValue();
		}
		// Pairs with registerReceiver in onCreate; because finish follows, the next visit runs
		// onCreate again and re-registers.
		unregisterReceiver(mBatInfoReceiver);
		alertHandle.removeCallbacks(alertRunnable);
		finish();
	}

	@Override
	public void onDestroy() {
		// 广告条
		AppReceiver.sendGetAdMessage(this);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceHolder = surfaceView.getHolder();
		if (surfaceHolder != null) {
			surfaceHolder.addCallback(this);
			// Push buffers is the surface type camera preview needs on older Android versions;
			// newer versions set it automatically.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		disablePhoneSleep();
		// Without a reported camera flash, toggleLight refuses every torch request, including the
		// sysfs and Motorola paths.
		flashAble = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		batteryView = (TextView) findViewById(R.id.text_light_battery);
		flashBtn = (TextView) findViewById(R.id.btn_flash_light);
		screenBtn = (TextView) findViewById(R.id.btn_screen_light);
		policeBtn = (TextView) findViewById(R.id.btn_police_light);
		screenView = (LinearLayout) findViewById(R.id.screen_light_view);
		policeView = (LinearLayout) findViewById(R.id.police_light_view);
		screenBackBtn = (TextView) screenView.findViewById(R.id.btn_back_screen_light);
		policeBackBtn = (TextView) policeView.findViewById(R.id.btn_back_police_light);
		flashBtn.setOnClickListener(this);
		screenBtn.setOnClickListener(this);
		policeBtn.setOnClickListener(this);
		screenView.setOnClickListener(this);
		policeView.setOnClickListener(this);
		screenBackBtn.setOnClickListener(this);
		policeBackBtn.setOnClickListener(this);
		getLightValue();
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	void onBatteryInfoReceiver(int level, int scale, int plug) {
		// Integer percent, e.g. level 45 with scale 50 gives 4500 / 50 = 90.
		int percentage = (level * 100) / scale;
		// Only AC and USB count as charging; any other plug value shows the plain level text.
		if (plug == BatteryManager.BATTERY_PLUGGED_AC || plug == BatteryManager.BATTERY_PLUGGED_USB) {
			batteryView.setText("充电:" + percentage + "%");
		} else {
			batteryView.setText("电量:" + percentage + "%");
		}
	}

	// 开关灯
	private void toggleLight() {
		// The light state is left unchanged, and the message stays in the battery line until the
		// next battery broadcast overwrites it.
		if (!flashAble) {
			batteryView.setText("闪光灯无法使用");
			return;
		}
		if (lightOn) {
			turnLightOff();
			lightOn = false;
			stopWakeLock();
			updateFlashBtn();
		} else {
			turnLightOn();
			lightOn = true;
			startWakeLock();
			updateFlashBtn();
		}
	}

	void updateFlashBtn() {
		if (lightOn) {
			flashBtn.setBackgroundResource(R.drawable.flash_btn_press);
		} else {
			flashBtn.setBackgroundResource(R.drawable.flash_btn_select);
		}
	}

	int[] colors = { Color.WHITE, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.YELLOW };

	void updateLightView() {
		colorIndex++;
		// Wraps after the last colour, e.g. index 5 (yellow) becomes 6, then 0 (white).
		if (colorIndex == colors.length) {
			colorIndex = 0;
		}
		screenView.setBackgroundColor(colors[colorIndex]);
	}

	private Handler alertHandle = new Handler();
	/**
	 * One cycle is twelve steps: three blue flashes, a 150 ms dark gap, three red flashes and
	 * another 150 ms gap. The other ten steps last 50 ms, so a cycle takes 10 × 50 + 2 × 150 = 800
	 * ms. Each step reposts itself until removeCallbacks.
	 */
	Runnable alertRunnable = new Runnable() {
		@Override
		public void run() {
			alertIndex++;
			// Keeps indices in 0..11; from a fresh start the first step is index 1, black.
			if (alertIndex == 12) {
				alertIndex = 0;
			}
			if (alertIndex == 0) {
				policeView.setBackgroundColor(Color.BLUE);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 1) {
				policeView.setBackgroundColor(Color.BLACK);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 2) {
				policeView.setBackgroundColor(Color.BLUE);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 3) {
				policeView.setBackgroundColor(Color.BLACK);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 4) {
				policeView.setBackgroundColor(Color.BLUE);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 5) {
				policeView.setBackgroundColor(Color.BLACK);
				alertHandle.postDelayed(this, 150);
			} else if (alertIndex == 6) {
				policeView.setBackgroundColor(Color.RED);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 7) {
				policeView.setBackgroundColor(Color.BLACK);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 8) {
				policeView.setBackgroundColor(Color.RED);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 9) {
				policeView.setBackgroundColor(Color.BLACK);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 10) {
				policeView.setBackgroundColor(Color.RED);
				alertHandle.postDelayed(this, 50);
			} else if (alertIndex == 11) {
				policeView.setBackgroundColor(Color.BLACK);
				alertHandle.postDelayed(this, 150);
			}
		}
	};

	// 获取屏幕亮度数值
	void getLightValue() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A value of -1 means the window follows the system brightness, so restoring it hands
		// control back to the system.
		currentLight = lp.screenBrightness;
	}

	// 恢复屏幕亮度
	void setLightValue() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = currentLight;
		getWindow().setAttributes(lp);
	}

	// 设置屏幕最大亮度
	void setMaxLight() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1.0 is the largest screenBrightness value and overrides the system setting for this
		// window only.
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_flash_light:
			toggleLight();
			break;
		case R.id.btn_screen_light:
			if (lightOn) {
				toggleLight();
			}
			setMaxLight();
			screenView.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_police_light:
			if (lightOn) {
				toggleLight();
			}
			setMaxLight();
			policeView.setVisibility(View.VISIBLE);
			// The first step runs 50 ms later; the back button and onPause remove the callback.
			alertHandle.postDelayed(alertRunnable, 50);
			break;
		case R.id.screen_light_view:
			// A tap anywhere on the coloured screen steps to the next colour; its back button has
			// its own case.
			updateLightView();
			break;
		case R.id.btn_back_screen_light:
			setLightValue();
			screenView.setVisibility(View.GONE);
			break;
		case R.id.btn_back_police_light:
			setLightValue();
			policeView.setVisibility(View.GONE);
			alertHandle.removeCallbacks(alertRunnable);
			break;
		}
	}

}
