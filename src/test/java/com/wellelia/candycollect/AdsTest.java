package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest extends FlagHarness {

	/** Job 14, ads: the menu starts the banner; no interstitial before 40 games played, then one every 5th round start. */
	@Test
	public void bannerAndInterstitialEveryFifthRoundFrom40Games() {
		Global.isAdOn = true;
		startToMenu();
		assertEquals(1, PixelAds.bannerStarts);
		PixelHelper.setPrefInt("numberOfGamesPlayed", 39);
		tapText("Play");
		restart(3);
		PixelHelper.setPrefInt("numberOfGamesPlayed", 40);
		restart(4);
		assertEquals(0, PixelAds.interstitialsShown);
		restart(1);
		assertEquals(1, PixelAds.interstitialsShown);
		restart(4);
		assertEquals(1, PixelAds.interstitialsShown);
		restart(1);
		assertEquals(2, PixelAds.interstitialsShown);
	}

	/** Job 14, ads with Giftiz on: the 5th round start goes through the transition screen and then to AdBuddiz. */
	@Test
	public void giftizAdsGoThroughTransitionToAdBuddiz() {
		Global.isAdOn = true;
		Global.isGiftiz = true;
		startToMenu();
		PixelHelper.setPrefInt("numberOfGamesPlayed", 40);
		tapText("Play");
		restart(4);
		assertTrue(Global.transScreen.isActive());
		assertEquals(0, AdBuddiz.adsShown);
		assertTrue(runUntil(() -> !Global.transScreen.isActive(), 1000));
		assertEquals(1, AdBuddiz.adsShown);
		assertEquals(0, PixelAds.interstitialsShown);
	}

	private void restart(int times) {
		for (int i = 0; i < times; i++) {
			assertTrue(runUntil(() -> Global.gameScreen.level.isGameStarted, 2000));
			back();
			run(400);
			tapText("Restart");
		}
	}
}
