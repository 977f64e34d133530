// Stand-in for the AdBuddiz SDK (the real SDK is not served here): shows no ad, only counts the ads asked for.
package com.purplebrain.adbuddiz.sdk;

/**
 * The ad service.
 */
public class AdBuddiz {

	private static final AdBuddiz instance = new AdBuddiz();
	/** How many ads were shown. */
	public static volatile int adsShown;

	public static AdBuddiz getInstance() {
		return instance;
	}

	public synchronized void showAd() {
		adsShown++;
	}
}
