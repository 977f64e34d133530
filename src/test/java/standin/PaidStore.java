package standin;

/** Test-only switch of the billing stand-in: makes its purchases answer paid. */
public final class PaidStore {

	private PaidStore() {
	}

	public static void answerPaid() {
		StoreBilling.paid = true;
	}
}
