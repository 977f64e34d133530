package com.wellelia.candycollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SponsorTest extends FlagHarness {

	/** Job 14, sponsor: the menu's sponsor button opens the dialog, its button opens the store page, Back and its back button close it. */
	@Test
	public void sponsorDialogOpensStoreAndCloses() {
		Global.isSponsor = true;
		startToMenu();
		tapText("sponsor_button");
		run(400);
		assertTrue(Global.sponsorScreen.isActive());
		tapText("Droid Of The Day");
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.wolfsoft.dotd"));
		back();
		assertFalse(Global.sponsorScreen.isActive());
		assertTrue(Global.menuScreen.isActive());
		tapText("sponsor_button");
		run(400);
		tapText("Back");
		assertFalse(Global.sponsorScreen.isActive());
	}
}
