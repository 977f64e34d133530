// Stand-in for the Facebook Android SDK's WebDialog (the real SDK is not served here): dialogs are recorded and complete as sent.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FakeGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Facebook web dialog ("apprequests" or "feed"). show() records it in {@link #shown} and then
 * completes on the main thread as if the user sent it.
 */
public class WebDialog {

	/** Set by the game before an invite with suggestions; recorded with the dialog. */
	public static boolean isInvite = false;
	/** Text the game offers for a feed post. */
	public static String message;
	/** Every dialog shown, in order. */
	public static final List<WebDialog> shown = Collections.synchronizedList(new ArrayList<WebDialog>());

	public interface OnCompleteListener {
		void onComplete(Bundle values, Exception error);
	}

	public final String action;
	public final Bundle params;
	public final boolean invite;
	private OnCompleteListener listener;

	public WebDialog(Context context, String action, Bundle params) {
		this.action = action;
		this.params = params != null ? new Bundle(params) : new Bundle();
		this.invite = isInvite;
	}

	public WebDialog setOnCompleteListener(OnCompleteListener onCompleteListener) {
		listener = onCompleteListener;
		return this;
	}

	public void show() {
		shown.add(this);
		final int number = shown.size();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				if ("apprequests".equals(action)) {
					String to = params.getString("to", params.getString("suggestions", ""));
					values.putString("request", String.valueOf(1000 + number));
					values.putString("to", to);
				} else if ("feed".equals(action)) {
					values.putString("post_id", FakeGraph.MY_ID + "_" + number);
				}
				if (listener != null) {
					listener.onComplete(values, null);
				}
			}
		});
	}
}
