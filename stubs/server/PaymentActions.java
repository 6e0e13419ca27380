/* Stand-in server actions: payments and the payment page (a billing stand-in: unpaid unless a test sets it). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActions {
	/** The payment page: it defines the callFromActivity(str) the app calls with the card data, and charges nothing. */
	private static final String PAGE = "<!DOCTYPE html><html><head><title>Payment</title><script>\n"
			+ "function callFromActivity(str) {\n"
			+ "  var card = JSON.parse(str);\n"
			+ "  document.getElementById('state').textContent = 'Payment ' + card.pId + ' of $' + card.amount + ' not charged: this stand-in leaves it unpaid.';\n"
			+ "}\n</script></head><body><p id=\"state\">Waiting for the card details.</p></body></html>";

	static void register(StubServer server) {
		// the user's payments (payments -> <userId>), none for an unknown user
		server.action("getPaymentList", r -> list(payments(server).optJSONArray(r.optString("userId"))));
		server.action("getPaymentListById", r -> {
			JSONObject payment = find(server, r.optInt("paymentId"));
			return payment == null ? new JSONObject().put("resultCode", "1") : list(new JSONArray().put(payment));
		});
		server.route("/api/paymentpush/payment_interface.php", r -> PAGE);
	}

	/** A test's own call, standing in for the billing service: the payment is paid under this confirmation number. */
	public static void setPaid(StubServer server, int paymentId, String confirmationNo) throws Exception {
		synchronized (server) {
			find(server, paymentId).put("s", "Paid").put("cn", confirmationNo);
		}
	}

	private static JSONObject list(JSONArray payments) throws Exception {
		return new JSONObject().put("resultCode", "0").put("list", payments == null ? new JSONArray() : payments);
	}

	private static JSONObject payments(StubServer server) throws Exception {
		return server.data.getJSONObject("payments");
	}

	private static JSONObject find(StubServer server, int paymentId) throws Exception {
		JSONArray users = payments(server).names();
		for (int u = 0; users != null && u < users.length(); u++) {
			JSONArray list = payments(server).getJSONArray(users.getString(u));
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getInt("id") == paymentId) {
					return list.getJSONObject(i);
				}
			}
		}
		return null;
	}
}
