// Stand-in for Amazon GameCircle's game data (the real SDK is not served here): nested maps and numbers kept in memory.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableNumber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates each map and number on first use and returns the same one afterwards.
 */
public class LocalGameDataMap implements GameDataMap {

	private final Map<String, GameDataMap> maps = new ConcurrentHashMap<>();
	private final Map<String, SyncableNumber> numbers = new ConcurrentHashMap<>();

	@Override
	public GameDataMap getMap(String name) {
		return maps.computeIfAbsent(name, key -> new LocalGameDataMap());
	}

	@Override
	public SyncableNumber getLatestNumber(String name) {
		return numbers.computeIfAbsent(name, key -> new LocalNumber());
	}

	private static final class LocalNumber implements SyncableNumber {
		private volatile Integer value;

		@Override
		public int asInt() {
			return value != null ? value : 0;
		}

		@Override
		public boolean isSet() {
			return value != null;
		}

		@Override
		public void set(int newValue) {
			value = newValue;
		}
	}
}
