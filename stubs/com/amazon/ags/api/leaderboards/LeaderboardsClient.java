// Stand-in for Amazon GameCircle's LeaderboardsClient (the real SDK is not served here): implemented in process by LocalLeaderboardsClient.
package com.amazon.ags.api.leaderboards;

/**
 * Leaderboards of the game.
 */
public interface LeaderboardsClient {

	Object showLeaderboardsOverlay(Object... userData);

	Object submitScore(String leaderboardId, long score, Object... userData);
}
