/* Stand-in server actions: deals, deal details, the vehicle quote, news, and Twitter's API. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DealActions {
	static void register(StubServer server) {
		// the categories with the number of deals each holds
		server.action("GetAllDealCategories", r -> {
			JSONArray categories = new JSONArray();
			JSONArray all = deals(server).getJSONArray("categories");
			for (int i = 0; i < all.length(); i++) {
				JSONObject category = all.getJSONObject(i);
				categories.put(new JSONObject().put("id", category.getInt("id")).put("name", category.getString("name"))
						.put("number", String.valueOf(category.getJSONArray("deals").length())));
			}
			return new JSONObject().put("resultCode", "0").put("categories", categories);
		});
		server.action("GetDealsByCategory", r -> {
			JSONObject category = find(deals(server).getJSONArray("categories"), String.valueOf(r.opt("categoryId")));
			if (category == null) {
				return new JSONObject().put("resultCode", 1);
			}
			JSONArray deals = new JSONArray();
			for (int i = 0; i < category.getJSONArray("deals").length(); i++) {
				JSONObject deal = category.getJSONArray("deals").getJSONObject(i);
				deals.put(new JSONObject().put("id", deal.getInt("id")).put("name", deal.getString("name")));
			}
			return new JSONObject().put("resultCode", 0).put("deals", deals);
		});
		server.action("GetDealDetails", r -> {
			JSONArray categories = deals(server).getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++) {
				JSONObject deal = find(categories.getJSONObject(i).getJSONArray("deals"), r.optString("dealId"));
				if (deal != null) {
					return new JSONObject().put("resultCode", 0).put("deal", deal);
				}
			}
			return new JSONObject().put("resultCode", 1);
		});
		// a quote needs the customer and the vehicle; it is stored with a new id
		server.action("SubmitQuoteRequest", r -> {
			for (String key : new String[] { "userId", "firstName", "email", "make", "model", "year", "mileage" }) {
				if (r.optString(key).isEmpty()) {
					return new JSONObject().put("resultCode", 2);
				}
			}
			deals(server).getJSONArray("quotes").put(new JSONObject(r.toString()).put("id", server.newId()));
			return new JSONObject().put("resultCode", 0);
		});
		server.action("GetNews", r -> new JSONObject().put("resultCode", 0).put("news", deals(server).getJSONArray("news")));
		// twitter4j's status update by a user signed in through ProfileActions' OAuth, refused as
		// Twitter does when the user is over the daily limit (185) or repeats a status (187)
		server.route("/1.1/statuses/update.json", r -> {
			// Only the oauth_token is looked up; Twitter also verifies the request's OAuth
			// signature, which this stub never checks.
			Matcher header = Pattern.compile("oauth_token=\"([^\"]+)\"").matcher(r.headers.getOrDefault("authorization", ""));
			String token = header.find() ? URLDecoder.decode(header.group(1), StandardCharsets.UTF_8) : "";
			JSONObject account = server.data.getJSONObject("profiles").getJSONObject("twitter").getJSONObject("accessTokens").optJSONObject(token);
			if (account == null) {
				return error(401, 89, "Invalid or expired token.");
			}
			// Text length goes unchecked, where Twitter refuses an over-long status with code 186.
			String text = r.params.getOrDefault("status", "");
			JSONArray statuses = deals(server).getJSONArray("statuses");
			long now = System.currentTimeMillis();
			int today = 0;
			boolean duplicate = false;
			for (int i = 0; i < statuses.length(); i++) {
				JSONObject status = statuses.getJSONObject(i);
				if (status.getString("user_id").equals(account.getString("user_id"))) {
					duplicate |= status.getString("text").equals(text);
					today += now - status.getLong("time") < 24 * 3600 * 1000L ? 1 : 0;
				}
			}
			if (today >= deals(server).getInt("statusesPerDay")) {
				return error(403, 185, "User is over daily status update limit.");
			}
			if (duplicate) {
				return error(403, 187, "Status is a duplicate.");
			}
			long id = Long.parseLong(server.newId());
			statuses.put(new JSONObject().put("id", id).put("text", text).put("user_id", account.getString("user_id")).put("time", now));
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return new JSONObject().put("id", id).put("text", text).put("created_at", format.format(new Date(now))).put("source", "web")
					.put("truncated", false).put("user", new JSONObject().put("id", account.getLong("user_id")).put("screen_name", account.getString("screen_name")));
		});
	}

	private static JSONObject deals(StubServer server) throws Exception {
		return server.data.getJSONObject("deals");
	}

	private static JSONObject find(JSONArray items, String id) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			if (String.valueOf(items.getJSONObject(i).get("id")).equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private static StubServer.Status error(int status, int code, String message) throws Exception {
		return new StubServer.Status(status, new JSONObject().put("errors",
				new JSONArray().put(new JSONObject().put("code", code).put("message", message))));
	}
}
