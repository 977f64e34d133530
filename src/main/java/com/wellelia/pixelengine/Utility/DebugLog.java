/*
 * Passes debug, error and info messages straight to android.util.Log under the caller's tag, and
 * reports whether the app whose context is held in ObjectRegistry.context is a debuggable build.
 */
package com.wellelia.pixelengine.Utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * Logging through android.util.Log, and whether the app is a debuggable build.
 */
public class DebugLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static boolean isDebug() {
		Context context = ObjectRegistry.context;
		// Before a context is registered the answer is false; after that it is decided by the
		// FLAG_DEBUGGABLE bit of the application's flags.
		if (context == null)
			return false;
		ApplicationInfo info = context.getApplicationInfo();
		return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
