// Stand-in for the Facebook Android SDK's HttpMethod (the real SDK is not served here): the method of a stand-in Request.
package com.facebook;

/**
 * The HTTP method of a graph request.
 */
public enum HttpMethod {
	GET, POST
}
