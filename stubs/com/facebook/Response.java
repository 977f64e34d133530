// Stand-in for the Facebook Android SDK's Response (the real SDK is not served here): the answer of a stand-in Request.
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * The answer to a graph request: a graph object, or an error.
 */
public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "Response: " + (error != null ? error : graphObject);
	}
}
