/*
 * Drives the dialog screen over the menu with two messages. Back is pressed during the fade-in and
 * again after it, and then the Later and OK buttons are tapped; each close must leave the menu
 * active.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellelia.candycollect.Screens.DialogScreen;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogTest extends GameHarness {

	/** Dialog branches: Back is ignored during the fade-in and closes after it; Later and OK close without acting. */
	@Test
	public void backDuringFadeInLaterAndOk() {
		startToMenu();
		Global.dialogScreen.setMessage(DialogScreen.NOT_ENOUGH_DOTS);
		Global.dialogScreen.activate();
		// This press comes straight after activate, while the dialog is still fading in, so the
		// dialog has to stay open.
		back();
		assertTrue(Global.dialogScreen.isActive());
		// 400 ms of frames lets the fade-in finish, so the next Back closes the dialog.
		run(400);
		back();
		assertFalse(Global.dialogScreen.isActive());
		assertTrue(Global.menuScreen.isActive());

		Global.dialogScreen.setMessage(DialogScreen.RATE_GAME);
		Global.dialogScreen.activate();
		run(400);
		tapText("Later");
		assertFalse(Global.dialogScreen.isActive());
		// Later must only close the dialog; no activity may have been started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Global.dialogScreen.setMessage(DialogScreen.NOT_ENOUGH_DOTS);
		Global.dialogScreen.activate();
		run(400);
		tapText("OK");
		assertFalse(Global.dialogScreen.isActive());
		assertTrue(Global.menuScreen.isActive());
	}
}
