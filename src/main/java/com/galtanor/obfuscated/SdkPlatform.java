package com.galtanor.obfuscated;

/**
 * The SdkPlatform enum defines which sdk has created a specific object.
 */
public enum SdkPlatform {
	/**
	 * Denotes that an object has been created by the Android SDK.
	 */
	ANDROID_SDK("ANDROID_SDK"),
	/**
	 * Denotes that an object has been created by the iOS SDK.
	 */
	IOS_SDK("IOS_SDK");

	/**
	 * Holds the string given to each constant, which equals the constant's name.
	 */
	private final String value;

	SdkPlatform(String s) {
		this.value = s;
	}
}
