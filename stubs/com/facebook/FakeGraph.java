// Stand-in for the Facebook Graph API behind the SDK's Request (the real service is not reached here): a small graph in memory.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The graph the stand-in Request answers from: the user "me", three friends (two on Android, one
 * on iOS) and the scores posted to "me/scores".
 */
public final class FakeGraph {

	public static final String MY_ID = "100001";
	/** Scores posted to "me/scores", by user id. */
	public static final Map<String, Integer> scores = new ConcurrentHashMap<>();

	private FakeGraph() {
	}

	static Response answer(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		if (session == null || !session.isOpened()) {
			return error("An open session is required to ask the graph");
		}
		try {
			if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
				return answer(new JSONObject().put("id", MY_ID).put("name", "Player One"));
			}
			if (httpMethod == HttpMethod.GET && "me/friends".equals(graphPath)) {
				JSONArray friends = new JSONArray()
						.put(friend("100002", "Friend Two", "Android"))
						.put(friend("100003", "Friend Three", "Android"))
						.put(friend("100004", "Friend Four", "iOS"));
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

	private static JSONObject friend(String id, String name, String os) throws JSONException {
		JSONArray devices = new JSONArray().put(new JSONObject().put("os", os));
		return new JSONObject().put("id", id).put("name", name).put("devices", devices);
	}

	private static Response answer(JSONObject json) {
		return new Response(GraphObject.Factory.create(json), null);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
