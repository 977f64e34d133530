// Stands in for the ad services, which are not rebuilt; it records what was shown.
package com.wellelia.pixelengine.Ads;

/**
 * Plain ads: counts the interstitials shown and the banner starts.
 */
public class PixelAds {

	public static int interstitialsShown;
	public static int bannerStarts;

	public static synchronized void showChartboost() {
		interstitialsShown++;
	}

	public static synchronized void startBannerAd() {
		bannerStarts++;
	}
}
