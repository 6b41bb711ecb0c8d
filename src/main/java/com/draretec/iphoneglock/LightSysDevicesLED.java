/*
 * Switches the flashlight LED by writing a brightness string into a sysfs file, choosing between
 * two known paths.
 */
package com.draretec.iphoneglock;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LightSysDevicesLED {

	// 有的是这个路径
	private static final String PATH1 = "/sys/devices/platform/flashlight.0/leds/flashlight/brightness";
	// 有的是这个路径
	private static final String PATH2 = "/sys/class/leds/flashlight/brightness";
	private static String PATH = PATH1;

	/**
	 * Switches PATH to PATH2 for good when the first path is missing but the second exists;
	 * returns true only if the chosen file exists and is writable.
	 */
	public static boolean isSupported() {
		File file1 = new File(PATH);
		File file2 = new File(PATH2);
		if (!file1.exists() && file2.exists()) {
			PATH = PATH2;
			file1 = file2;
		}
		if (!file1.exists()) {
			return false;
		}
		return file1.canWrite();
	}

	// 打开手电筒
	public static boolean ledOn() {
		return write("128\n");
	}

	// 关闭手电筒
	public static boolean ledOff() {
		return write("0\n");
	}

	/**
	 * Overwrites the file with content; it returns false on any IOException and true otherwise.
	 */
	private static boolean write(String content) {
		File file = new File(PATH);
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(content);
			writer.flush();
			writer.close();
		} catch (IOException ioe) {
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ioe1) {
				}
			}
		}
		return true;
	}

}
