package com.wellelia.pixelengine.InAppPurchase;

/**
 * In-app purchases: the store inventory and the purchase of a SKU.
 */
public class PixelIAP {

	private static Inventory inventory;

	public static Inventory getInventory() {
		return inventory;
	}

	public static void setInventory(Inventory inv) {
		inventory = inv;
	}

	public void buySKU(String sku) {
	}
}
