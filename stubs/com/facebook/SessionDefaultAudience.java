// Stand-in for the Facebook Android SDK's SessionDefaultAudience (the real SDK is not served here): accepted and ignored.
package com.facebook;

/**
 * Who sees what the app posts.
 */
public enum SessionDefaultAudience {
	EVERYONE
}
