package com.wellelia.pixelengine.InAppPurchase;

import java.util.HashMap;

/**
 * The store items known to the game, by SKU.
 */
public class Inventory {

	private final HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public void addSkuDetails(SkuDetails d) {
		skuDetails.put(d.getSku(), d);
	}
}
