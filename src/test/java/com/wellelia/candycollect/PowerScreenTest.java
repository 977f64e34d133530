/*
 * Checks the power-up screen reached from the results page: the Time button opens it on index 0,
 * the eraser button moves to 1, a swipe moves to 2 and slides the item strip, and Buy spends candy
 * for powers. A second buy without enough candy opens the not-enough dialog and leaves the
 * inventory as it was.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.wellelia.candycollect.View.PowerPanel;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PowerScreenTest extends GameHarness {

	/** Job 8: a power is chosen by button and by swipe, bought with candy, and too little candy opens the not-enough dialog. */
	@Test
	public void chooseByButtonAndSwipeThenBuy() {
		startToMenu();
		// Enough candy for one expander pack and, as the second tap shows, not for two.
		db().addInventory("dots", 5000);
		tapText("Scores");
		run(400);
		tap(((PowerPanel) field(Global.resultScreen, "powers")).timeButton);
		assertTrue(Global.powerScreen.isActive());
		assertEquals(0, (int) field(Global.powerScreen, "selected"));

		tap(((PowerPanel) field(Global.powerScreen, "powers")).shrinkButton);
		assertEquals(1, (int) field(Global.powerScreen, "selected"));
		swipeLeft();
		assertEquals(2, (int) field(Global.powerScreen, "selected"));
		// After the swipe the item strip sits one view width to the left, within one unit.
		assertEquals(-ObjectRegistry.contextParameters.viewWidthInGame, Global.powerScreen.items.position.X, 1);

		DrawableObject buy = field(Global.powerScreen, "buyButton");
		tap(buy);
		assertEquals(5000 - Global.POWEREXPANDPRICE, db().getInventory("dots"));
		assertEquals(Global.POWEREXPANDAMOUNT, db().getInventory("expander"));
		tap(buy);
		assertTrue(Global.dialogScreen.isActive());
		// Message 1 is the not-enough-candy dialog, and the refused buy changes no inventory.
		assertEquals(1, (int) field(Global.dialogScreen, "message"));
		assertEquals(5000 - Global.POWEREXPANDPRICE, db().getInventory("dots"));
		assertEquals(Global.POWEREXPANDAMOUNT, db().getInventory("expander"));
	}
}
