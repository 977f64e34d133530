// Stand-in for the Facebook Android SDK's internal Utility (the real SDK is not served here): reads the app id from the manifest.
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Helpers of the SDK.
 */
public final class Utility {

	private Utility() {
	}

	/** The manifest meta-data "com.facebook.sdk.ApplicationId" (a string or a number); null when absent. */
	@SuppressWarnings("deprecation")
	public static String getMetadataApplicationId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData != null ? info.metaData.get("com.facebook.sdk.ApplicationId") : null;
			return value != null ? value.toString() : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
