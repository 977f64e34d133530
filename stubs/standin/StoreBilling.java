// Stand-in for the store's billing service (not served here): it lists the candy packs and answers
// every purchase unpaid; only test code, in this package, can set it to paid.
package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * The packs are listed per store, as the stores would describe them to the game.
 */
public class StoreBilling {

	public interface SkuListener {
		/** Each row: sku, description, price. */
		void onSkuDetails(String[][] details);
	}

	public interface PurchaseListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	private static final String[][] ANDROID = {
		{"candy_pack_1", "10,000 candy", "$0.99"},
		{"candy_pack_2", "25,000 candy", "$1.99"},
		{"candy_pack_3", "50,000 candy", "$2.99"},
	};
	private static final String[][] NOOK = {
		{"candy_pack_1", "20,000 candy", "$1.99"},
		{"candy_pack_2", "50,000 candy", "$2.99"},
		{"candy_pack_3", "100,000 candy", "$3.99"},
	};

	static boolean paid;
	public static int purchaseRequests;

	public static void querySkuDetails(String store, final SkuListener listener) {
		final String[][] details = "nook".equals(store) ? NOOK : ANDROID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSkuDetails(details);
			}
		});
	}

	public static void purchase(final String sku, final PurchaseListener listener) {
		purchaseRequests++;
		final boolean answer = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(sku, answer);
			}
		});
	}
}
