// Stand-in for Amazon GameCircle's GameDataMap (the real SDK is not served here): implemented in memory by LocalGameDataMap.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableNumber;

/**
 * A map of named game values and nested maps.
 */
public interface GameDataMap {

	GameDataMap getMap(String name);

	SyncableNumber getLatestNumber(String name);
}
