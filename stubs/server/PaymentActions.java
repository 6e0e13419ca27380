/* Stand-in server actions for issue 11: payments and the payment page (a billing stand-in: unpaid unless a test sets it). */
package server;

class PaymentActions {
	static void register(StubServer server) {
	}
}
