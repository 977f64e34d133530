/*
 * Runs the game on the nook platform with in-app purchase on, both set before the menu opens. It
 * checks that the ean is fetched and stored, that the rate prompt's OK opens the store by that ean
 * and pays the rating bonus, and that the shop lists three candy packs.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NookTest extends FlagHarness {

	/** Job 14, nook: the ean comes from the promotion server; the rate prompt's OK opens the store by ean and adds RATING_DOTS; the shop shows the nook packs. */
	@Test
	public void eanRatePromptAndNookShop() {
		PixelEngineSettings.Platform = PixelEngineSettings.PlatformType.nook;
		PixelEngineSettings.isSupportIAP = true;
		startToMenu();
		// The ean arrives from the server after startup, so it is polled for.
		assertTrue(waitFor(() -> Global.ean.equals("2004803157266")));
		assertEquals(Global.ean, db().getStringDataFromTable("GameSetting", "value", "uniqueKey", "ean"));
		// With ten games already played, the end of this round shows the rate prompt, message 0.
		PixelHelper.setPrefInt("numberOfGamesPlayed", 10);
		tapText("Play");
		playRound(36);
		assertEquals(0, message());
		run(400);
		// Reading candy just before OK means the later difference is only the rating bonus.
		int dots = db().getInventory("dots");
		tapText("OK");
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains(Global.ean));
		assertEquals(dots + Global.RATING_DOTS, db().getInventory("dots"));
		assertTrue(runUntil(() -> !Global.dialogScreen.isActive(), 1500));
		tapText("buy_dots");
		run(400);
		assertNotNull(find("Buy 20,000 candy ($1.99)"));
		assertNotNull(find("Buy 50,000 candy ($2.99)"));
		assertNotNull(find("Buy 100,000 candy ($3.99)"));
	}
}
