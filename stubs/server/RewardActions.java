/* Stand-in server actions: reward points, transactions, referrals. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class RewardActions {
	static void register(StubServer server) {
		// sign-in: the member's summary, or a body that is not JSON when no member matches
		server.route("/RewardPoints/RewardPoints.aspx", r -> {
			JSONObject member = member(server, r);
			if (member == null) {
				return "Invalid username or password";
			}
			JSONObject summary = new JSONObject();
			for (String key : new String[] { "FirstName", "LastName", "Points", "MemberID", "MemberSince", "UID" }) {
				summary.put(key, member.getString(key));
			}
			return summary;
		});
		// the signed-in member's transactions as a bare array, "null" for an unknown member or UID
		server.route("/RecentTransactions/RecentTransactions.aspx", r -> {
			JSONObject member = member(server, r);
			if (member == null || !member.getString("UID").equals(r.params.get("UID"))) {
				return "null";
			}
			return member.getJSONArray("transactions");
		});
		server.action("SubmitReferral", r -> {
			server.data.getJSONObject("rewards").getJSONArray("referrals").put(new JSONObject(r.toString()).put("id", server.newId()));
			return new JSONObject().put("resultCode", 0);
		});
	}

	private static JSONObject member(StubServer server, StubServer.Request r) throws Exception {
		JSONArray members = server.data.getJSONObject("rewards").getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			if (member.getString("Username").equalsIgnoreCase(r.params.getOrDefault("Username", ""))
					&& member.getString("Password").equals(r.params.get("Password"))) {
				return member;
			}
		}
		return null;
	}
}
