/*
 * Starts the activity itself rather than through startToMenu. This lets it check that the game
 * loop has not started after 500 ms, that it starts within 8 seconds, and that the background and
 * menu are then the only screens.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends GameHarness {

	@Test
	public void splashShowsWhileLoadingThenBackgroundAndMenu() {
		controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		run(500);
		assertFalse(ObjectRegistry.engine.isGameLoop());
		assertTrue(runUntil(() -> ObjectRegistry.engine.isGameLoop(), 8000));
		assertEquals(java.util.Arrays.asList(Global.bgScreen, Global.menuScreen), ObjectRegistry.screenManager.getScreens());
	}
}
