/*
 * Checks the candy shop with in-app purchase support on. The shop dialog (message 4) opens from
 * the Scores screen. A purchase answered unpaid shows an alert and leaves candy at 0. Buying
 * power-ups with no candy brings up message 2. Once PaidStore.answerPaid is called, the 25,000
 * pack adds exactly 25000.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.wellelia.candycollect.View.PowerPanel;
import com.wellelia.pixelengine.PixelEngineSettings;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PaidStore;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest extends FlagHarness {

	/** Job 14, candy shop: the result and power-up screens open the shop with the store's packs; unpaid adds nothing and tells the player, paid adds the pack's candy. */
	@Test
	public void shopFromResultAndPowerScreens() {
		PixelEngineSettings.isSupportIAP = true;
		startToMenu();
		tapText("Scores");
		run(700);
		tapText("buy_dots");
		run(400);
		assertEquals(4, message());
		assertNotNull(find("Buy 25,000 candy ($1.99)"));
		assertNotNull(find("Buy 50,000 candy ($2.99)"));
		tapText("Buy 10,000 candy ($0.99)");
		assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000));
		assertEquals("The purchase was not completed. No candy was added.", alert());
		assertEquals(0, db().getInventory("dots"));
		back();
		// The power panel is read by reflection from the result screen that Back returned to.
		PowerPanel powers = field(Global.resultScreen, "powers");
		tap(powers.timeButton);
		assertTrue(Global.powerScreen.isActive());
		tapText("2 for 5000 candy");
		run(400);
		assertEquals(2, message());
		back();
		tapText("buy_dots");
		run(400);
		assertEquals(4, message());
		PaidStore.answerPaid();
		tapText("Buy 25,000 candy ($1.99)");
		assertTrue(runUntil(() -> db().getInventory("dots") == 25000, 1000));
		// A short run lets the thank-you alert follow the inventory change.
		run(100);
		assertEquals("Thank you! You got 25000 candy.", alert());
		// The shop dialog stays open after a purchase.
		assertEquals(4, message());
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}
}
