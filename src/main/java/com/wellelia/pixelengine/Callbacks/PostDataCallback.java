package com.wellelia.pixelengine.Callbacks;

/**
 * Receives the outcome of a server request: the reply body as data[0], or the failure.
 */
public interface PostDataCallback {

	void successResponse(String[] data);

	void failConnectResponse(String error);
}
