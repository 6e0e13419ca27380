/* Stand-in server actions: geocoding (StubServer itself answers the dealer's information and staff images). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class DealerActions {
	static void register(StubServer server) {
		// address=<text> geocodes a known place; address=<lat>,<lng> gives the nearest one's address
		server.route("/maps/api/geocode/json", r -> {
			String query = r.params.getOrDefault("address", "").trim();
			JSONArray places = server.data.getJSONArray("places");
			JSONArray results = new JSONArray();
			if (query.matches("-?[0-9.]+,\\s*-?[0-9.]+")) {
				double lat = Double.parseDouble(query.split(",")[0]);
				double lng = Double.parseDouble(query.split(",")[1].trim());
				JSONObject nearest = null;
				double best = Double.MAX_VALUE;
				for (int i = 0; i < places.length(); i++) {
					JSONObject place = places.getJSONObject(i);
					double distance = Math.hypot(place.getDouble("lat") - lat, place.getDouble("lng") - lng);
					if (distance < best) {
						best = distance;
						nearest = place;
					}
				}
				if (nearest != null) {
					// Google's geocoder gives each result a geometry too; this coordinate answer
					// carries only formatted_address.
					results.put(new JSONObject().put("formatted_address", nearest.getString("address")));
				}
			} else {
				for (int i = 0; i < places.length(); i++) {
					JSONObject place = places.getJSONObject(i);
					if (place.getString("address").equalsIgnoreCase(query)) {
						results.put(new JSONObject().put("formatted_address", place.getString("address")).put("geometry",
								new JSONObject().put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
					}
				}
			}
			return new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
		});
	}
}
