// Stand-in for Amazon GameCircle's leaderboards service (the real SDK is not served here): records scores and overlay openings in memory.
package com.amazon.ags.api.leaderboards;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps every submitted score by leaderboard id, in order, and counts overlay openings.
 */
public class LocalLeaderboardsClient implements LeaderboardsClient {

	public final Map<String, List<Long>> scores = new ConcurrentHashMap<>();
	public volatile int overlaysShown;

	@Override
	public synchronized Object showLeaderboardsOverlay(Object... userData) {
		overlaysShown++;
		return null;
	}

	@Override
	public synchronized Object submitScore(String leaderboardId, long score, Object... userData) {
		scores.computeIfAbsent(leaderboardId, id -> new ArrayList<Long>()).add(score);
		return null;
	}
}
