// Stand-in for Amazon GameCircle's PopUpLocation (the real SDK is not served here): where pop-ups would show.
package com.amazon.ags.api.overlay;

/**
 * Where GameCircle pop-ups show.
 */
public enum PopUpLocation {
	TOP_CENTER, BOTTOM_CENTER
}
