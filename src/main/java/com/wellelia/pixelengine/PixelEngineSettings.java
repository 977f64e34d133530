package com.wellelia.pixelengine;

/**
 * Settings the engine and the game read. Platform is android and in-app purchases are off unless
 * set otherwise.
 */
public class PixelEngineSettings {

	public enum PlatformType {
		android, nook
	}

	public static String GameName = "candycollect";
	public static PlatformType Platform = PlatformType.android;
	public static String TAG = "PixelEngine";
	public static boolean isSoundOn = true;
	public static boolean isSupportIAP = false;
}
