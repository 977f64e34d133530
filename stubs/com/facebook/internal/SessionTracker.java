// Stand-in for the Facebook Android SDK's internal SessionTracker (the real SDK is not served here): holds a session, else gives the active one.
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

/**
 * Tracks a session: the one given, or else the active session. The stand-in does not use the
 * callback.
 */
public class SessionTracker {

	private Session session;

	public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
		this.session = session;
	}

	public Session getSession() {
		return session != null ? session : Session.getActiveSession();
	}

	public void setSession(Session newSession) {
		session = newSession;
	}
}
