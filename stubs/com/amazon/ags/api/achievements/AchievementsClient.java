// Stand-in for Amazon GameCircle's AchievementsClient (the real SDK is not served here): implemented in process by LocalAchievementsClient.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;

/**
 * Achievements of the game.
 */
public interface AchievementsClient {

	AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete, Object... userData);
}
