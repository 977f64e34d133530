// Stand-in for Amazon GameCircle's AmazonGamesCallback (the real SDK is not served here): hears whether the stand-in service is ready.
package com.amazon.ags.api;

/**
 * Told when the GameCircle service is ready, or not.
 */
public interface AmazonGamesCallback {

	void onServiceNotReady(AmazonGamesStatus status);

	void onServiceReady(AmazonGamesClient client);
}
