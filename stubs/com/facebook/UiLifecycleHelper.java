// Stand-in for the Facebook Android SDK's UiLifecycleHelper (the real SDK is not served here): reports the active session's changes while resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Follows the activity's lifecycle: between onResume and onPause the callback hears every state
 * change of the active session.
 */
public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (callback != null && !Session.activeSessionCallbacks.contains(callback)) {
			Session.activeSessionCallbacks.add(callback);
		}
	}

	public void onPause() {
		Session.activeSessionCallbacks.remove(callback);
	}

	public void onDestroy() {
		onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
