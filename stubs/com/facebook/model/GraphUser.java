// Stand-in for the Facebook Android SDK's GraphUser (the real SDK is not served here): a user of the in-memory graph.
package com.facebook.model;

/**
 * A user of the graph.
 */
public interface GraphUser extends GraphObject {

	String getId();
}
