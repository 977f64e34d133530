package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's analytics: keeps the tracked events in order and logs them. No outside service.
 */
public class PixelAnalytics {

	private final List<String> events = new ArrayList<String>();
	private boolean finished;

	public synchronized void trackEvent(String name) {
		events.add(name);
		DebugLog.d(PixelEngineSettings.TAG, "Event: " + name);
	}

	public synchronized void onFinish() {
		finished = true;
	}

	public synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	public synchronized boolean isFinished() {
		return finished;
	}
}
