// Stand-in for Amazon GameCircle's WhispersyncEventListener (the real SDK is not served here): never called, as there is no cloud.
package com.amazon.ags.api.whispersync;

/**
 * Hears about cloud synchronization.
 */
public abstract class WhispersyncEventListener {

	public void onFirstSynchronize() {
	}

	public void onNewCloudData() {
	}

	public void onThrottled() {
	}
}
