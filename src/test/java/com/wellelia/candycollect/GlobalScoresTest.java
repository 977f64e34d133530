/*
 * Checks the global scores flow end to end: a new high score is uploaded with its hash, the Global
 * Scores page shows the player's rank and the list, and Change Name saves the name locally and on
 * the server. The second test checks that bad names are refused with a toast and that a save with
 * the server down still keeps the name. post seeds other players over HTTP, kept reads back what
 * the server holds for this device, and openChangeName opens the dialog and checks that the text
 * field shows.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import standin.ScoreServer;
import standin.StandInServers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalScoresTest extends GameHarness {

	/** Job 10: a new high score reaches the server with its hash; the Global Scores page shows the rank and list; Change Name submits. */
	@Test
	public void highScoreIsSubmittedAndGlobalPageShowsRankListAndNewName() throws Exception {
		ScoreServer.reset();
		String[] others = {"Ann", "Bob", "Cal", "Dee", "Eve", "Fay"};
		for (int i = 0; i < others.length; i++) {
			post(others[i], i < 3 ? 1 : 100000);
		}
		startToMenu();
		tapText("Play");
		run(600);
		tapText("Play");
		run(600);
		Dot[][] dots = field(Global.gameScreen.level, "dots");
		// Putting dot [0][1] into dot [0][0]'s group and recolouring it makes a pair, so the tap
		// below scores more than 1.
		dots[0][1].group = dots[0][0].group;
		Level.setColorByGroup(dots[0][1], dots[0][1].group, 1);
		tap(dots[0][0]);
		// The round is left to run out by itself, which is why the wait allows up to 65 seconds.
		assertTrue(runUntil(() -> Global.resultScreen.isActive(), 65000));
		int score = db().getHighScore();
		assertTrue("no new high score from the round", score > 1);
		// The upload does not finish within the tap, so the server's stored record is polled until
		// it holds the score.
		assertTrue(waitFor(() -> Integer.valueOf(score).equals(kept("score"))));
		assertEquals(db().getHighScoreHash(), kept("hash"));
		run(600);
		swipeLeft();
		assertTrue(waitFor(() -> find(" 4") != null && find("Dee") != null));
		openChangeName();
		MainActivity.inputField.setText("Kim 2");
		tapText("Save");
		assertEquals("Kim 2", PixelHelper.getPrefString("playerName"));
		assertTrue(waitFor(() -> "Kim 2".equals(kept("name")) && find("Kim 2") != null));
		assertFalse(Global.dialogScreen.isActive());
	}

	/** Job 10 rules: empty, 16-character and non-alphanumeric names toast and keep the dialog open; with the server down the page stays. */
	@Test
	public void badNamesAreRefusedAndServerDownLeavesPage() throws Exception {
		ScoreServer.reset();
		startToMenu();
		tapText("Scores");
		run(600);
		swipeLeft();
		openChangeName();
		MainActivity.inputField.setText("Abcdefghij 1234");
		tapText("Save");
		// Fifteen characters is accepted, and a lone player on the reset server ranks " 1".
		assertTrue(waitFor(() -> find("Abcdefghij 1234") != null && find(" 1") != null));
		// The servers go down before the refused names, so the final valid save meets a dead
		// server.
		StandInServers.stop();
		openChangeName();
		String[][] refused = {{"", "Name cannot be empty."}, {"Abcdefghij 12345", "Name cannot greater than 15 characters."},
			{"Abc_1", "Name must only contain alphabet and numbers."}};
		for (String[] name : refused) {
			MainActivity.inputField.setText(name[0]);
			tapText("Save");
			run(100);
			assertEquals(name[1], ShadowToast.getTextOfLatestToast());
			assertTrue(Global.dialogScreen.isActive());
			assertEquals(View.VISIBLE, MainActivity.inputField.getVisibility());
		}
		// None of the refused names reached the stored preference.
		assertEquals("Abcdefghij 1234", PixelHelper.getPrefString("playerName"));
		MainActivity.inputField.setText("Bea");
		tapText("Save");
		// Waits until no thread named GetDataFromServer remains, meaning the failed request is
		// over.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("GetDataFromServer"))));
		run(200);
		assertEquals("Bea", PixelHelper.getPrefString("playerName"));
		assertNotNull(find("Abcdefghij 1234"));
		assertNotNull(find(" 1"));
	}

	private void openChangeName() {
		tapText("Change Name");
		run(400);
		assertTrue(Global.dialogScreen.isActive());
		assertEquals(View.VISIBLE, MainActivity.inputField.getVisibility());
	}

	private static void post(String name, int score) throws Exception {
		// Each seeded player uses its name as its playerID; any reply other than 200 fails the
		// test.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://scores.example" + ScoreServer.PATH).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("playerID=" + name + "&name=" + name + "&score=" + score + "&hash=h").getBytes("UTF-8"));
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	private static Object kept(String what) {
		synchronized (ScoreServer.class) {
			try {
				Field players = ScoreServer.class.getDeclaredField("players");
				players.setAccessible(true);
				// Looks up the record stored under this device's UDID; it is null until the server
				// has one.
				Object player = ((Map<?, ?>) players.get(null)).get(Global.UDID);
				return player == null ? null : field(player, what);
			} catch (ReflectiveOperationException e) {
				// Reflection failures surface as assertion failures.
				throw new AssertionError(e);
			}
		}
	}
}
