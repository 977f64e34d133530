// Stand-in for Amazon GameCircle's AmazonGamesClient (the real SDK is not served here): the service reports ready, data stays local.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.LocalAchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.LocalLeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.whispersync.LocalWhispersyncClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;
import java.util.EnumSet;

/**
 * The GameCircle service. initialize() reports it ready on the main thread; the achievements,
 * leaderboards and Whispersync clients are one in-process instance each.
 */
public class AmazonGamesClient {

	private static final LocalAchievementsClient achievementsClient = new LocalAchievementsClient();
	private static final LocalLeaderboardsClient leaderboardsClient = new LocalLeaderboardsClient();
	private static final LocalWhispersyncClient whispersyncClient = new LocalWhispersyncClient();
	private static volatile AmazonGamesClient instance;

	/** Where pop-ups would show. */
	public volatile PopUpLocation popUpLocation;

	private AmazonGamesClient() {
	}

	public static AmazonGamesClient initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		final AmazonGamesClient client = new AmazonGamesClient();
		instance = client;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (instance == client && callback != null) {
					callback.onServiceReady(client);
				}
			}
		});
		return client;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static void release() {
		instance = null;
	}

	public static void shutdown() {
		instance = null;
	}

	public static WhispersyncClient getWhispersyncClient() {
		return whispersyncClient;
	}

	public AchievementsClient getAchievementsClient() {
		return achievementsClient;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboardsClient;
	}

	public void setPopUpLocation(PopUpLocation location) {
		popUpLocation = location;
	}
}
