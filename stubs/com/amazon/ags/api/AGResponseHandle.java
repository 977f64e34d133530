// Stand-in for Amazon GameCircle's AGResponseHandle (the real SDK is not served here): a plain interface; LocalAchievementsClient returns one.
package com.amazon.ags.api;

/**
 * A pending GameCircle answer.
 */
public interface AGResponseHandle<T> {

	void setCallback(AGResponseCallback<T> callback);
}
