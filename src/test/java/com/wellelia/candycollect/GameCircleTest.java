/*
 * Runs the game with GameCircle on, using local Amazon Games clients, and reads their counters:
 * Whispersync syncs and flushes, achievement progress, leaderboard scores and overlays shown. The
 * first test follows one session from startup through a full-board round, an overlay tap, pause
 * and resume, and then exit. The second seeds the cloud game data before startup and checks that
 * the first synchronize copies it into the database.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.achievements.LocalAchievementsClient;
import com.amazon.ags.api.leaderboards.LocalLeaderboardsClient;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.LocalWhispersyncClient;
import com.wellelia.pixelengine.PixelHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCircleTest extends FlagHarness {

	/** Job 14, GameCircle: the service is ready and unlocks achievements, a round's score goes to the leaderboard and Whispersync, the overlay button works, pause releases and exit shuts down. */
	@Test
	public void leaderboardWhispersyncAndLifecycle() {
		GameCircle.isGameCircleOn = true;
		LocalWhispersyncClient sync = (LocalWhispersyncClient) AmazonGamesClient.getWhispersyncClient();
		// The sync count is read before startup and later checks use differences from it, so
		// earlier syncs do not matter.
		int syncs = sync.syncs;
		startToMenu();
		assertTrue(GameCircle.isGameCircleReady);
		LocalAchievementsClient achievements = (LocalAchievementsClient) GameCircle.agsClient.getAchievementsClient();
		GameCircle.unlockAchievement("first_round");
		assertEquals(100f, achievements.progress.get("first_round"), 0f);
		// Startup should cause exactly one synchronize.
		assertTrue(runUntil(() -> sync.syncs == syncs + 1, 3000));
		PixelHelper.setPrefInt("numberOfGamesPlayed", 1);
		tapText("Play");
		// Clearing all 36 dots scores 2 points each, which gives 72.
		playRound(36);
		LocalLeaderboardsClient board = (LocalLeaderboardsClient) GameCircle.lbClient;
		List<Long> global = board.scores.get("global");
		// The newest entry on the global board is this round's score.
		assertEquals(72L, (long) global.get(global.size() - 1));
		GameDataMap data = sync.getGameData().getMap("gameData");
		assertEquals(72, data.getLatestNumber("score0").asInt());
		assertEquals(db().getInventory("dots"), data.getLatestNumber("dots").asInt());
		// The finished round adds a second sync to the one made at startup.
		assertEquals(syncs + 2, sync.syncs);
		int overlays = board.overlaysShown;
		tapText("gamecircle");
		assertEquals(overlays + 1, board.overlaysShown);
		// Pausing must release the client, and resuming must set it up again.
		controller.pause();
		assertFalse(AmazonGamesClient.isInitialized());
		controller.resume();
		assertTrue(AmazonGamesClient.isInitialized());
		int flushes = sync.flushes;
		// These two Back presses end the game, which must flush Whispersync once and shut the
		// client down.
		back();
		back();
		assertFalse(AmazonGamesClient.isInitialized());
		assertEquals(flushes + 1, sync.flushes);
	}

	/** Job 14, GameCircle: on a new device the first synchronize takes the cloud's scores, candy and power-ups, and the cloud keeps them. */
	@Test
	public void firstSynchronizeTakesCloudInventory() {
		GameCircle.isGameCircleOn = true;
		GameDataMap data = AmazonGamesClient.getWhispersyncClient().getGameData().getMap("gameData");
		data.getLatestNumber("score0").set(500);
		data.getLatestNumber("shrinker").set(4);
		data.getLatestNumber("dots").set(900);
		try {
			startToMenu();
			assertTrue(runUntil(() -> db().getHighScore() == 500, 3000));
			assertEquals(4, db().getInventory("shrinker"));
			assertEquals(900, db().getInventory("dots"));
			assertEquals(4, data.getLatestNumber("shrinker").asInt());
		} finally {
			// The seeded cloud score goes back to 0 even when an assertion above fails.
			data.getLatestNumber("score0").set(0);
		}
	}
}
