package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest extends RoundHarness {

	/** Job 3: the help screen's Play starts a round. */
	@Test
	public void helpPlayStartsARound() {
		startToMenu();
		tapText("Play");
		tapText("Play");
		assertEquals(Arrays.asList(Global.bgScreen, Global.gameScreen), screens());
		assertTrue(level().isGameStarted);
	}

	/** Job 3: Back, by key and by the help screen's button, returns to the menu. */
	@Test
	public void helpBackReturnsToMenu() {
		startToMenu();
		tapText("Play");
		back();
		assertEquals(Arrays.asList(Global.bgScreen, Global.menuScreen), screens());
		tapText("Play");
		tapText("back_button");
		assertEquals(Arrays.asList(Global.bgScreen, Global.menuScreen), screens());
	}
}
