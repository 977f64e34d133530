// Stand-in for Amazon GameCircle's AGResponseCallback (the real SDK is not served here): a plain interface.
package com.amazon.ags.api;

/**
 * Receives a GameCircle answer.
 */
public interface AGResponseCallback<T> {

	void onComplete(T result);
}
