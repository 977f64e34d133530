// Stand-in for Amazon GameCircle's Whispersync service (the real SDK is not served here): data stays local, syncs and flushes are only counted.
package com.amazon.ags.api.whispersync;

import android.os.Handler;
import android.os.Looper;

/**
 * Whispersync with no cloud: the game data lives in memory. The service's first synchronize
 * completes once per process, a moment after a listener is set; there is never new cloud data.
 */
public class LocalWhispersyncClient implements WhispersyncClient {

	private static final long FIRST_SYNC_MS = 2000;
	private static boolean firstSynchronized;

	private final GameDataMap gameData = new LocalGameDataMap();
	public volatile WhispersyncEventListener listener;
	public volatile int syncs;
	public volatile int flushes;

	@Override
	public synchronized void flush() {
		flushes++;
	}

	@Override
	public GameDataMap getGameData() {
		return gameData;
	}

	@Override
	public void setWhispersyncEventListener(WhispersyncEventListener eventListener) {
		listener = eventListener;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!firstSynchronized && listener != null) {
					firstSynchronized = true;
					listener.onFirstSynchronize();
				}
			}
		}, FIRST_SYNC_MS);
	}

	@Override
	public synchronized void synchronize() {
		syncs++;
	}
}
