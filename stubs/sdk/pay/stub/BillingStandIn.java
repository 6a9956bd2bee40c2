package pay.stub;

/**
 * Stands in for the payment service, which this build does not have. A payment answers unpaid,
 * unless a test has set it paid with setPaid.
 */
public class BillingStandIn {
	private static boolean paid;

	/** Used only by tests. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** Pays the amount; true when paid. */
	public static boolean pay(String amount) {
		return paid;
	}
}
