/*
 * Stand-in server actions: user and vehicle profiles, driver's licence and plates,
 * insurance, kept per user under data "profiles" -> "users"; and Twitter's OAuth sign-in (request
 * token, the sign-in page that sends the browser to the app's callback, access token) for twitter4j.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

class ProfileActions {
	private static final String[] PROFILE = { "firstName", "lastName", "phoneNumber", "email", "address", "postalCode",
			"referralName", "pushNotifFlag", "device", "token" };
	private static final String[] VEHICLE = { "make", "model", "year", "transmission", "mileage", "VIN", "comments" };
	private static final String[] INSURANCE = { "InsuranceVendor", "InsurancePolicyNo", "InsuranceAgentName",
			"InsuranceAgentPhone", "InsuranceAgentEmail" };

	static void register(StubServer server) {
		JSONObject profiles = server.data.optJSONObject("profiles");
		JSONObject users = profiles.optJSONObject("users");

		server.action("SubmitPersonalProfile", r -> {
			String userId = server.newId();
			users.put(userId, copy(r, new JSONObject().put("vehicles", new JSONObject()), PROFILE));
			return ok().put("userId", userId);
		});
		server.action("ChangePersonalProfile", r -> {
			JSONObject user = users.optJSONObject(r.optString("userId"));
			if (user == null) {
				return failed();
			}
			copy(r, user, PROFILE);
			return ok();
		});
		server.action("SubmitVehicleProfile", r -> {
			JSONObject user = users.optJSONObject(r.optString("userId"));
			if (user == null) {
				return failed();
			}
			String vehicleId = server.newId();
			user.getJSONObject("vehicles").put(vehicleId, copy(r, new JSONObject(), VEHICLE));
			return ok().put("vehicleId", vehicleId);
		});
		server.action("ChangeVehicleProfile", r -> {
			JSONObject user = users.optJSONObject(r.optString("userId"));
			JSONObject vehicle = user == null ? null : user.getJSONObject("vehicles").optJSONObject(r.optString("vehicleId"));
			if (vehicle == null) {
				return failed();
			}
			copy(r, vehicle, VEHICLE);
			return ok();
		});
		server.action("DeleteVehicleProfile", r -> {
			JSONObject user = users.optJSONObject(r.optString("userId"));
			return user == null || user.getJSONObject("vehicles").remove(r.optString("vehicleId")) == null ? failed() : ok();
		});
		// The driver's licence comes with the plates from Numberplate; LicenseInfo sends the plates alone.
		server.action("submitDriverProfile", r -> {
			JSONObject user = users.optJSONObject(r.optString("userId"));
			if (user == null) {
				return failed();
			}
			copy(r, user, "DriverLicense", "LicenseExpiration");
			JSONArray plates = new JSONArray();
			for (int i = 1; i <= 3; i++) {
				if (!r.optString("PlateNo" + i).isEmpty()) {
					plates.put(new JSONObject().put("plate", r.getString("PlateNo" + i)).put("expiry", r.optString("PlateExp" + i)));
				}
			}
			user.put("plates", plates);
			return ok();
		});
		// Without a userId the insurance starts a new user, whose id the reply carries.
		server.action("submitInsuranceProfile", r -> {
			if (!r.has("userId")) {
				String userId = server.newId();
				users.put(userId, copy(r, new JSONObject().put("vehicles", new JSONObject()), INSURANCE));
				return ok().put("userId", userId);
			}
			JSONObject user = users.optJSONObject(r.getString("userId"));
			if (user == null) {
				return failed();
			}
			copy(r, user, INSURANCE);
			return ok();
		});

		JSONObject twitter = profiles.optJSONObject("twitter");
		JSONObject pending = twitter.optJSONObject("requestTokens");
		JSONObject granted = twitter.optJSONObject("accessTokens");
		server.route("/oauth/request_token", r -> {
			Map<String, String> oauth = oauth(r);
			// Only the presence of the consumer key and callback is checked; Twitter also verifies
			// the request's OAuth signature, which this stub never reads.
			if (!oauth.containsKey("oauth_consumer_key") || !oauth.containsKey("oauth_callback")) {
				return null;
			}
			String token = UUID.randomUUID().toString();
			String secret = UUID.randomUUID().toString();
			pending.put(token, new JSONObject().put("secret", secret).put("callback", oauth.get("oauth_callback")));
			return "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
		});
		// The sign-in page: the account signs in and the page sends the browser to the app's callback.
		server.route("/oauth/authenticate", r -> signInPage(pending, r));
		server.route("/oauth/authorize", r -> signInPage(pending, r));
		server.route("/oauth/access_token", r -> {
			Map<String, String> oauth = oauth(r);
			JSONObject request = pending.optJSONObject(oauth.getOrDefault("oauth_token", ""));
			// The token and its verifier are the only checks here, and the OAuth signature is
			// ignored, unlike Twitter, which refuses an access-token request whose signature does
			// not verify.
			if (request == null || !request.has("verifier") || !request.getString("verifier").equals(oauth.get("oauth_verifier"))) {
				return null;
			}
			pending.remove(oauth.get("oauth_token"));
			JSONObject account = twitter.getJSONObject("account");
			String token = account.getString("user_id") + "-" + UUID.randomUUID();
			String secret = UUID.randomUUID().toString();
			granted.put(token, new JSONObject(account.toString()).put("secret", secret));
			return "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + account.getString("user_id")
					+ "&screen_name=" + account.getString("screen_name");
		});
	}

	private static Object signInPage(JSONObject pending, StubServer.Request r) throws Exception {
		String token = r.params.getOrDefault("oauth_token", "");
		JSONObject request = pending.optJSONObject(token);
		if (request == null) {
			return null;
		}
		// Any pending token gets a verifier at once, with no credentials asked for, and the access
		// token is later issued for the one account in data, unlike Twitter, where the user signs
		// in before being sent on.
		String verifier = UUID.randomUUID().toString();
		request.put("verifier", verifier);
		String callback = request.getString("callback") + "?oauth_token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)
				+ "&oauth_verifier=" + verifier;
		return "<html><body><a id=\"allow\" href=\"" + callback + "\">Authorize app</a></body></html>";
	}

	/** The OAuth parameters of the Authorization header, with the form's fields. */
	private static Map<String, String> oauth(StubServer.Request r) {
		Map<String, String> oauth = new java.util.LinkedHashMap<String, String>(r.params);
		String header = r.headers.getOrDefault("authorization", "");
		for (String part : header.replaceFirst("^OAuth\\s*", "").split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				oauth.put(part.substring(0, eq).trim(), URLDecoder.decode(part.substring(eq + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
			}
		}
		return oauth;
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws Exception {
		for (String key : keys) {
			if (from.has(key)) {
				to.put(key, from.get(key));
			}
		}
		return to;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("resultCode", "0");
	}

	private static JSONObject failed() throws Exception {
		return new JSONObject().put("resultCode", "1");
	}
}
