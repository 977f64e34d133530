/*
 * Checks the game promotion: the menu shows it once the promotion data arrives, its game list
 * never appears during a round but does on return to the menu, a row opens the store page of that
 * game, and once the game is installed the candy bonus is paid a single time. row finds a list row
 * by the text it starts with.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest extends GameHarness {

	/** Job 12: the menu shows the promotion, the dialog lists the games (not during a round), and trying one pays INSTALL_DOTS once. */
	@Test
	public void promotionShowsAndTriedGamePaysOnce() {
		startToMenu();
		assertTrue(waitFor(() -> Global.promoDialog != null));
		run(100);
		assertNotNull(find("Glimmer Tiles"));
		// The request count is raised before the round, yet a request during the round must still
		// show nothing.
		for (int i = 0; i < 20; i++) {
			Global.promoDialog.incrementReqCount();
		}
		tapText("Play");
		run(600);
		tapText("Play");
		run(600);
		assertTrue(Global.gameScreen.isActive());
		Global.promoDialog.requestAd();
		run(100);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back();
		run(400);
		tapText("Exit to Menu");
		run(400);
		// Leaving the round for the menu is what brings up the list.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		View list = dialog.getWindow().getDecorView();
		assertNotNull(row(list, "Glimmer Tiles"));
		row(list, "Comet Hopscotch").performClick();
		assertEquals("market://details?id=com.example.comethopscotch", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo tried = new PackageInfo();
		tried.packageName = "com.example.comethopscotch";
		tried.applicationInfo = new ApplicationInfo();
		tried.applicationInfo.packageName = tried.packageName;
		// Installing the package makes it count as tried.
		shadowOf(activity.getPackageManager()).installPackage(tried);
		int dots = db().getInventory("dots");
		// Two return trips to the menu check that the bonus arrives and is not paid again.
		for (int i = 0; i < 2; i++) {
			tapText("Scores");
			run(400);
			back();
			run(400);
			assertEquals(dots + Global.INSTALL_DOTS, db().getInventory("dots"));
		}
	}

	/**
	 * Depth-first search for a TextView whose text starts with the name; returns its parent, the
	 * clickable row, or null when none matches.
	 */
	private static View row(View view, String name) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(name)) {
			return (View) view.getParent();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = row(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
