// Stand-in for Amazon GameCircle's achievements service (the real SDK is not served here): keeps each achievement's progress in memory.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the highest progress sent for each achievement id; an achievement is unlocked at 100.
 * The answer is given as soon as a callback is set.
 */
public class LocalAchievementsClient implements AchievementsClient {

	public final Map<String, Float> progress = new ConcurrentHashMap<>();

	@Override
	public synchronized AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete, Object... userData) {
		float before = progress.getOrDefault(achievementId, 0f);
		progress.put(achievementId, Math.max(before, percentComplete));
		final boolean newlyUnlocked = before < 100 && percentComplete >= 100;
		final UpdateProgressResponse response = new UpdateProgressResponse() {
			@Override
			public boolean isError() {
				return false;
			}

			@Override
			public boolean isNewlyUnlocked() {
				return newlyUnlocked;
			}
		};
		return new AGResponseHandle<UpdateProgressResponse>() {
			@Override
			public void setCallback(AGResponseCallback<UpdateProgressResponse> callback) {
				callback.onComplete(response);
			}
		};
	}
}
