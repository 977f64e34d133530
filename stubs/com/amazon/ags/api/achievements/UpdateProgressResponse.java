// Stand-in for Amazon GameCircle's UpdateProgressResponse (the real SDK is not served here): a plain interface.
package com.amazon.ags.api.achievements;

/**
 * The answer to an achievement progress update.
 */
public interface UpdateProgressResponse {

	boolean isError();

	boolean isNewlyUnlocked();
}
