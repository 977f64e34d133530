/*
 * Counts requests in the preference "promoReqCount", so the count carries over between sessions;
 * requestAd runs the install check, then shows the dialog once the count reaches interval and
 * resets it to zero. The dialog is built on the UI thread with one clickable row per game. The
 * dialog field is assigned only when show finishes building, and the row click listeners read it
 * from there.
 */
package com.wellelia.pixelengine.Promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;

/**
 * The dialog that lists the promoted games. requestAd shows it once the given number of requests
 * has been counted since it last showed, unless it is disabled; picking a game opens its store
 * page, and a tried game found installed later is handed to the callback once.
 */
public class PromotionDialog {

	/**
	 * Static, so it switches off requestAd for every instance; while set, even the install check
	 * is skipped.
	 */
	private static boolean disabled;

	private final PromotionList list;
	private final StringCallback onInstalled;
	private final int interval;
	private final float textSize;
	private final String message;
	private AlertDialog dialog;

	public PromotionDialog(PromotionList list, StringCallback onInstalled, int interval, float textSize, String message) {
		this.list = list;
		this.onInstalled = onInstalled;
		this.interval = interval;
		this.textSize = textSize;
		this.message = message;
	}

	public static void disableDialog() {
		disabled = true;
	}

	public static void enableDialog() {
		disabled = false;
	}

	/**
	 * Counting is separate from requestAd: the caller decides what a request is, and requestAd
	 * only compares the stored count against interval.
	 */
	public void incrementReqCount() {
		PixelHelper.setPrefInt("promoReqCount", PixelHelper.getPrefInt("promoReqCount", 0) + 1);
	}

	public void requestAd() {
		if (disabled) {
			return;
		}
		// The install check runs before the list and count tests, so tried games that are now
		// installed are handed to the callback even when the dialog does not show.
		PixelPromotion.checkInstalls(list, onInstalled);
		// With interval 3: a stored count of 2 returns and keeps the count; a count of 3 falls
		// through. With a null or empty list the count keeps growing and is not reset.
		if (list == null || list.size() == 0 || PixelHelper.getPrefInt("promoReqCount", 0) < interval) {
			return;
		}
		// The count is reset before the dialog is posted, so another requestAd arriving before it
		// appears fails the count test instead of showing a second dialog.
		PixelHelper.setPrefInt("promoReqCount", 0);
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	private void show() {
		Activity activity = ObjectRegistry.gameActivity;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(24, 24, 24, 24);
		TextView text = new TextView(activity);
		text.setText(message);
		text.setTextSize(textSize * 1.5f);
		content.addView(text);
		for (int i = 0; i < list.size(); i++) {
			final PromotionList.Promotion promotion = list.get(i);
			LinearLayout row = new LinearLayout(activity);
			row.setPadding(0, 12, 0, 12);
			if (promotion.image != null) {
				ImageView image = new ImageView(activity);
				image.setImageBitmap(promotion.image);
				row.addView(image, new LinearLayout.LayoutParams(96, 96));
			}
			TextView name = new TextView(activity);
			// The game's message goes on a second line only when it is non-empty; message must not
			// be null here, and readList fills it with optString.
			name.setText(promotion.name + (promotion.message.length() > 0 ? "\n" + promotion.message : ""));
			name.setTextSize(textSize * 1.25f);
			name.setTextColor(Color.rgb(0, 114, 150));
			name.setPadding(16, 0, 0, 0);
			row.addView(name);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The click can only happen after show has assigned the dialog field, so
					// dismiss always has a dialog to close.
					dialog.dismiss();
					PixelPromotion.tryPromotion(promotion);
				}
			});
			content.addView(row);
		}
		dialog = new AlertDialog.Builder(activity).setView(content).setNegativeButton("Close", null).show();
	}
}
