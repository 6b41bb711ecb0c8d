/*
 * Holds the platform flashlight permission name as a string constant.
 */
package com.draretec.iphoneglock;

public final class Manifest {
    public static final class permission {
        /**
         * access flash light
         */
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
