package Facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.widget.WebDialog;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;

/**
 * Facebook helpers: open a Facebook page, and show a Facebook web dialog ("apprequests" or
 * "feed") that ends in a success or a failure callback.
 */
public class FBShare {

	/**
	 * Opens the page in the Facebook app, or in the browser when no app handles "fb://" links.
	 */
	public static void gotoFacbookPage(String id) {
		Activity activity = ObjectRegistry.gameActivity;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id)));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id)));
			} catch (ActivityNotFoundException e2) {
				// Nothing on the device can open the page.
			}
		}
	}

	/**
	 * Shows the dialog on the UI thread. A completion without error and with a non-empty result
	 * calls success; an error or a cancel calls failure. Either callback may be null.
	 * WebDialog.isInvite is reset to false once the dialog completes.
	 */
	public static void showDialogWithoutNotificationBar(final String action, final Bundle params, final GenericCallback success, final GenericCallback failure) {
		final Activity activity = ObjectRegistry.gameActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebDialog dialog = new WebDialog(activity, action, params);
				dialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, Exception error) {
						WebDialog.isInvite = false;
						if (error == null && values != null && !values.isEmpty()) {
							if (success != null) {
								success.doCallback();
							}
						} else if (failure != null) {
							failure.doCallback();
						}
					}
				});
				dialog.show();
			}
		});
	}
}
