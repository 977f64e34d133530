// Stand-in for Amazon GameCircle's WhispersyncClient (the real SDK is not served here): implemented in process by LocalWhispersyncClient.
package com.amazon.ags.api.whispersync;

/**
 * Game data synchronized with the cloud.
 */
public interface WhispersyncClient {

	void flush();

	GameDataMap getGameData();

	void setWhispersyncEventListener(WhispersyncEventListener listener);

	void synchronize();
}
