// Stand-in for the Facebook Android SDK's SessionState (the real SDK is not served here): the states a stand-in Session goes through.
package com.facebook;

/**
 * The state of a Session.
 */
public enum SessionState {
	CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
