// Stand-in for the Facebook Android SDK's SessionLoginBehavior (the real SDK is not served here): accepted and ignored.
package com.facebook;

/**
 * How a session logs in.
 */
public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
