package com.wellelia.candycollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellelia.candysplash.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest extends RoundHarness {

	/** Job 13: a button press plays its sound through the SoundPool; with sound off in Settings none plays. */
	@Test
	public void buttonSoundPlaysAndNoneWhenSoundOff() throws Exception {
		startToMenu();
		tapText("Settings");
		assertTrue(sounds().wasResourcePlayed(R.raw.button));
		run(400);
		tapText("Sound: On");
		sounds().clearPlayed();
		tapText("Back");
		tapText("Play");
		tapText("Play");
		run(600);
		tap(dot(0, 0));
		timeUp();
		for (Field sound : R.raw.class.getFields()) {
			assertFalse(sound.getName(), sounds().wasResourcePlayed(sound.getInt(null)));
		}
	}
}
