// Stand-in for Amazon GameCircle's Whispersync service (the real SDK is not served here): data stays local, syncs and flushes are only counted.
package com.amazon.ags.api.whispersync;

/**
 * Whispersync with no cloud: the game data lives in memory and the listener is never called.
 */
public class LocalWhispersyncClient implements WhispersyncClient {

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
	}

	@Override
	public synchronized void synchronize() {
		syncs++;
	}
}
