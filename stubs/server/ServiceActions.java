/* Stand-in server actions: appointment requests, feedback, appointment details and confirmations. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class ServiceActions {
	static void register(StubServer server) {
		server.action("submitApplnInfo", r -> store(server, "requests", r, r.optString("AppointmentService")));
		server.action("SubmitCustomerFeedback", r -> store(server, "feedback", r, r.optString("service")));
		// the appointment a reminder names (dealId), for the user it belongs to
		server.action("GetAppointmentDetails", r -> {
			JSONObject appointment = appointment(server, r.optString("dealId"), r.optString("userId"));
			if (appointment == null) {
				return new JSONObject().put("resultCode", "1");
			}
			JSONObject reply = new JSONObject().put("resultCode", "0");
			for (String key : new String[] { "OperationDescriptions", "AppointmentDateTime", "VehicleMake", "VehicleModel", "VehicleYear" }) {
				reply.put(key, appointment.getString(key));
			}
			return reply;
		});
		server.action("SubmitConfirmation", r -> {
			JSONObject appointment = appointment(server, r.optString("alertId"), r.optString("userId"));
			if (appointment == null) {
				return new JSONObject().put("resultCode", "1");
			}
			appointment.put("confirmed", true);
			server.data.getJSONObject("service").getJSONArray("confirmations")
					.put(new JSONObject().put("alertId", r.getString("alertId")).put("userId", r.getString("userId")));
			return new JSONObject().put("resultCode", "0");
		});
	}

	/** Keeps a user's submission under a new id; one without a user or without its service text is refused. */
	private static JSONObject store(StubServer server, String list, JSONObject request, String service) throws Exception {
		if (request.optString("userId").isEmpty() || service.trim().isEmpty()) {
			return new JSONObject().put("resultCode", "1");
		}
		JSONObject entry = new JSONObject(request.toString()).put("id", server.newId());
		entry.remove("webservice");
		server.data.getJSONObject("service").getJSONArray(list).put(entry);
		return new JSONObject().put("resultCode", "0");
	}

	private static JSONObject appointment(StubServer server, String id, String userId) throws Exception {
		JSONArray appointments = server.data.getJSONObject("service").getJSONArray("appointments");
		for (int i = 0; i < appointments.length(); i++) {
			JSONObject appointment = appointments.getJSONObject(i);
			if (appointment.getString("alertId").equals(id) && appointment.getString("userId").equals(userId)) {
				return appointment;
			}
		}
		return null;
	}
}
