/* Stand-in server actions: inventory search, results, details, info and test-drive requests. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.TreeSet;

class InventoryActions {
	static void register(StubServer server) {
		server.action("GetCMake", r -> list(server, new JSONObject(), "cmake", "c_make"));
		server.action("GetALLYears", r -> list(server, new JSONObject(), "years", "year"));
		server.action("GetSModel", r -> list(server, r, "smodel", "s_model"));
		server.action("GetYears", r -> list(server, r, "years", "year"));
		server.action("GetInventoryAll", r -> found(server, new JSONObject()));
		server.action("GetInventoryOtherCategories", r -> found(server, r));
		// Only the first car with the stock number answers, as the details screen reads element 0
		server.action("GetInventoryByStockValue", r -> {
			JSONObject car = car(server, r.optString("StockNo"));
			return car == null ? new JSONObject().put("resultCode", 1).put("inventory", new JSONArray())
					: new JSONObject().put("resultCode", 0).put("inventory", new JSONArray().put(car));
		});
		server.action("SubmitRequestInfo", r -> store(server, "infoRequests", r, r.optString("stockNo")));
		server.action("SumbitInventoryTestDrive", r -> store(server, "testDrives", r, r.optString("StockNo")));
	}

	private static JSONArray cars(StubServer server) throws JSONException {
		return server.data.getJSONObject("inventory").getJSONArray("cars");
	}

	private static JSONObject car(StubServer server, String stockNo) throws JSONException {
		for (int i = 0; i < cars(server).length(); i++) {
			if (cars(server).getJSONObject(i).getString("stock_number").equals(stockNo)) {
				return cars(server).getJSONObject(i);
			}
		}
		return null;
	}

	/** A filter that is missing or "%" matches every value; prices are compared without "$" and commas. */
	private static boolean matches(JSONObject car, JSONObject filter) throws JSONException {
		String[][] fields = { { "cMake", "c_make" }, { "sModel", "s_model" }, { "year", "year" } };
		for (String[] field : fields) {
			String wanted = filter.optString(field[0], "%");
			if (!wanted.equals("%") && !wanted.equalsIgnoreCase(car.getString(field[1]))) {
				return false;
			}
		}
		double price = Double.parseDouble(car.getString("list").replaceAll("[$,]", ""));
		return price >= Double.parseDouble(filter.optString("minPrice", "0"))
				&& price <= Double.parseDouble(filter.optString("maxPrice", "10000000"));
	}

	/** The distinct values of one field among the matching cars, e.g. {"smodel":[{"s_model":"F-150"}]}; years newest first. */
	private static JSONObject list(StubServer server, JSONObject filter, String key, String field) throws JSONException {
		TreeSet<String> values = new TreeSet<String>(field.equals("year") ? Comparator.<String>reverseOrder() : Comparator.<String>naturalOrder());
		for (int i = 0; i < cars(server).length(); i++) {
			if (matches(cars(server).getJSONObject(i), filter)) {
				values.add(cars(server).getJSONObject(i).getString(field));
			}
		}
		JSONArray items = new JSONArray();
		for (String value : values) {
			items.put(new JSONObject().put(field, value));
		}
		return new JSONObject().put("resultCode", 0).put(key, items);
	}

	/** The matching cars; with none, the one all-"null" row the app reads as "no stock". */
	private static JSONObject found(StubServer server, JSONObject filter) throws JSONException {
		JSONArray inventory = new JSONArray();
		for (int i = 0; i < cars(server).length(); i++) {
			if (matches(cars(server).getJSONObject(i), filter)) {
				inventory.put(cars(server).getJSONObject(i));
			}
		}
		if (inventory.length() == 0) {
			inventory.put(new JSONObject().put("stock_number", "null").put("year", "null").put("c_make", "null")
					.put("model_type", "null").put("stock_type", "null"));
		}
		return new JSONObject().put("resultCode", 0).put("inventory", inventory);
	}

	/** Keeps a request about a car in stock under inventory.<into>, with a new id. */
	private static JSONObject store(StubServer server, String into, JSONObject request, String stockNo) throws JSONException {
		if (car(server, stockNo) == null) {
			return new JSONObject().put("resultCode", 1).put("message", "unknown stock number");
		}
		String id = server.newId();
		server.data.getJSONObject("inventory").getJSONArray(into).put(new JSONObject(request.toString()).put("id", id));
		return new JSONObject().put("resultCode", 0).put("id", id);
	}
}
