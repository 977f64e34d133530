package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.ObjectRegistry;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest extends RoundHarness {

	/** Job 2: Play opens the help screen on the first game ever, and a round once a game has been played. */
	@Test
	public void playOpensHelpFirstThenARound() {
		startToMenu();
		tapText("Play");
		assertEquals(Arrays.asList(Global.bgScreen, Global.helpScreen), screens());
		back();
		db().incrementNumGamesPlayed();
		tapText("Play");
		assertTrue(runUntil(() -> Global.gameScreen.isActive(), 500));
		assertEquals(Arrays.asList(Global.bgScreen, Global.gameScreen), screens());
	}

	/** Job 2: Settings opens over the menu; Scores opens the result screen. */
	@Test
	public void settingsOpensOverMenuAndScoresOpensResults() {
		startToMenu();
		tapText("Settings");
		assertEquals(Arrays.asList(Global.bgScreen, Global.menuScreen, Global.settingsScreen), screens());
		run(400);
		back();
		tapText("Scores");
		assertEquals(Arrays.asList(Global.bgScreen, Global.resultScreen), screens());
	}

	/** Job 2: Back on the menu stops the engine and kills the process. */
	@Test
	public void backOnMenuExits() {
		startToMenu();
		back();
		assertTrue(ObjectRegistry.engine.isStopped());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
