package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.leaderboards.LocalLeaderboardsClient;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.LocalWhispersyncClient;
import com.wellelia.pixelengine.PixelHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCircleTest extends FlagHarness {

	/** Job 14, GameCircle: the service is ready, a round's score goes to the leaderboard and Whispersync, the overlay button works, pause releases and exit shuts down. */
	@Test
	public void leaderboardWhispersyncAndLifecycle() {
		GameCircle.isGameCircleOn = true;
		LocalWhispersyncClient sync = (LocalWhispersyncClient) AmazonGamesClient.getWhispersyncClient();
		int syncs = sync.syncs;
		startToMenu();
		assertTrue(GameCircle.isGameCircleReady);
		assertTrue(runUntil(() -> sync.syncs == syncs + 1, 3000));
		PixelHelper.setPrefInt("numberOfGamesPlayed", 1);
		tapText("Play");
		playRound(36);
		LocalLeaderboardsClient board = (LocalLeaderboardsClient) GameCircle.lbClient;
		List<Long> global = board.scores.get("global");
		assertEquals(72L, (long) global.get(global.size() - 1));
		GameDataMap data = sync.getGameData().getMap("gameData");
		assertEquals(72, data.getLatestNumber("score0").asInt());
		assertEquals(db().getInventory("dots"), data.getLatestNumber("dots").asInt());
		assertEquals(syncs + 2, sync.syncs);
		int overlays = board.overlaysShown;
		tapText("gamecircle");
		assertEquals(overlays + 1, board.overlaysShown);
		controller.pause();
		assertFalse(AmazonGamesClient.isInitialized());
		controller.resume();
		assertTrue(AmazonGamesClient.isInitialized());
		int flushes = sync.flushes;
		back();
		back();
		assertFalse(AmazonGamesClient.isInitialized());
		assertEquals(flushes + 1, sync.flushes);
	}
}
