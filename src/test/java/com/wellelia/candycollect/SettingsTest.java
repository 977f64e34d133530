/*
 * Checks the Settings screen. Each tap flips a static flag and swaps its label. The choices
 * survive destroying and restarting the activity, and Back returns to the menu.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.PixelEngineSettings;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends GameHarness {

	/** Job 9: sound and particles toggle with their labels, persist across a restart, and Back closes. */
	@Test
	public void togglesChangeLabelsPersistAndBackCloses() {
		startToMenu();
		tapText("Settings");
		run(400);
		assertTrue(PixelEngineSettings.isSoundOn && Global.isParticleOn);
		tapText("Sound: On");
		assertFalse(PixelEngineSettings.isSoundOn);
		assertNotNull(find("Sound: Off"));
		// The label is replaced, not shown twice.
		assertNull(find("Sound: On"));
		tapText("Particle: On");
		assertFalse(Global.isParticleOn);
		assertNotNull(find("Particle: Off"));
		back();
		assertFalse(Global.settingsScreen.isActive());
		assertTrue(Global.menuScreen.isActive());

		controller.pause().stop().destroy();
		// Setting the statics back to true before restarting means the false values seen after
		// startToMenu must come from stored settings.
		PixelEngineSettings.isSoundOn = true;
		Global.isParticleOn = true;
		startToMenu();
		assertFalse(PixelEngineSettings.isSoundOn || Global.isParticleOn);
		tapText("Settings");
		run(400);
		assertNotNull(find("Sound: Off"));
		assertNotNull(find("Particle: Off"));
		// A second tap turns sound back on, so the toggle works both ways.
		tapText("Sound: Off");
		assertTrue(PixelEngineSettings.isSoundOn);
		assertNotNull(find("Sound: On"));
	}
}
