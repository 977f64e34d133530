package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Utility.DebugLog;

/**
 * The engine's analytics, with no outside service: the tracked events go to the log.
 */
public class PixelAnalytics {

	private int tracked;

	public synchronized void trackEvent(String name) {
		tracked++;
		DebugLog.d(PixelEngineSettings.TAG, "Event: " + name);
	}

	public synchronized void onFinish() {
		DebugLog.d(PixelEngineSettings.TAG, "Events this session: " + tracked);
	}
}
