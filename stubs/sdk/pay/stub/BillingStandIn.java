/*
 * Stand-in for the payment service, which this build does not have: a payment answers unpaid,
 * unless a test has set it paid with setPaid.
 */
package pay.stub;

public class BillingStandIn {
	private static boolean paid;

	/** Used only by tests. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** True when a test has set it paid. */
	public static boolean pay(String amount) {
		return paid;
	}
}
