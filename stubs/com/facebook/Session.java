// Stand-in for the Facebook Android SDK's Session (the real SDK is not served here): sessions open when asked, in memory.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A login session that opens at once with the permissions asked for, without any login UI. Each
 * state change is reported later on the main thread to the added callbacks and, while this is the
 * active session, to the resumed UiLifecycleHelpers.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final AtomicInteger tokens = new AtomicInteger();
	private static volatile Session activeSession;
	private static volatile Session cachedSession;
	/** Callbacks of the resumed UiLifecycleHelpers: they follow whichever session is active. */
	static final List<StatusCallback> activeSessionCallbacks = new CopyOnWriteArrayList<>();

	// Copy-on-write lists: callbacks are notified over a snapshot, so they may remove themselves.
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<>();
	private final List<String> permissions = new CopyOnWriteArrayList<>();
	private volatile SessionState state = SessionState.CREATED;
	private volatile String accessToken;
	/** The application the session belongs to: the cache only serves the same one. */
	final Context application;

	private Session(Context context) {
		application = context != null ? context.getApplicationContext() : null;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes active and returns the session last opened by this application; null when none was. */
	public static Session openActiveSessionFromCache(Context context) {
		Session cached = cachedSession;
		if (cached != null && cached.application != context.getApplicationContext()) {
			cached = null;
		}
		if (cached != null) {
			setActiveSession(cached);
		}
		return cached;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (callback != null) {
			session.addCallback(callback);
		}
		session.open(null);
		return session;
	}

	public void openForRead(OpenRequest openRequest) {
		if (openRequest.callback != null) {
			addCallback(openRequest.callback);
		}
		open(openRequest.permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: new permissions need an open session");
		}
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public List<String> getPermissions() {
		return new ArrayList<>(permissions);
	}

	/** A made-up token while the session is open, else null. */
	public String getAccessToken() {
		return isOpened() ? accessToken : null;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void open(List<String> requested) {
		if (requested != null) {
			permissions.addAll(requested);
		}
		accessToken = "STANDIN-TOKEN-" + tokens.incrementAndGet();
		cachedSession = this;
		changeState(SessionState.OPENED);
	}

	private void changeState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : callbacks) {
					callback.call(Session.this, newState, null);
				}
				if (activeSession == Session.this) {
					for (StatusCallback callback : activeSessionCallbacks) {
						callback.call(Session.this, newState, null);
					}
				}
			}
		});
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/** The stand-in needs no application id. */
		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(context);
		}
	}

	public static final class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions = new ArrayList<>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissionList) {
			permissions = new ArrayList<>(permissionList);
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissionList) {
			permissions = new ArrayList<>(permissionList);
		}

		public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}
	}
}
