/*
 * Holds a store item as read from one billing details row; the three strings are kept as given,
 * without parsing or checks.
 */
package com.wellelia.pixelengine.InAppPurchase;

/**
 * A store item: its SKU, description and formatted price.
 */
public class SkuDetails {

	private final String sku;
	private final String description;
	private final String price;

	public SkuDetails(String sku, String description, String price) {
		this.sku = sku;
		this.description = description;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}
}
