// Stand-in for the Facebook Android SDK's FacebookRequestError (the real SDK is not served here): the error of a stand-in Request.
package com.facebook;

/**
 * Why a graph request failed.
 */
public final class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
