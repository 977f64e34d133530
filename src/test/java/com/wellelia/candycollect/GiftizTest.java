/*
 * Checks, with the Giftiz flag on, that the menu logo follows the SDK's status and passes taps on,
 * and that only the fourth game played reports a mission.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftizTest extends FlagHarness {

	/** Job 14, Giftiz: the menu button follows the status and hands clicks on; the fourth game played reports the mission once. */
	@Test
	public void buttonFollowsStatusAndFourthGameReportsMission() {
		Global.isGiftiz = true;
		startToMenu();
		// With three games already played, the round started below is the fourth.
		PixelHelper.setPrefInt("numberOfGamesPlayed", 3);
		tapText("giftiz_logo");
		assertEquals(1, GiftizSDK.Inner.clicks);
		tapText("Play");
		playRound(0);
		assertEquals(1, GiftizSDK.missionsCompleted);
		back();
		assertTrue(runUntil(() -> find("giftiz_logo_badge") != null, 1000));
		tapText("giftiz_logo_badge");
		assertEquals(2, GiftizSDK.Inner.clicks);
		assertTrue(runUntil(() -> find("giftiz_logo") != null, 1000));
		tapText("Play");
		// This round is the fifth game, so the mission count must stay at one.
		playRound(0);
		assertEquals(1, GiftizSDK.missionsCompleted);
	}
}
