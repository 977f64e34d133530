// Stand-in for the Facebook Graph API behind the SDK's Request (the real service is not reached here): a small graph in memory.
package com.facebook;

import android.os.Bundle;

import com.facebook.internal.Utility;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The graph the stand-in Request answers from: the user "me", the friends (at first three: two on
 * Android, one on iOS), the scores of two of them and the scores posted to "me/scores". The app's
 * scores are also asked over HTTP, as GET /<appID>/scores with the session's access token.
 */
public final class FakeGraph {

	public static final String MY_ID = "100001";
	/** Scores posted to "me/scores", by user id. */
	public static final Map<String, Integer> scores = new ConcurrentHashMap<>();
	/** The friends: id, name, device OS and score in the app (null: never played). */
	public static final List<String[]> FRIENDS = new CopyOnWriteArrayList<>(new String[][] {
		{"100002", "Friend Two", "Android", "180"},
		{"100003", "Friend Three", "Android", null},
		{"100004", "Friend Four", "iOS", "95"}});

	private FakeGraph() {
	}

	static Response answer(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		if (session == null || !session.isOpened()) {
			return error("An open session is required to ask the graph");
		}
		try {
			if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
				return answer(user(MY_ID, "Player One"));
			}
			if (httpMethod == HttpMethod.GET && "me/friends".equals(graphPath)) {
				JSONArray friends = new JSONArray();
				for (String[] friend : FRIENDS) {
					JSONArray devices = new JSONArray().put(new JSONObject().put("os", friend[2]));
					friends.put(user(friend[0], friend[1]).put("devices", devices));
				}
				return answer(new JSONObject().put("data", friends));
			}
			if (httpMethod == HttpMethod.POST && "me/scores".equals(graphPath)) {
				scores.put(MY_ID, Integer.parseInt(parameters.getString("score")));
				return answer(new JSONObject().put("success", true));
			}
		} catch (JSONException | NumberFormatException e) {
			return error("Bad request: " + e.getMessage());
		}
		return error("Unknown graph path: " + httpMethod + " " + graphPath);
	}

	/**
	 * The JSON body of an HTTP GET on the graph: for /<appID>/scores, the scores of "me" and the
	 * friends, highest first, as {"data":[{"user":{"id","name"},"score"}]}; else an "error" body.
	 */
	public static JSONObject answerHttp(String method, String path, String accessToken) throws JSONException {
		Session session = Session.getActiveSession();
		if (session == null || accessToken == null || !accessToken.equals(session.getAccessToken())) {
			return httpError("An active access token must be used to query the graph");
		}
		if (!"GET".equals(method) || !path.equals("/" + Utility.getMetadataApplicationId(session.application) + "/scores")) {
			return httpError("Unknown graph path: " + method + " " + path);
		}
		List<JSONObject> rows = new ArrayList<>();
		if (scores.containsKey(MY_ID)) {
			rows.add(new JSONObject().put("user", user(MY_ID, "Player One")).put("score", (int) scores.get(MY_ID)));
		}
		for (String[] friend : FRIENDS) {
			if (friend[3] != null) {
				rows.add(new JSONObject().put("user", user(friend[0], friend[1])).put("score", Integer.parseInt(friend[3])));
			}
		}
		rows.sort((a, b) -> b.optInt("score") - a.optInt("score"));
		return new JSONObject().put("data", new JSONArray(rows));
	}

	private static JSONObject user(String id, String name) throws JSONException {
		return new JSONObject().put("id", id).put("name", name);
	}

	private static JSONObject httpError(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message));
	}

	private static Response answer(JSONObject json) {
		return new Response(GraphObject.Factory.create(json), null);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
