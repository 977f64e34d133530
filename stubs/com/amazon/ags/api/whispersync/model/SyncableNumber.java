// Stand-in for Amazon GameCircle's SyncableNumber (the real SDK is not served here): a number kept in memory.
package com.amazon.ags.api.whispersync.model;

/**
 * A synchronized number.
 */
public interface SyncableNumber {

	int asInt();

	boolean isSet();

	void set(int value);
}
