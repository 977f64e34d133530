// Stand-in for Amazon GameCircle's AmazonGamesStatus (the real SDK is not served here): why the service is not ready (never the case here).
package com.amazon.ags.api;

/**
 * The state of the GameCircle service.
 */
public enum AmazonGamesStatus {
	INITIALIZING, CANNOT_INITIALIZE
}
