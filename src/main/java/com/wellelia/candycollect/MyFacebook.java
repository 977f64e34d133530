/*
 * Wraps the Facebook Android SDK's static Session API in one static holder that the game uses to
 * log in, post and read scores, send invites, share a feed post and gather friends who use
 * Android. onCreate has to run first, because it stores the activity and app id that login,
 * getScore, inviteFriends and getWritePermissions read, and it reopens a cached session. login
 * opens a read session through openForRead, then setCurrentUser and the publish-permission check
 * update the shared static fields. inviteFriends and promoteGame chain login, getAndroidFriends
 * and a web dialog, and Global.resultScreen is told after each status change.
 */
package com.wellelia.candycollect;

import Facebook.FBShare;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFacebook {
	/**
	 * Filled only by the me request in setCurrentUser, so it stays null until that request
	 * completes or when it fails.
	 */
	static public GraphUser currentUser;
	/**
	 * Set to true by onCreate and by login once a session is open; nothing shown here sets it back
	 * to false.
	 */
	static public boolean isLoggedIn = false;
	static public boolean hasPublishPermission = false;
	/**
	 * Element 0 is the permission name checked against the session's granted permissions in
	 * onCreate and login.
	 */
	static public List<String> publishPermissions = Arrays.asList("publish_actions");
    static public List<String> readPermissions = Arrays.asList("user_games_activity", "friends_games_activity");
    static public List<GraphUser> friendsList;
	
	static public List<GraphObject> androidFriendsList;
	static private String appID;
	static private Activity mainActivity; 
	static public UiLifecycleHelper fbUiLifecycleHelper;
	/**
	 * Comma-separated ids of friends with an Android device, built by getAndroidFriends; once
	 * non-empty it acts as a cache that skips the friends request.
	 */
	static public String suggestedFriends;
	static public void onCreate(Bundle savedInstanceState) {
		// ObjectRegistry.context must be an Activity here, or the cast throws before anything else
		// is set up.
		mainActivity = (Activity)ObjectRegistry.context;
		
		appID = Utility.getMetadataApplicationId(mainActivity);
		// The status callback runs on every session state change and only refreshes the result
		// screen when one exists.
		fbUiLifecycleHelper = new UiLifecycleHelper(mainActivity, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (Global.resultScreen != null) {
					Global.resultScreen.facebookStatusChanged();
				}
			}
		});
		
		fbUiLifecycleHelper.onCreate(savedInstanceState);
		
		// Reopens a session from a cached token without showing login UI; the flags and user data
		// below are set only when that session comes back opened.
		Session session = Session.openActiveSessionFromCache(mainActivity);
		if (session != null && session.isOpened()) {
			
			setCurrentUser(session);
			getAndroidFriends(new GenericCallback() {
				@Override
				public void doCallback() {
					if (Global.resultScreen != null) {
						Global.resultScreen.facebookStatusChanged();
					}
				}
			});
			// A session from the cache may already hold the publish grant, so hasPublishPermission
			// is restored without asking again.
			List<String> permissions = session.getPermissions();
			if (permissions.contains(publishPermissions.get(0))) {
				hasPublishPermission = true;
			}
			isLoggedIn = true;
		}
	}
	
	static public void gotoFacebookPage() {
		FBShare.gotoFacbookPage("123456789012345");
	}
	
	/**
	 * Posts the score to me/scores as a decimal string, e.g. 1500 becomes "1500", and reports
	 * through success or failure from the request callback.
	 */
	static public void submitScore(int score, final GenericCallback success, final GenericCallback failure) {
		Bundle fbParams = new Bundle();
		fbParams.putString("score", "" + score);

		// The request is built before the session check so the same object can be run from the
		// open callback, on the session that opened.
		final Request postScoreRequest =new Request(Session.getActiveSession(), "me/scores", fbParams, HttpMethod.POST, new Request.Callback() {
			@Override public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					DebugLog.e(PixelEngineSettings.TAG, "Posting Score to Facebook failed: " + error.getErrorMessage());
					if (failure != null) {
						failure.doCallback();
					}
				} else {
					DebugLog.i(PixelEngineSettings.TAG, "Score posted successfully to Facebook");
					if (success != null) {
						success.doCallback();
					}
				}
			}
		});
		// With no open session, login UI is allowed and the callback removes itself on the first
		// opened state, so the score is posted once and later state changes do not repost it.
		if(!Session.getActiveSession().isOpened()) {
			Session.StatusCallback callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if(session.isOpened()) {
						session.removeCallback(this);
						postScoreRequest.setSession(session);
						postScoreRequest.executeAsync();
					}
				}
			};

			Session.openActiveSession((Activity)ObjectRegistry.context, true, callback);
		} else {
			((Activity)ObjectRegistry.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					postScoreRequest.executeAsync();
				}});
		}
	
	}
	
	/**
	 * Receives the "data" array of the scores response, or a plain failure signal.
	 */
	public static abstract class JSONCallback {
		public abstract void onSuccess(JSONArray scores);
		public abstract void onFailure();
	}
	
	/**
	 * The request and both callbacks run on the AsyncTask's background thread, so any UI work in a
	 * JSONCallback has to be posted to the UI thread by the caller.
	 */
	static public void getScore(final JSONCallback callback) {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					final String accessToken = Session.getActiveSession().getAccessToken();
					HttpClient client = new DefaultHttpClient();
					// The access token goes into the query string as it is, and appID comes from
					// onCreate.
					String getURL = "https://graph.facebook.com/"+appID+"/scores?access_token=" + accessToken;
					HttpGet get = new HttpGet(getURL);
					HttpResponse responseGet = client.execute(get);
					HttpEntity resEntityGet = responseGet.getEntity();
					String response = EntityUtils.toString(resEntityGet);
					if(!response.equals(null)){
						DebugLog.e("MyFacebook", response);
						JSONObject jsonResponse = new JSONObject(response);
						// A body that is not JSON or lacks "data" throws, and the catch below
						// reports onFailure; an exception thrown inside onSuccess is caught the
						// same way, so onFailure can follow onSuccess.
						JSONArray array = jsonResponse.getJSONArray("data");
						callback.onSuccess(array);
						DebugLog.e("MyFacebook", "ALL GOOD4.5");

					}
					else{
						callback.onFailure();
					}
				} catch (Exception ex) {
					DebugLog.e("MyFacebook", ex.toString());
					callback.onFailure();
				}
				return null;
			} 
		}.execute(null, null);
	}
	
	
	
	/**
	 * With a null id the dialog lets the user pick among friends who do not use the app, using the
	 * cached suggestions; with an id, "to" addresses that one user and no suggestions are added.
	 */
	static public void inviteFriends(final String id, final GenericCallback successPosted) {
		final int highScore = ((Database)ObjectRegistry.gameDatabase).getHighScore();
		
		final Bundle params = new Bundle();

		params.putString("title", "Invite Friends");
		params.putString("app_id", appID);
		params.putString("message", "Can you beat my high score of " + highScore + " points?");
		// Restricts the request dialog's list to friends who do not use the app yet.
		params.putString("filters", "app_non_users");
		params.putBoolean("frictionlessRequests", true);

		if(id != null) {
			params.putString("to", id);
		}
		login(new GenericCallback() {
			@Override
			public void doCallback() {
				getAndroidFriends(new GenericCallback() {
					@Override
					public void doCallback() {
						// Suggestions are added only when no recipient was given and
						// getAndroidFriends found at least one Android friend.
						if (id == null) {
							if (suggestedFriends!= null && suggestedFriends.length() > 0) {
								params.putString("suggestions", suggestedFriends);
								WebDialog.isInvite = true;
							}
								
						}
						FBShare.showDialogWithoutNotificationBar("apprequests", params, successPosted, null);
						
						if (Global.resultScreen != null) {
							Global.resultScreen.facebookStatusChanged();
						}
					}
				});
				
				// The result screen is refreshed once right after login and again from the friends
				// callback, which can run later or synchronously when suggestions are cached.
				if (Global.resultScreen != null) {
					Global.resultScreen.facebookStatusChanged();
				}
			}
		}, 
		null);
	}
	
	/**
	 * Opens a feed dialog sharing the game with the player's high score; a completed post sets the
	 * "facebookShared" preference and grants Global.SHARING_DOTS dots.
	 */
	private static void promoteGame() {
		final int highScore = ((Database)ObjectRegistry.gameDatabase).getHighScore();
		final int numLevels = ((Database)ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();
		
		final Bundle params = new Bundle();
				
		params.putString("name", "Glow Dots");
		params.putString("caption", "Connect dots with your finger!");
		params.putString("description", "Connect circles and make loops to score points. Can you beat my high score of "+ highScore+ " points?");
		params.putString("picture", "http://www.gamestudio.example/Promotion/facebook/glowdots.png");
		params.putString("link", "http://www.gamestudio.example/Promotion/go.php?game=glowdots");
		final GenericCallback successPosted = new GenericCallback() {

			@Override
			public void doCallback() {
				
				PixelHelper.setPrefBoolean("facebookShared", true);
				PixelHelper.alert("Thanks for sharing!\nYou've earned " + Global.SHARING_DOTS + " points.");
				((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.SHARING_DOTS);
				// The prefilled message is cleared after a post, so a random text chosen below
				// does not carry into a later dialog.
				WebDialog.message = "";
				Global.updateDots();
				
			}};
		// Case 0 clears the prefilled message, cases 1 and 2 set a high-score or games-played
		// text, and any other value leaves WebDialog.message unchanged.
		int msgRandom = com.wellelia.pixelengine.Utility.Utility.getRandomInt(0, 3);
		switch(msgRandom) {
		case 0: WebDialog.message = ""; break;
		case 1: WebDialog.message = "Connect circles and make loops to score points. Can you beat my high score of "+ highScore+ " cirlces?"; break;
		case 2: WebDialog.message = "Connect circles and make loops to score points. I\\'ve already played "+ numLevels+ " games!"; break;
		default: break;
		}

		login(new GenericCallback() {
			@Override
			public void doCallback() {
				FBShare.showDialogWithoutNotificationBar("feed", params, successPosted, null);
				getAndroidFriends(new GenericCallback() {
					@Override
					public void doCallback() {
						if (Global.resultScreen != null) {
							Global.resultScreen.facebookStatusChanged();
						}
					}
				});
				if (Global.resultScreen != null) {
					Global.resultScreen.facebookStatusChanged();
				}
			}
		}, 
		null);
	}
	/**
	 * Calls success synchronously when the active session is already open; otherwise it opens one
	 * for read and calls success from the open callback, after currentUser and the permission
	 * flags are updated.
	 */
	static public void login(final GenericCallback success, final GenericCallback failure) {
		try {
			final Session activeSession = Session.getActiveSession();
			if (activeSession != null && activeSession.isOpened()) {
				success.doCallback();
			} else {
				SessionTracker sessionTracker = new SessionTracker(ObjectRegistry.context, null, null, false);
				Session session = sessionTracker.getSession();
		        // A missing or closed session is replaced by a new one built with appID and made
		        // active, because openForRead works only on the active session.
		        if (session == null || session.getState().isClosed()) {
		            sessionTracker.setSession(null);
		            session = new Session.Builder(ObjectRegistry.context).setApplicationId(appID).build();
		            Session.setActiveSession(session);
		        }

		        final Session sessionCB = session;

				openForRead(readPermissions, new GenericCallback() {
					@Override
					public void doCallback() {
						// sessionCB is the session chosen above, so the flags are set only when
						// that session itself has opened.
						if (sessionCB.isOpened()) {
							setCurrentUser(sessionCB);
							isLoggedIn = true;
							List<String> permissions = sessionCB.getPermissions();
							if (permissions.contains(publishPermissions.get(0))) {
								hasPublishPermission = true;
							}
							if (success != null) {
								success.doCallback();
							}
						}
					}
				}, failure);
			}
		} catch (Exception e1) {
			DebugLog.e("MyFacebook", e1.toString());
			if (failure != null) {
				failure.doCallback();
			}
		}

	}
	
	
	/**
	 * Sets hasPublishPermission to match the outcome before passing control to the caller's
	 * callback.
	 */
	public static void getPublishPermissions(final GenericCallback success, final GenericCallback failure) {
		getWritePermissions(publishPermissions, 
		new GenericCallback() {
			@Override
			public void doCallback() {
				hasPublishPermission = true;
				if (success != null) {
					success.doCallback();
				}
			}
		}, new GenericCallback() {
			@Override
			public void doCallback() {
				hasPublishPermission = false;
				if (failure != null) {
					failure.doCallback();
				}
			}
		});
	}
	
	/**
	 * Success fires only on OPENED_TOKEN_UPDATED, the state reached when the grant refreshes the
	 * token. The callback then leaves the session, so later token updates do not fire it again.
	 * Failure runs only when there is no active session, not when the user declines.
	 */
	public static void getWritePermissions(List<String> permissions , final GenericCallback success, final GenericCallback failure) {
		Session session = Session.getActiveSession();
		if (session != null) {
			Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(mainActivity, permissions);
	
			// SSO_WITH_FALLBACK tries the installed Facebook app first and falls back to a web
			// login.
			reauthRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			session.addCallback(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					DebugLog.e(PixelEngineSettings.TAG, "SESSION: " + state);
					if (state == SessionState.OPENED_TOKEN_UPDATED) {
						session.removeCallback(this);
						if (success != null) {
							success.doCallback();
						}
					}
				}
			});
			
					
			// The callback is registered before the request, so the token-update state cannot
			// arrive before it is listening.
			session.requestNewPublishPermissions(reauthRequest);
		} else {
			if (failure != null) {
				failure.doCallback();
			}
		}
	}
	
	/**
	 * Opens the closed active session with the given read permissions, calls success synchronously
	 * when it is already open, and calls failure when there is no active session.
	 */
	static private void openForRead(List<String> permissions, final GenericCallback success, final GenericCallback failure) {
		Session session = Session.getActiveSession();
		if (session != null && !session.isOpened()) {
			Session.OpenRequest openRequest = new Session.OpenRequest((Activity) ObjectRegistry.context);

			if (openRequest != null) {
				// The EVERYONE audience is the default visibility the SDK asks for on publish
				// grants made through this session.
				openRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
			    openRequest.setPermissions(permissions);

			    openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			    openRequest.setCallback(new Session.StatusCallback() {
			        @Override
			        public void call(Session session, SessionState state, Exception exception) {
			        	DebugLog.e(PixelEngineSettings.TAG, "SESSION: " + state);
			        	// Success runs on the first opened state and the callback then removes
			        	// itself, so later transitions such as token updates do not call it again.
			        	if (state.isOpened()) {
		        			if (success != null) {
								success.doCallback();
			        		}
			        		session.removeCallback(this);
			        	}
			        }
			    });
		        session.openForRead(openRequest);
			}
		} else if (session != null && session.isOpened()) {
			success.doCallback();
		} else {
			DebugLog.e("MyFacebook", "Session already opened");
			if (failure != null) {
				failure.doCallback();
			}
		}
	}
	
	/**
	 * Starts the me request only when no user is stored yet; on error currentUser stays null, so a
	 * later call requests it again.
	 */
	static protected void setCurrentUser(Session currentSession) {
		if (currentUser == null) {
			final Request meRequest = Request.newMeRequest(currentSession,new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						DebugLog.e(PixelEngineSettings.TAG, error.toString());
					} else {
						currentUser = user;
					}
				}
			});
			((Activity)ObjectRegistry.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					meRequest.executeAsync();
				}});
		}
	}
	
	/**
	 * Returns the cached suggestions at once, calling success synchronously, when an earlier fetch
	 * found any. Otherwise it needs a non-null active session and calls success only from the
	 * request callback, also on error or an empty friend list, with no suggestions then. Nothing
	 * is called if the active session changed meanwhile.
	 */
	static public void getAndroidFriends(final GenericCallback success) {
		if (suggestedFriends != null 
			&& suggestedFriends.length() > 0) {
				success.doCallback();
		} else {
		
			
			final Session session = Session.getActiveSession();

			// When the session is not open, no request is made and success is never called.
			if (session.getState().isOpened()) {
			
				Request friendDevicesGraphPathRequest = Request.newGraphPathRequest(session, "me/friends", new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							DebugLog.e(PixelEngineSettings.TAG, error.toString());
							if (success != null) {
								success.doCallback();
							}
						} else if (session == Session.getActiveSession()
									&& response != null) {
							
							JSONArray dataArray = (JSONArray) response.getGraphObject().getProperty("data");
							
							if (dataArray.length() > 0) {
								//found friends
								androidFriendsList = new ArrayList<GraphObject>();
								suggestedFriends = "";
								for (int i = 0; i < dataArray.length(); ++i) {
									
									
									final JSONObject currentUser = dataArray.optJSONObject(i);
									if (currentUser != null) {
										JSONArray currentUserDevices = currentUser.optJSONArray("devices");
										if (currentUserDevices != null) {
											for (int j = 0; j < currentUserDevices.length(); ++j) {
												JSONObject currentUserDevice = currentUserDevices.optJSONObject(j);
												if (currentUserDevice != null) {
													String currentUserDeviceOS = currentUserDevice.optString("os");
													if (currentUserDeviceOS != null
														&& currentUserDeviceOS.equals("Android")) {
														final GraphObject friend = GraphObject.Factory.create(currentUser);
														androidFriendsList.add(friend);
														// A friend with several Android devices is added
														// once, e.g. ids 11 and 22 with two devices for
														// 22 give "11,22".
														suggestedFriends += currentUser.optString("id") +",";
														break;
													}
												}
											}
										}
									}
								}
								
								// drop the trailing comma
								if (suggestedFriends != null && suggestedFriends.length() > 1)
									suggestedFriends = suggestedFriends.substring(0,suggestedFriends.length() - 1);
								
								DebugLog.e("myfacebook", suggestedFriends);
								if (success != null) {
									success.doCallback();
								}
								DebugLog.i(PixelEngineSettings.TAG, response.toString());
							} else if (success != null) {
								success.doCallback();
							}
						}
		             }          
		             
		        });
				
				Bundle extraParamsBundle = new Bundle();
				// The devices field is requested because the loop above keeps only friends that
				// report a device with os "Android".
				extraParamsBundle.putString("fields", "name,devices, picture");

				friendDevicesGraphPathRequest.setParameters(extraParamsBundle);
				friendDevicesGraphPathRequest.executeAsync();
			}
		}
	}
	
	
	/**
	 * Fills friendsList asynchronously with each friend's id, name and picture, replacing the
	 * previous list when the request completes; nothing is requested when the session is not open.
	 */
	static protected void getFriends() {
		Session session = Session.getActiveSession();

		if (session.getState().isOpened()) {
			Request friendRequest = Request.newMyFriendsRequest(session,new Request.GraphUserListCallback() {
				@Override
				public void onCompleted(List<GraphUser> users, Response response) {
					friendsList = users;
					DebugLog.i(PixelEngineSettings.TAG, response.toString());
				}
			});
			Bundle params = new Bundle();
			params.putString("fields", "id, name, picture");
			friendRequest.setParameters(params);
			friendRequest.executeAsync();
		}
	}
}
