// Stand-in for the Giftiz SDK (the real SDK is not served here): records missions and button clicks, and keeps the button status.
package com.purplebrain.giftiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Giftiz rewards. A completed mission puts a badge on the button; a click takes it off. Each status
 * change tells the delegate on the main thread.
 */
public class GiftizSDK {

	/** How many missions were completed. */
	public static volatile int missionsCompleted;

	public static synchronized void missionComplete(Activity activity) {
		missionsCompleted++;
		Inner.setButtonStatus(Inner.GiftizButtonStatus.ButtonBadge);
	}

	public static class Inner {

		public interface ButtonNeedsUpdateDelegate {
			void buttonNeedsUpdate();
		}

		public enum GiftizButtonStatus {
			ButtonInvisible, ButtonNaked, ButtonBadge, ButtonWarning
		}

		/** How many times the button was clicked. */
		public static volatile int clicks;
		private static volatile GiftizButtonStatus status = GiftizButtonStatus.ButtonNaked;
		private static volatile ButtonNeedsUpdateDelegate delegate;

		public static synchronized void buttonClicked(Activity activity) {
			clicks++;
			setButtonStatus(GiftizButtonStatus.ButtonNaked);
		}

		public static GiftizButtonStatus getButtonStatus(Activity activity) {
			return status;
		}

		public static void setButtonNeedsUpdateDelegate(ButtonNeedsUpdateDelegate buttonNeedsUpdateDelegate) {
			delegate = buttonNeedsUpdateDelegate;
		}

		static void setButtonStatus(GiftizButtonStatus newStatus) {
			if (status == newStatus) {
				return;
			}
			status = newStatus;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ButtonNeedsUpdateDelegate current = delegate;
					if (current != null) {
						current.buttonNeedsUpdate();
					}
				}
			});
		}
	}
}
