// Stand-in for the Facebook Android SDK's GraphObject (the real SDK is not served here): a graph object over an org.json JSONObject.
package com.facebook.model;

import org.json.JSONObject;

/**
 * An object of the graph. getProperty returns the raw org.json value (a JSONArray for lists).
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();

	Object getProperty(String propertyName);

	final class Factory {

		private Factory() {
		}

		/** Wraps the JSONObject; the result is also a GraphUser. */
		public static GraphObject create(JSONObject json) {
			return new JsonGraphUser(json != null ? json : new JSONObject());
		}

		private static final class JsonGraphUser implements GraphUser {
			private final JSONObject json;

			JsonGraphUser(JSONObject json) {
				this.json = json;
			}

			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}

			@Override
			public Object getProperty(String propertyName) {
				return json.opt(propertyName);
			}

			@Override
			public String getId() {
				return json.optString("id", null);
			}

			@Override
			public String toString() {
				return json.toString();
			}
		}
	}
}
