/* Stand-in server actions: collision reports. */
package server;

import org.json.JSONObject;

class CollisionActions {
	static void register(StubServer server) {
		// data.collision holds one report per CollisionID: its owner and each submitted part
		submit(server, "submitCollisionInfo", "accident");
		submit(server, "submitOtherDriverInfo", "otherDriver");
		submit(server, "submitPoliceInfo", "police");
		submit(server, "submitAddnlInfo", "additional");
		server.action("DeleteCollisionReport", r -> {
			JSONObject reports = server.data.getJSONObject("collision");
			JSONObject report = reports.optJSONObject(r.optString("collisionId"));
			if (report == null || !report.optString("userId").equals(r.optString("userId"))) {
				return new JSONObject().put("resultCode", "1").put("message", "no such report of this user");
			}
			reports.remove(r.optString("collisionId"));
			return new JSONObject().put("resultCode", "0");
		});
	}

	/** Stores one part of a report under its CollisionID, a new one when the request has none. */
	private static void submit(StubServer server, String action, String part) {
		server.action(action, r -> {
			JSONObject reports = server.data.getJSONObject("collision");
			String id = r.has("CollisionID") ? String.valueOf(r.get("CollisionID")) : server.newId();
			JSONObject report = reports.optJSONObject(id);
			if (report == null) {
				report = new JSONObject().put("userId", r.optString("userId"));
				reports.put(id, report);
			}
			JSONObject fields = new JSONObject(r.toString());
			fields.remove("webservice");
			report.put(part, fields);
			return new JSONObject().put("resultCode", "0").put("CollisionID", id).put("userId", report.getString("userId"));
		});
	}
}
