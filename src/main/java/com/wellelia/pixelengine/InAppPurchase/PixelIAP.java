package com.wellelia.pixelengine.InAppPurchase;

import com.wellelia.pixelengine.PixelEngineSettings;

import standin.StoreBilling;

/**
 * In-app purchases through the store's billing service: the packs the store offers, and the
 * purchase of one. A paid pack hands the amount its description names to the listener.
 */
public class PixelIAP {

	public interface PurchaseListener {
		void onPurchased(String sku, int amount);

		void onNotPurchased(String sku);
	}

	private static Inventory inventory;
	private final PurchaseListener listener;

	public PixelIAP(PurchaseListener listener) {
		this.listener = listener;
		StoreBilling.querySkuDetails(PixelEngineSettings.Platform.toString(), new StoreBilling.SkuListener() {
			@Override
			public void onSkuDetails(String[][] details) {
				Inventory offered = new Inventory();
				for (String[] row : details) {
					offered.addSkuDetails(new SkuDetails(row[0], row[1], row[2]));
				}
				inventory = offered;
			}
		});
	}

	public static Inventory getInventory() {
		return inventory;
	}

	public void buySKU(String sku) {
		StoreBilling.purchase(sku, new StoreBilling.PurchaseListener() {
			@Override
			public void onPurchaseFinished(String sku, boolean paid) {
				SkuDetails details = inventory == null ? null : inventory.getSkuDetails(sku);
				if (paid && details != null) {
					listener.onPurchased(sku, amountOf(details));
				} else {
					listener.onNotPurchased(sku);
				}
			}
		});
	}

	/**
	 * The number in a description such as "25,000 candy".
	 */
	static int amountOf(SkuDetails details) {
		return Integer.parseInt(details.getDescription().replaceAll("[^0-9]", ""));
	}
}
