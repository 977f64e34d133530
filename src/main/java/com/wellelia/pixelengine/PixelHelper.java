/*
 * Wraps one private SharedPreferences file and the game activity for the rest of the engine: every
 * preference call opens the same named file through ObjectRegistry.context, while alert, toast and
 * gotoMarket act through ObjectRegistry.gameActivity, so both registry fields must be set before
 * any of these is used. Writes go through apply, which updates the in-memory values at once and
 * saves to disk in the background, so a get right after a set already sees the new value.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.wellelia.pixelengine.Utility.DebugLog;

/**
 * Static helpers: the engine's preferences (SharedPreferences "PixelEngine"), alerts and toasts on
 * the UI thread, and opening a store page.
 */
public class PixelHelper {

	public static final String PREFS_NAME = "PixelEngine";

	private static SharedPreferences prefs() {
		return ObjectRegistry.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getPrefBoolean(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	public static int getPrefInt(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	/**
	 * A missing key reads as 0 here and as an empty string in getPrefString, so callers cannot
	 * tell a missing key from a stored default.
	 */
	public static long getPrefLong(String key) {
		return prefs().getLong(key, 0L);
	}

	public static String getPrefString(String key) {
		return prefs().getString(key, "");
	}

	public static void setPrefBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void setPrefInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void setPrefLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void setPrefString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/**
	 * The dialog is built inside the posted Runnable so that it is created on the UI thread; alert
	 * can therefore be called from any thread and returns before the dialog appears, and the OK
	 * button has no listener, so it only dismisses.
	 */
	public static void alert(final String message) {
		final Activity activity = ObjectRegistry.gameActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage(message)
						.setPositiveButton("OK", null)
						.show();
			}
		});
	}

	public static void toast(final String message) {
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ObjectRegistry.context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The market scheme is tried first for an installed store app; if no activity handles it, the
	 * https page is tried for a browser, and if that also fails the call only logs.
	 */
	public static void gotoMarket(String id) {
		Activity activity = ObjectRegistry.gameActivity;
		try {
			activity.startActivity(viewIntent("market://details?id=" + id));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(viewIntent("https://play.google.com/store/apps/details?id=" + id));
			} catch (ActivityNotFoundException e2) {
				DebugLog.e(PixelEngineSettings.TAG, "No activity can open the store page for " + id);
			}
		}
	}

	private static Intent viewIntent(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
