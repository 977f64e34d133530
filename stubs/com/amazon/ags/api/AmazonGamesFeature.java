// Stand-in for Amazon GameCircle's AmazonGamesFeature (the real SDK is not served here): the features a game asks for.
package com.amazon.ags.api;

/**
 * A GameCircle feature.
 */
public enum AmazonGamesFeature {
	Achievements, Leaderboards, Whispersync
}
