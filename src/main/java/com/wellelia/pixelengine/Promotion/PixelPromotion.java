package com.wellelia.pixelengine.Promotion;

import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Server.GetDataFromServer;
import com.wellelia.pixelengine.Utility.DebugLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the promoted games and their images from the promotion server, and keeps track of the
 * games the player went to try.
 */
public class PixelPromotion {

	public static final String PROMOTION_URL = "http://promo.example/Promotion/list.php";

	public static PromotionList promoList;

	/**
	 * Asks the server for the promotions, loads their images, fills promoList and calls back on
	 * the UI thread. Nothing is called back when the server can't be reached.
	 */
	public static void getPromoAndImagesFromServer(final GenericCallback callback) {
		NameValuePair[] pairs = new NameValuePair[2];
		pairs[0] = new BasicNameValuePair("platform", PixelEngineSettings.Platform.toString());
		pairs[1] = new BasicNameValuePair("game", PixelEngineSettings.GameName);
		new GetDataFromServer(PROMOTION_URL, pairs).execute(new PostDataCallback() {
			@Override
			public void successResponse(final String[] data) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final PromotionList list = readList(data[0]);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (list != null) {
									promoList = list;
									callback.doCallback();
								}
							}
						});
					}
				}).start();
			}

			@Override
			public void failConnectResponse(String error) {
				DebugLog.d(PixelEngineSettings.TAG, "No promotions: " + error);
			}
		});
	}

	/**
	 * The list in a reply such as {"promotions":[{"name":..,"package":..,"message":..,"image":url}]},
	 * with the images loaded; null for a reply that can't be read.
	 */
	static PromotionList readList(String reply) {
		try {
			JSONArray array = new JSONObject(reply).getJSONArray("promotions");
			PromotionList list = new PromotionList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PromotionList.Promotion promotion = new PromotionList.Promotion();
				promotion.name = item.getString("name");
				promotion.packageName = item.getString("package");
				promotion.message = item.optString("message");
				String image = item.optString("image");
				if (image.length() > 0) {
					InputStream in = new URL(image).openStream();
					try {
						promotion.image = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}
				list.add(promotion);
			}
			return list;
		} catch (Exception e) {
			DebugLog.e(PixelEngineSettings.TAG, "Bad promotion list: " + e);
			return null;
		}
	}

	/**
	 * Opens the store page of a promoted game and remembers that the player went to try it.
	 */
	public static void tryPromotion(PromotionList.Promotion promotion) {
		PixelHelper.setPrefBoolean("promoTried_" + promotion.packageName, true);
		PixelHelper.gotoMarket(promotion.packageName);
	}

	/**
	 * Hands each tried game that is now installed to the callback, once per game.
	 */
	public static void checkInstalls(PromotionList list, StringCallback onInstalled) {
		if (list == null) {
			return;
		}
		PackageManager packageManager = ObjectRegistry.context.getPackageManager();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).packageName;
			if (!PixelHelper.getPrefBoolean("promoTried_" + name, false) || PixelHelper.getPrefBoolean("promoRewarded_" + name, false)) {
				continue;
			}
			try {
				packageManager.getPackageInfo(name, 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			PixelHelper.setPrefBoolean("promoRewarded_" + name, true);
			onInstalled.doCallback(name);
		}
	}
}
