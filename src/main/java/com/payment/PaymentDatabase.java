/*
 * Reads and writes payment rows in the Payment_push table of the database that
 * DealershipApplication opens. loadAll and loadById both pass their cursor to readAll, which turns
 * each row into a Payment through cursorToPayment and closes the cursor. syncFromJson maps the
 * server's short-keyed JSON entries onto columns, upserts each by id, then returns the whole
 * table, newest id first.
 */
package com.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrotra.DealershipApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDatabase {
	private SQLiteDatabase db;
	/**
	 * This is the projection for every query here; cursorToPayment looks columns up by name, so
	 * any column it reads must stay in this list.
	 */
	private String[] columns = { "id", "amount", "title", "description", "date", "status",
			"confirmation_number", "created_date", "user_id", "reference_number"

	};

	public PaymentDatabase(Context context) {
		db = DealershipApplication.openDatabase(context, true);
	}

	private Payment cursorToPayment(Cursor cursor) {

		Payment payment = new Payment();

		payment.setConfirmationNumber(cursor.getString(cursor.getColumnIndex("confirmation_number")));
		payment.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		payment.setAmount(cursor.getString((cursor.getColumnIndex("amount"))));
		payment.setDate(cursor.getString(cursor.getColumnIndex("date")));
		// id and user_id are read as strings and parsed, so a null or non-numeric value throws
		// NumberFormatException.
		payment.setId(Integer.parseInt((cursor.getString(cursor.getColumnIndex("id")))));
		payment.setStatus(cursor.getString((cursor.getColumnIndex("status"))));
		payment.setUserId(Integer.parseInt((cursor.getString(cursor.getColumnIndex("user_id")))));
		payment.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		payment.setReferenceNumber(cursor.getString(cursor.getColumnIndex("reference_number")));

		return payment;
	}

	public ArrayList loadAll() {
		Cursor cursor = db.query("Payment_push", columns, null, null, null, null, "id DESC");
		return readAll(cursor);
	}

	public ArrayList loadById(int id) {
		// id is an int, so the clause is built directly, e.g. 42 gives "id = 42".
		String where = "id = " + String.valueOf(id);
		Cursor cursor = db.query("Payment_push", columns, where, null, null, null, "id DESC");
		return readAll(cursor);
	}

	public ArrayList readAll(Cursor cursor) {
		ArrayList payments = new ArrayList();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Payment payment = cursorToPayment(cursor);
			payments.add(payment);
			cursor.moveToNext();
		}

		cursor.close();
		return payments;
	}

	public ArrayList syncFromJson(JSONArray remotePayments) {
		// A single ContentValues is reused for every entry; each entry puts all nine keys,
		// overwriting the previous entry's values before upsert.
		ContentValues values = new ContentValues();

		for (int i = 0; i < remotePayments.length(); i++) {

			try {

				JSONObject paymentJson = remotePayments.getJSONObject(i);
				String id = paymentJson.getString("id");
				values.put("id", id);
				values.put("confirmation_number", paymentJson.getString("cn"));
				values.put("description", paymentJson.getString("des"));
				values.put("amount", paymentJson.getString("a"));
				values.put("date", paymentJson.getString("date"));
				values.put("status", paymentJson.getString("s"));
				values.put("user_id", paymentJson.getString("uId"));
				values.put("title", paymentJson.getString("t"));
				values.put("reference_number", paymentJson.getString("rn"));
				upsert(id, values);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return loadAll();
	}

	public void upsert(String id, ContentValues values) {
		String[] whereArgs = { id };
		Cursor cursor = db.query("Payment_push", columns, "id = ?", whereArgs, null, null, null);

		// A row with this id already present means update, otherwise insert, so repeated syncs of
		// the same entry do not add rows.
		if (cursor.getCount() > 0) {
			db.update("Payment_push", values, "id = ?", whereArgs);
		} else {
			db.insert("Payment_push", null, values);
		}

		cursor.close();
	}
}
