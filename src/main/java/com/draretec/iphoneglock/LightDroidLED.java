package com.draretec.iphoneglock;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The Motorola way: the flash LED is switched through the system "hardware" service. Where that
 * service or its method is absent, the constructor or enable throws.
 */
public class LightDroidLED {

	private Object service;
	private Method setFlashlightEnabled;

	public LightDroidLED() throws Exception {
		Class<?> serviceManager = Class.forName("android.os.ServiceManager");
		IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class)
				.invoke(null, "hardware");
		if (binder == null) {
			throw new Exception("no hardware service");
		}
		Class<?> stub = Class.forName("android.os.IHardwareService$Stub");
		service = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
		setFlashlightEnabled = service.getClass().getMethod("setFlashlightEnabled", boolean.class);
	}

	public void enable(boolean on) throws Exception {
		setFlashlightEnabled.invoke(service, on);
	}
}
