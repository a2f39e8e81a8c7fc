package com.taltevel.activity;

/**
 * Values shared by the push registration.
 */
public final class CommonUtilities {
	// this device's id, sent with its push registration
	public static String DeviceId;
}
