/*
 * Caches the device's Android id, model, OS release and SDK level in static fields.
 * getDeviceInformation(context) must run before the getters, which otherwise give null, or 0 for
 * the SDK level.
 */
package com.alveren.ghostsword.Util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInformation {
	private static String deviceId;
	private static String deviceType;
	private static String osVersion;
	private static int androidSdkInt;

	public static void getDeviceInformation(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceType = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		androidSdkInt = Build.VERSION.SDK_INT;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static String getDeviceType() {
		return deviceType;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static int getAndroidSdkInt() {
		return androidSdkInt;
	}
}
