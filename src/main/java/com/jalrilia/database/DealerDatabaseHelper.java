/*
 * Keeps the app's local SQLite store through one SQLiteOpenHelper: it defines the schema, brings
 * older databases forward, and offers insert, update, delete and query helpers for user profiles,
 * vehicles, license data, collision reports and dealership settings. Building an instance opens
 * the database, which runs onCreate on a new file or onUpgrade on an older version, and stores the
 * handle in a static field. The static methods and getRowCount read that field, while the other
 * instance methods take the SQLiteDatabase from the caller. A collision can span several rows with
 * the same collision_id, because the details, police, witness and other-driver inserts each add
 * their own row and the queries return all of them ordered by _id. The profile, vehicle, license
 * and collision write methods return 1 when no SQLException escaped and -1 when one did; the
 * dealership-settings methods return a row id or count, or 11 if an exception was caught.
 */
package com.jalrilia.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.welrotra.DealershipApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lint's SdCardPath warning is silenced because databasePath hardcodes an absolute data directory
 * instead of taking it from the Context.
 */
@SuppressLint("SdCardPath")
public class DealerDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Directory that isDatabaseFilePresent joins with databaseName to locate the database file;
	 * nothing else in this class reads it.
	 */
	private static String databasePath = "/data/data/com.pulse/databases/";
	/**
	 * The same name is handed to SQLiteOpenHelper and used by the file check, so both point at one
	 * file.
	 */
	static final String databaseName = DealershipApplication.databaseName;
	public static SQLiteDatabase sharedDatabase = null;
	/**
	 * Shared handle for every static method and for getRowCount. Each new helper overwrites it in
	 * the constructor, as does reopenIfMissing, so the last instance built wins. It stays null
	 * until a constructor call succeeds. Static calls made before then fail: most catch the
	 * exception and return their default, but hasRecord and getTableRows throw to the caller.
	 */
	private static SQLiteDatabase database;
	/**
	 * Becomes true once onUpgrade runs in this process and is never reset here, so other code can
	 * tell that an older database was migrated.
	 */
	public static boolean upgraded=false;
	/**
	 * Version 38 is what SQLiteOpenHelper compares with the stored version: a new file gets
	 * onCreate and a lower stored version gets onUpgrade. Calling getReadableDatabase here makes
	 * that happen inside the constructor rather than on first use. If opening fails, the stack
	 * trace is printed and database keeps its previous value.
	 */
	public DealerDatabaseHelper(Context context) {
		super(context, databaseName, null, 38);
		try {
			database = this.getReadableDatabase();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds out whether user_profile already has a column by opening a cursor over the table and
	 * asking it for that column's position. The answer is -1 when the column is absent, which is
	 * what addUserProfileColumns tests before each ALTER TABLE. The cursor's columns come from the
	 * table schema, so the result is the same whether or not the table has rows. If the table is
	 * missing, the query throws and the caller's catch skips its remaining checks.
	 */
	private int getColumnIndex(String columnName, SQLiteDatabase db) {

		int index = -1;
		Cursor cursor = db.query("user_profile", null, null, null, null, null,
				"_id");
		if (cursor != null) {
			if (cursor.getColumnCount() > 0) {
				cursor.moveToFirst();
            	index=cursor.getColumnIndex(columnName);
			}
		}
		return index;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// user_profile is created before createTables runs because createTables inspects its
		// columns. A new table already holds every column that addUserProfileColumns knows, so
		// none of its ALTER statements run. userid is declared LONG, which SQLite gives NUMERIC
		// affinity, so a numeric string stored there becomes an integer.
		db.execSQL("CREATE TABLE if not exists user_profile (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid LONG," + "fname TEXT," + "lname TEXT," + "phone TEXT,"
				+ "email TEXT," + "pnflag TINYINT DEFAULT 0,"
				+ "referralName TEXT,"
				+ "address TEXT," + "zipcode TEXT," + "username TEXT,"
				+ "password TEXT," + "fb_user TEXT," + "fb_pass TEXT,"
				+ "t_user TEXT," + "t_pass TEXT," + "app_version VARCHAR(10),"
				+ "delear_info_version VARCHAR(10),"

				+ "vendor VARCHAR(50)," + "policy_number VARCHAR(50),"
				+ "agent_name VARCHAR(50)," + "agent_no VARCHAR(50),"
				+ "agent_email VARCHAR(50)," + "driver_license VARCHAR(50),"
				+ "driver_license_exp VARCHAR(50)," +

				"profile_plate1 VARCHAR(50)," + "profile_plate_exp1 VARCHAR(50)," +
				"profile_plate2 VARCHAR(50)," + "profile_plate_exp2 VARCHAR(50)" +
				",profile_plate_exp3 VARCHAR(50)" + ",profile_plate3 VARCHAR(50)" + ")");

		// The service, vehicle and dealer_info tables are made only in onCreate; onUpgrade does
		// not run these statements.
		db.execSQL("CREATE TABLE if not exists service (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid LONG," + "sdate TEXT," + "stime TEXT,"
				+ "stype TEXT)");

		db.execSQL("CREATE TABLE if not exists vehicle (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid LONG," + "vehicleid LONG," + "make TEXT,"
				+ "model TEXT," + "year TEXT," + "transmission TEXT,"
				+ "mileage TEXT," + "vin TEXT,"
				+ "additional_comments TEXT," + "image TEXT)");

		db.execSQL("CREATE TABLE if not exists dealer_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "dealerid LONG,"
				+ "name TEXT,"
				+ "description TEXT,"
				+ "phone TEXT,"
				+ "address TEXT,"
				+ "hours_of_operation TEXT,"
				+ "roadside_assistance_number TEXT,"
				+ "appointment_email TEXT,"
				+ "contact_email TEXT,"
				+ "feedback_email TEXT,"
				+ "quote_email TEXT,"
				+ "service_no TEXT,"
				+ "service_email TEXT,"
				+ "parts_no TEXT,"
				+ "parts_email TEXT,"
				+ "sales_no TEXT,"
				+ "sales_email TEXT,"
				+ "manager_no TEXT,"
				+ "manager_email TEXT,"
				+ "general_no TEXT,"
				+ "general_email TEXT,"
				+ "fb_integration TEXT,"
				+ "fb_page TEXT,"
				+ "t_integration TEXT," + "t_page TEXT,"
				+ "team TEXT" + ")");

		// These calls are shared with onUpgrade, so new and upgraded databases end with the same
		// License_info, collision, settings and Payment_push tables.
		createTables(db);
		createPaymentPushTable(db);
	}

	/**
	 * Rewrites collision_id on every collision row that currently carries id, taking the new
	 * number from the bundle's int "Id", which is 0 when the key is absent. For example, id 5 with
	 * Id 12 moves all rows of collision 5 (details, police and witness rows alike) to collision
	 * 12. Returns 1 when update raised no SQLException, even if no row matched, and -1 otherwise.
	 */
	public int updateCollision(SQLiteDatabase db, int id, Bundle informationBundle){
		int status = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("collision_id",
				informationBundle.getInt("Id"));

		try {
			db.update("collision", initialValues,
					"collision_id=?", new String[] { "" + id });
			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Copies the profile fields from the bundle into a new user_profile row. Missing string keys
	 * become NULL and a missing pushNotiFlag becomes 0. The vendor columns are left NULL here;
	 * updateVendorInfo fills them on rows with the same userid.
	 */
	public int insertUserProfile(SQLiteDatabase db,
			Bundle informationBundle) {

		int status = 0;

		ContentValues initialValues = new ContentValues();

		initialValues.put("userid",
				informationBundle.getString("user_id"));
		initialValues.put("fname",
				informationBundle.getString("fname"));
		initialValues.put("lname",
				informationBundle.getString("lname"));
		initialValues.put("phone",
				informationBundle.getString("phone"));
		initialValues.put("email",
				informationBundle.getString("email"));
		initialValues.put("referralName",
				informationBundle.getString("referralName"));
		initialValues.put("pnflag",
				informationBundle.getInt("pushNotiFlag"));
		initialValues.put("address",
				informationBundle.getString("address"));
		initialValues.put("zipcode",
				informationBundle.getString("zipcode"));
		initialValues.put("username",
				informationBundle.getString("username"));
		initialValues.put("password",
				informationBundle.getString("password"));
		try {

			// insert reports a failed insert by returning -1 instead of throwing, and that value
			// is not read, so status is 1 unless some other SQLException escapes.
			db.insert("user_profile", null,
					initialValues);
			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}

		return status;
	}
	
	

	/**
	 * Adds a new user_profile row that holds only the five vendor columns, with every profile
	 * column, userid included, left NULL. updateVendorInfo instead writes the same columns onto
	 * rows matched by userid. insertOrThrow makes a failed insert reach the catch, which gives -1.
	 */
	public int insertVendorInfo(SQLiteDatabase db, Bundle informationBundle) {
		int status = 0;

		ContentValues initialValues = new ContentValues();

		initialValues.put("vendor",
				informationBundle.getString("vendor"));
		initialValues.put("policy_number",
				informationBundle.getString("policy_number"));
		initialValues.put("agent_name",
				informationBundle.getString("agent_name"));
		initialValues.put("agent_no",
				informationBundle.getString("agent_no"));
		initialValues.put("agent_email",
				informationBundle.getString("agent_email"));
		try {

			db.insertOrThrow("user_profile",
					null, initialValues);

			status = 1;

		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Adds one License_info row. The bundle key driver_exp_date feeds the driver_expirydate
	 * column, and id, read as a String, goes into the LONG-declared id column that
	 * updateLicenseInfo later matches on; deleteLicenseInfo matches on driver_license instead.
	 */
	public int insertLicenseInfo(SQLiteDatabase db, Bundle informationBundle) {
		int status = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("driver_license",
				informationBundle.getString("driver_license"));
		initialValues.put("driver_expirydate",
				informationBundle.getString("driver_exp_date"));
		initialValues.put("id",
				informationBundle.getString("id"));
		try {
			db.insertOrThrow("License_info", null,
					initialValues);
			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Starts a collision record as a new collision row keyed by the int "Id" and holding the
	 * userid, date, place, weather, description, vehicle, value and first five images.
	 */
	public int insertCollisionDetails(SQLiteDatabase db,
			Bundle informationBundle, boolean isOffline) {

		int status = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("collision_id",
				informationBundle.getInt("Id"));
		initialValues.put("userid",
				informationBundle.getString("userId"));
		initialValues.put("collision_date_time",
				informationBundle.getString("collision_date_time"));
		initialValues.put("collision_address",
				informationBundle.getString("collision_address"));
		initialValues.put("collision_weather",
				informationBundle.getString("collision_weather"));
		initialValues.put("collision_description",
				informationBundle.getString("collision_description"));
		initialValues.put("collision_vehicle",
				informationBundle.getString("collision_vehicle"));

		// Value and images are added only when the bundle holds them; columns left out of the
		// ContentValues are NULL in the new row.
		if (informationBundle.getString("collision_value") != null) {
			initialValues.put("collision_value",
					informationBundle.getString("collision_value"));
		}
		if (informationBundle.getString("collision_image1") != null) {
			initialValues.put("collision_image1",
					informationBundle.getString("collision_image1"));
		}
		if (informationBundle.getString("collision_image2") != null) {
			initialValues.put("collision_image2",
					informationBundle.getString("collision_image2"));
		}
		if (informationBundle.getString("collision_image3") != null) {
			initialValues.put("collision_image3",
					informationBundle.getString("collision_image3"));
		}
		if (informationBundle.getString("collision_image4") != null) {
			initialValues.put("collision_image4",
					informationBundle.getString("collision_image4"));
		}
		if (informationBundle.getString("collision_image5") != null) {
			initialValues.put("collision_image5",
					informationBundle.getString("collision_image5"));
		}

		try {
			db.insertOrThrow("collision", null,
					initialValues);

			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Writes the police fields, plus userid and collision_id, onto every collision row whose
	 * collision_id equals the bundle's Id. Unlike most collision methods, this one reads Id with
	 * getString, so the caller must store it as a String. Bundle.getString gives null for an int
	 * value, and String.valueOf turns that into the text "null", which matches no row.
	 */
	public int updateCollisionPoliceReport(SQLiteDatabase db,Bundle informationBundle){

		int status = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("userid",
				informationBundle.getString("userId"));
		initialValues.put("collision_id",
				informationBundle.getString("Id"));
		initialValues.put("collision_police_name",
				informationBundle.getString("collision_police_name"));
		initialValues.put("collision_police_phone",
				informationBundle.getString("collision_police_phone"));
		initialValues.put("collision_police_batch",
				informationBundle.getString("collision_police_batch"));
		initialValues.put("collision_report_no",
				informationBundle.getString("collision_report_no"));
		try {
			String idStr = String.valueOf(informationBundle.getString("Id"));
			db.update("collision", initialValues,
					"collision_id=?" , new String[] { idStr });
			status = 1;

		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;

	}
	/**
	 * Stores the police fields as a separate collision row, tied to the collision by Id (read as a
	 * String), instead of adding them to the details row, so queryCollisionById then returns both
	 * rows. A String "7" placed in the INTEGER collision_id column is stored as 7 by column
	 * affinity, so it matches lookups made with the int 7.
	 */
	public int insertPoliceReport(SQLiteDatabase db,Bundle informationBundle){
		int status = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("userid",
				informationBundle.getString("userId"));
		initialValues.put("collision_id",
				informationBundle.getString("Id"));
		initialValues.put("collision_police_name",
				informationBundle.getString("collision_police_name"));
		initialValues.put("collision_police_phone",
				informationBundle.getString("collision_police_phone"));
		initialValues.put("collision_police_batch",
				informationBundle.getString("collision_police_batch"));
		initialValues.put("collision_report_no",
				informationBundle.getString("collision_report_no"));
		try {
			db.insertOrThrow("collision", null,initialValues);
			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;
		}
		return status;
	}
	/**
	 * Rewrites the detail fields, userid and collision_id on every row whose collision_id equals
	 * the int Id, including any police, witness or other-driver rows that share that id.
	 */
	public int updateCollisionDetails(SQLiteDatabase db,
			Bundle informationBundle, boolean isOffline) {
		int status = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("userid",
				informationBundle.getString("userId"));
		initialValues.put("collision_id",
				informationBundle.getInt("Id"));		
		initialValues.put("collision_date_time",
				informationBundle.getString("collision_date_time"));
		initialValues.put("collision_address",
				informationBundle.getString("collision_address"));
		initialValues.put("collision_weather",
				informationBundle.getString("collision_weather"));
		initialValues.put("collision_description",
				informationBundle.getString("collision_description"));
		initialValues.put("collision_vehicle",
				informationBundle.getString("collision_vehicle"));
		// Images are written only when present, so an update without a new picture keeps the
		// stored path instead of clearing it. The other fields are always written and become NULL
		// when their key is absent.
		if (informationBundle.getString("collision_image1") != null) {
			initialValues.put("collision_image1",
					informationBundle.getString("collision_image1"));
		}
		if (informationBundle.getString("collision_image2") != null) {
			initialValues.put("collision_image2",
					informationBundle.getString("collision_image2"));
		}
		if (informationBundle.getString("collision_image3") != null) {
			initialValues.put("collision_image3",
					informationBundle.getString("collision_image3"));
		}
		if (informationBundle.getString("collision_image4") != null) {
			initialValues.put("collision_image4",
					informationBundle.getString("collision_image4"));
		}
		if (informationBundle.getString("collision_image5") != null) {
			initialValues.put("collision_image5",
					informationBundle.getString("collision_image5"));
		}
		try {
			String idStr = String.valueOf(informationBundle.getInt("Id"));
			db.update("collision", initialValues,
					"collision_id=?" , new String[] { idStr });
			status = 1;

		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Adds the two witnesses and the notes as a further collision row carrying the same int Id and
	 * the userid.
	 */
	public int insertCollisionWitnesses(SQLiteDatabase db,
			Bundle informationBundle, boolean isOffline) {

		int status = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("userid",
				informationBundle.getString("userId"));
		initialValues.put("collision_id",
				informationBundle.getInt("Id"));
		initialValues.put("collision_witness1_name",
				informationBundle.getString("collision_witness1_name"));
		initialValues.put("collision_witness1_contact",
				informationBundle.getString("collision_witness1_contact"));
		initialValues.put("collision_witness2_name",
				informationBundle.getString("collision_witness2_name"));
		initialValues.put("collision_witness2_contact",
				informationBundle.getString("collision_witness2_contact"));
		initialValues.put("collision_notes",
				informationBundle.getString("collision_notes"));

		try {
			db.insertOrThrow("collision", null,
					initialValues);

			status = 1;

		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * status starts at 1 and only the catch changes it, so the result is 1 whenever update
	 * returns, whether or not any row carried the Id. Unlike the other collision updates, userid
	 * is not rewritten here.
	 */
	public int updateCollisionWitnesses(SQLiteDatabase db,
			Bundle informationBundle, boolean isOffline) {

		int status = 1;
		ContentValues initialValues = new ContentValues();

		initialValues.put("collision_id",
				informationBundle.getInt("Id"));
		initialValues.put("collision_witness1_name",
				informationBundle.getString("collision_witness1_name"));
		initialValues.put("collision_witness1_contact",
				informationBundle.getString("collision_witness1_contact"));
		initialValues.put("collision_witness2_name",
				informationBundle.getString("collision_witness2_name"));
		initialValues.put("collision_witness2_contact",
				informationBundle.getString("collision_witness2_contact"));
		initialValues.put("collision_notes",
				informationBundle.getString("collision_notes"));
		String idStr = String.valueOf(informationBundle.getInt("Id"));

		try {
			db.update("collision", initialValues,
					"collision_id=?", new String[] { idStr });
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Writes the vendor columns onto the user_profile rows whose userid equals the bundle's
	 * "userId" key. That key is camel case, unlike the "user_id" key that insertUserProfile and
	 * updateUserProfile read.
	 */
	public int updateVendorInfo(SQLiteDatabase db, Bundle informationBundle) {
		int status = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("vendor",
				informationBundle.getString("vendor"));
		initialValues.put("policy_number",
				informationBundle.getString("policy_number"));
		initialValues.put("agent_name",
				informationBundle.getString("agent_name"));
		initialValues.put("agent_no",
				informationBundle.getString("agent_no"));
		initialValues.put("agent_email",
				informationBundle.getString("agent_email"));
		try {
			db.update("user_profile",
					initialValues,
					"userid=?", new String[] { informationBundle.getString("userId") });
					status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Changes the license number and expiry on License_info rows whose id equals the bundle's id
	 * string. "" + value turns a missing id into the text "null", which matches no row. status
	 * stays 1 unless update throws.
	 */
	public int updateLicenseInfo(SQLiteDatabase db, Bundle informationBundle) {
		int status = 1;

		ContentValues initialValues = new ContentValues();

		initialValues.put("driver_license",
				informationBundle.getString("driver_license"));
		initialValues.put("driver_expirydate",
				informationBundle.getString("driver_exp_date"));

		try {
			db.update("License_info",
					initialValues, "id=?",
					new String[] { "" + informationBundle.getString("id") });
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Overwrites every profile field, userid included, on the rows whose userid equals the
	 * bundle's user_id, so a row keeps its identity as long as user_id is unchanged. Fields absent
	 * from the bundle become NULL, and pnflag becomes 0.
	 */
	public int updateUserProfile(SQLiteDatabase db, Bundle informationBundle) {
		int status = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("userid",
				informationBundle.getString("user_id"));
		initialValues.put("fname",
				informationBundle.getString("fname"));
		initialValues.put("lname",
				informationBundle.getString("lname"));
		initialValues.put("phone",
				informationBundle.getString("phone"));
		initialValues.put("email",
				informationBundle.getString("email"));
		initialValues.put("referralName",
				informationBundle.getString("referralName"));
		initialValues.put("address",
				informationBundle.getString("address"));
		initialValues.put("zipcode",
				informationBundle.getString("zipcode"));
		initialValues.put("username",
				informationBundle.getString("username"));
		initialValues.put("password",
				informationBundle.getString("password"));
		initialValues.put("pnflag",
				informationBundle.getInt("pushNotiFlag"));

		try {
			db.update("user_profile",
					initialValues,
					"userid=?", new String[] { informationBundle.getString("user_id") });
			
			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Returns every row of one collision in insertion order; the caller owns the cursor. The int
	 * is quoted into the where text, for example collision_id='5'. The INTEGER column's affinity
	 * turns '5' into 5 before the comparison, so the row matches.
	 */
	public Cursor queryCollisionRecord(SQLiteDatabase db, int collisionId) {

		return db.query("collision", null,
				"collision_id=" + "'" + collisionId + "'",
				null, null, null, "_id");

	}

	/**
	 * Returns all License_info rows, oldest first, without filtering by user.
	 */
	public Cursor queryLicenseInfo(SQLiteDatabase db) {

		return db.query("License_info", null, null,
				null, null, null, "_id");

	}

	/**
	 * Removes the vehicle row with that _id, the same key that upsertVehicle uses for updates. The
	 * result is 1 even when no row had that id.
	 */
	public int deleteVehicle(SQLiteDatabase db, int _rowId) {

		int status=0;
		String where = "_id=?";

		String[] args = new String[] { _rowId+"" };

		try {
			db.delete("vehicle", where, args);
			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}

		return status;
	}



	/**
	 * Deletes every row that shares the collision_id, so the details, police, witness and
	 * other-driver rows of one collision are removed together.
	 */
	public int deleteCollision(SQLiteDatabase db, int collisionId) {

		int status = 0;

		try {
			db.delete("collision",
					"collision_id=?",
					new String[] { collisionId + "" });

			status = 1;

		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Performs the same delete as deleteCollision but takes the id as text. status starts at 1 and
	 * is set to -1 only on an exception. "" + a null id gives "null", which deletes nothing.
	 */
	public int deleteCollisionRecord(SQLiteDatabase db, String collisionId) {

		int status = 1;

		try {
			db.delete("collision",
					"collision_id=?",
					new String[] { "" + collisionId });

		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Matches on the driver_license column, not on the id that updateLicenseInfo uses, so every
	 * row with that license number is deleted.
	 */
	public int deleteLicenseInfo(SQLiteDatabase db, String driver_license_id) {

		int status = 0;

		try {
			db.delete("License_info",
					"driver_license=?",
					new String[] { driver_license_id + "" });

			status = 1;

		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Binds id as text. The NUMERIC affinity of userid converts a bound "42" to 42 before
	 * comparing, so the query finds rows whose userid was stored from the same numeric string.
	 */
	public Cursor queryUserProfileByUserId(SQLiteDatabase db, String id) {

		return db.query("user_profile", null,
				"userid=?", new String[] { String.valueOf(id) }, null, null,
				"_id");
	}

	/**
	 * Chooses between update and insert from the bundle's int id. For example, 3 updates the
	 * vehicle row with _id 3, while 0 or a missing key (getInt gives 0) inserts a new row. Bundle
	 * keys differ from the column names in two places: trans feeds transmission and additional
	 * feeds additional_comments. An update that matches no row still returns 1 and creates
	 * nothing.
	 */
	public int upsertVehicle(SQLiteDatabase db, Bundle informationBundle) {
		int status = 0;

		ContentValues initialValues = new ContentValues();

		initialValues.put("userid",
				informationBundle.getString("userid"));
		initialValues.put("vehicleid",
				informationBundle.getString("vehicleid"));
		initialValues.put("make",
				informationBundle.getString("make"));
		initialValues.put("make",
				informationBundle.getString("make"));
		initialValues.put("model",
				informationBundle.getString("model"));
		initialValues.put("year",
				informationBundle.getString("year"));
		initialValues.put("transmission",
				informationBundle.getString("trans"));
		initialValues.put("mileage",
				informationBundle.getString("mileage"));
		initialValues.put("vin",
				informationBundle.getString("vin"));
		initialValues.put("additional_comments",
				informationBundle.getString("additional"));
		initialValues.put("image",
				informationBundle.getString("image"));

		try {

			if (informationBundle.getInt("id") > 0) {
				db.update("vehicle",
						initialValues, "_id=?",
						new String[] { informationBundle.getInt("id") + "" });
			} else {
				db.insertOrThrow("vehicle", null,
						initialValues);
			}

			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

	/**
	 * Returns every vehicle row ordered by _id, across all userid values.
	 */
	public Cursor queryVehicles(SQLiteDatabase db) {

		return db.query("vehicle", null, null,
				null, null, null, "_id");
	}
	
	
	/**
	 * Quotes the int into the where text; the integer affinity of _id lets '7' match row 7.
	 */
	public Cursor queryVehicleById(SQLiteDatabase db, int id) {

		return db.query("vehicle", null, "_id=" + "'" + id + "'",
				null, null, null, "_id");
	}

	/**
	 * Returns every row of every collision, so a collision with separate detail, police and
	 * witness rows appears several times.
	 */
	public Cursor queryCollisions(SQLiteDatabase db) {

		return db.query("collision", null, null, null,
				null, null, "_id");
	}

	/**
	 * Runs the same query as queryCollisionRecord: all rows whose collision_id equals the given
	 * number, ordered by _id.
	 */
	public Cursor queryCollisionById(SQLiteDatabase db, int collisionId) {

		return db.query("collision", null,
				"collision_id=" + "'" + collisionId + "'",
				null, null, null, "_id");

	}

	/**
	 * Runs the same query as queryCollisionRecord; the caller receives every part-row of the
	 * collision.
	 */
	public Cursor queryCollisionEntries(SQLiteDatabase db, int collisionId) {

		return db.query("collision", null,
				"collision_id=" + "'" + collisionId + "'",
				null, null, null, "_id");

	}

	/**
	 * Runs the same query as queryCollisionRecord, with the quoted int matched through column
	 * affinity.
	 */
	public Cursor queryCollisionRows(SQLiteDatabase db, int collisionId) {

		return db.query("collision", null,
				"collision_id=" + "'" + collisionId + "'",
				null, null, null, "_id");

	}

	/**
	 * Writes the other driver's name, phone, licence, plate picture and insurance fields, plus
	 * userid and collision_id, onto every row with the int Id. Images six to eight are written
	 * only when present, so an absent image key keeps the stored path.
	 */
	public int updateCollisionOtherDriver(SQLiteDatabase db,
			Bundle informationBundle, boolean isOffline) {
		int status = 0;

		ContentValues initialValues = new ContentValues();

		initialValues.put("userid",
				informationBundle.getString("userId"));
		initialValues.put("collision_id",
				informationBundle.getInt("Id"));

		initialValues.put("collision_other_drivername",
				informationBundle.getString("collision_other_drivername"));
		initialValues.put("collision_other_driverphone",
				informationBundle.getString("collision_other_driverphone"));
		initialValues.put("collision_other_driverlic",
				informationBundle.getString("collision_other_driverlic"));
		initialValues.put("collision_other_driver_plate_pic",
				informationBundle.getString("collision_other_driver_plate_pic"));
		initialValues
				.put("collision_other_driver_insurance_co", informationBundle
						.getString("collision_other_driver_insurance_co"));
		initialValues
				.put("collision_other_driver_insurance_no_pic",
						informationBundle
								.getString("collision_other_driver_insurance_no_pic"));

		if (informationBundle.getString("collision_image6") != null) {
			initialValues.put("collision_image6",
					informationBundle.getString("collision_image6"));
		}
		if (informationBundle.getString("collision_image7") != null) {
			initialValues.put("collision_image7",
					informationBundle.getString("collision_image7"));
		}
		if (informationBundle.getString("collision_image8") != null) {
			initialValues.put("collision_image8",
					informationBundle.getString("collision_image8"));
		}

		try {
			String idStr = String.valueOf(informationBundle.getInt("Id"));
			db.update("collision", initialValues,
					"collision_id=?" , new String[] { idStr });

			status = 1;
		} catch (android.database.SQLException e) {
			status = -1;

		}
		return status;
	}

    /**
     * Adds the other driver's data as its own collision row under the int Id. Unlike the update,
     * it sets no userid, so that column stays NULL in this row.
     */
    public int insertCollisionOtherDriver(SQLiteDatabase db,
	                                      Bundle informationBundle, boolean isOffline) {

        int status = 0;
        ContentValues initialValues = new ContentValues();

        initialValues.put("collision_id",
                informationBundle.getInt("Id"));
        initialValues.put("collision_other_drivername",
                informationBundle.getString("collision_other_drivername"));
        initialValues.put("collision_other_driverphone",
                informationBundle.getString("collision_other_driverphone"));
        initialValues.put("collision_other_driverlic",
                informationBundle.getString("collision_other_driverlic"));
        initialValues.put("collision_other_driver_plate_pic",
                informationBundle.getString("collision_other_driver_plate_pic"));
        initialValues
                .put("collision_other_driver_insurance_co", informationBundle
                        .getString("collision_other_driver_insurance_co"));
        initialValues
                .put("collision_other_driver_insurance_no_pic", informationBundle
                        .getString("collision_other_driver_insurance_no_pic"));

        if (informationBundle.getString("collision_image6") != null) {
            initialValues.put("collision_image6",
                    informationBundle.getString("collision_image6"));
        }
        if (informationBundle.getString("collision_image7") != null) {
            initialValues.put("collision_image7",
                    informationBundle.getString("collision_image7"));
        }
        if (informationBundle.getString("collision_image8") != null) {
            initialValues.put("collision_image8",
                    informationBundle.getString("collision_image8"));
        }

        try {
            db.insertOrThrow("collision", null,
                    initialValues);
            status = 1;
        } catch (android.database.SQLException e) {
            status = -1;
        }

        return status;
    }

    /**
     * Maps a case-insensitive key to one settings column: privacy maps to
     * basicinfo.privacypolicyurl, service_no and sales_no to basicinfo phone numbers, and
     * collision_no, collision_email, fb_url and twitter_url to additionalinfo columns. For
     * example, "SALES_NO" reads mainSalesNum. Only the first row returned is read, and there is no
     * ORDER BY. The result is null for an unknown key (cursor stays null), an empty table, a NULL
     * column (toString throws and is caught) and a null key.
     */
    public static String getSettingValue(String settingKey) {

        String columnValue = null;
        try {

            Cursor cursor = null;

            if (settingKey.equalsIgnoreCase("privacy")) {
                cursor = database.query("basicinfo", new String[]{"privacypolicyurl"},
                        null, null, null, null, null);
            } else if (settingKey.equalsIgnoreCase("collision_no")) {
                cursor = database.query("additionalinfo",
                        new String[]{"collissioncenterphone"}, null,
                        null, null, null, null);
            } else if (settingKey.equalsIgnoreCase("collision_email")) {
                cursor = database.query("additionalinfo",
                        new String[]{"collissioncenteremail"}, null, null,
                        null, null, null);
            } else if (settingKey.equalsIgnoreCase("fb_url")) {
                cursor = database.query("additionalinfo",
                        new String[]{"facebookurl"}, null, null, null,
                        null, null);
            } else if (settingKey.equalsIgnoreCase("twitter_url")) {
                cursor = database.query("additionalinfo",
                        new String[]{"twitterurl"}, null, null,
                        null, null, null);
            } else if (settingKey.equalsIgnoreCase("service_no")) {
                cursor = database.query("basicinfo",
                        new String[]{"mainServiceNum"}, null,
                        null, null, null, null);
            } else if (settingKey.equalsIgnoreCase("sales_no")) {
                cursor = database.query("basicinfo",
                        new String[]{"mainSalesNum"}, null,
                        null, null, null, null);
            }

            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {

                    columnValue = cursor.getString(0).toString();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnValue;
    }

    /**
     * Deletes every row of the named table through the shared handle. The name is used as given,
     * and any failure, such as an unknown table, is only printed.
     */
    public static void clearTable(String tableName) {
        try {
            database.delete(tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * Builds the path from the fixed databasePath and databaseName and reports whether a file
	 * exists there.
	 */
	private boolean isDatabaseFilePresent() {
		File databaseFile = new File(databasePath + databaseName);
		if (databaseFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * When that file is missing, asks the helper for the database again and stores the result in
	 * the shared handle, which later static calls use. When the file exists, nothing changes.
	 */
	public void reopenIfMissing() throws IOException {
		if(!isDatabaseFilePresent()){
			database = this.getReadableDatabase();
		}
	}

	public void logUserProfileColumns(SQLiteDatabase db) {
        Cursor c = db.rawQuery("PRAGMA table_info(user_profile)", null);
        if (c.moveToFirst()) {
            do {
                System.out.println("col: " + c.getString(1));
            } while (c.moveToNext());
        }
    }

	/**
	 * Runs for any older stored version without checking oldVersion. Every statement it reaches
	 * either uses CREATE TABLE IF NOT EXISTS or adds a column only when it is missing, so existing
	 * rows are kept and running it again changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgraded=true;
		createTables(db);
		createPaymentPushTable(db);
	}

	/**
	 * The column additions come first, so user_profile is brought up to date before the other
	 * tables. The try inside addUserProfileColumns keeps a failure there from stopping the CREATE
	 * statements below.
	 */
	private void createTables(SQLiteDatabase db) {
		addUserProfileColumns(db);

		// Here id is a plain LONG column separate from the _id row key, and updateLicenseInfo
		// matches on it.
		db.execSQL("CREATE TABLE if not exists License_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"id LONG," + "driver_expirydate TEXT," + "driver_license TEXT)");

		// Holds every part of a collision report in one wide table. collision_id, not _id, ties
		// together the rows that each insert method adds, and every collision query orders those
		// rows by _id.
		db.execSQL("CREATE TABLE if not exists collision (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+"collision_id  INTEGER ,"
				+ "userid LONG,"+ "collision_no TEXT, "
				+ "collision_address TEXT, "
				+ "collision_description  TEXT,"
				+ "collision_value  TEXT,"
				+ "collision_vehicle  TEXT,"
				+ "collision_date_time  TEXT,"
				+ "collision_notes  TEXT,"
				+ "collision_other_driver_insurance_co TEXT,"
				+ "collision_other_driver_insurance_no TEXT,"
				+ "collision_other_driver_insurance_no_pic TEXT,"
				+ "collision_other_driverlic TEXT,"
				+ "collision_other_driverlic_pic TEXT,"
				+ "collision_other_drivername TEXT,"
				+ "collision_other_driverphone TEXT,"
				+ "collision_other_driver_plate TEXT,"
				+ "collision_other_driver_plate_pic TEXT,"
				+ "collision_police_batch TEXT,"
				+ "collision_police_name TEXT,"
				+ "collision_police_phone TEXT,"
				+ "collision_report_no TEXT,"
				+ "collision_weather TEXT,"
				+ "collision_witness1_contact TEXT,"
				+ "collision_witness1_name TEXT,"
				+ "collision_witness2_contact TEXT,"
				+ "collision_witness2_name TEXT,"
				+ "collision_image1 TEXT," + "collision_image2 TEXT,"
				+ "collision_image3 TEXT," + "collision_image4 TEXT,"
				+ "collision_image5 TEXT," + "collision_image6 TEXT,"
				+ "collision_image7 TEXT," + "collision_image8 TEXT)");

		// Here id is the row key, and insertAdditionalInfo sets it explicitly from
		// parent_basicconfig, so each parent value can own at most one row.
		db.execSQL("CREATE TABLE if not exists additionalinfo (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"parent_basicconfig TEXT,"
				+"collissioncenterphone TEXT,"
				+"collissioncenteremail TEXT,"
				+ "facebookurl TEXT,"
				+"twitterurl TEXT)");
		
		// Column order matters: getTableRows reads basicinfo by position, with dealershipName at 1
		// and appcontactemail at 21, so a new column must go at the end or those indexes shift.
		db.execSQL("CREATE TABLE if not exists basicinfo (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "dealershipName TEXT,"
				+ "physicalAddress TEXT,"
				+ "website TEXT,"
				+ "privacypolicyurl TEXT,"
				+ "tagline TEXT,"
				+ "description TEXT,"
				+ "mainServiceNum TEXT,"
				+ "mainSalesNum TEXT,"
				+ "mainPartsNum TEXT,"
				+ "mainServiceEmail TEXT,"
				+ "mainSalesEmail TEXT,"
				+ "mainPartsEmail TEXT,"
				+ "recieveemailquote TEXT,"
				+ "recieveemailservice TEXT,"
				+ "recieveemailfeedback TEXT,"
				+ "roadsideassistancenumber LONG,"
				+ "roadsideassistancedesc TEXT,"
				+ "appcontactfirstname TEXT,"
				+ "appcontactlastname TEXT,"
				+ "appcontactphone LONG,"
				+ "appcontactemail TEXT)");
		

		// SQLite assigns id here. updateHoursOfOperation tells rows apart by type and matches on
		// that column.
		db.execSQL("CREATE TABLE if not exists hoursofoperation (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"parent_basicconfig TEXT,"
				+ "type TEXT,"
				+ "monday TEXT,"
				+ "tuesday TEXT,"
				+ "wednesday TEXT,"
				+ "thursday TEXT,"
				+ "friday TEXT,"
				+ "saturday TEXT,"
				+ "sunday TEXT)");
		
		
		
		// insertStaff sets id from parent_basicconfig, and getTableRows reads these columns by
		// positions 0 to 7.
		db.execSQL("CREATE TABLE if not exists staff (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"parent_basicconfig TEXT,"
				+ "type TEXT,"
				+ "name TEXT,"
				+ "position TEXT,"
				+ "email TEXT,"
				+ "phone LONG,"
				+ "staffimage TEXT)");
	}

	/**
	 * created_date has no declared type and defaults to CURRENT_TIMESTAMP, so each row gets the
	 * UTC insertion time as 'YYYY-MM-DD HH:MM:SS' text unless a value is given. date is an
	 * ordinary column without a default.
	 */
	private void createPaymentPushTable(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE if not exists Payment_push (id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"user_id INTEGER,"
		+"title TEXT,"
		+"description TEXT,"
		+ "amount TEXT,"
		+"status TEXT,"
		+ "confirmation_number TEXT,"
		+ "reference_number TEXT,"
                + "date TEXT,"
		+ "created_date default current_timestamp)");
	}

	// Adds the user_profile columns that tables from older versions lack.
	private void addUserProfileColumns(SQLiteDatabase db) {

		// Each column is checked before it is added because ALTER TABLE ADD COLUMN fails on a
		// column that already exists. One try covers every check, so the first exception skips all
		// the later ones.
		try {

			if (getColumnIndex("vendor", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN vendor VARCHAR(50)");
			if (getColumnIndex("policy_number", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN policy_number VARCHAR(50)");
			if (getColumnIndex("agent_name", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN agent_name VARCHAR(50)");
			if (getColumnIndex("agent_no", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN agent_no VARCHAR(50)");
			if (getColumnIndex("agent_email", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN agent_email VARCHAR(50)");
			if (getColumnIndex("driver_license", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN driver_license VARCHAR(50)");
			if (getColumnIndex("driver_license_exp", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN driver_license_exp VARCHAR(50)");
			if (getColumnIndex("profile_plate1", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN profile_plate1 VARCHAR(50)");
			if (getColumnIndex("profile_plate_exp1", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN profile_plate_exp1 VARCHAR(50)");
			if (getColumnIndex("profile_plate2", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN profile_plate2 VARCHAR(50)");
			if (getColumnIndex("profile_plate_exp2", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN profile_plate_exp2 VARCHAR(50)");
			if (getColumnIndex("profile_plate_exp3", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN profile_plate_exp3 VARCHAR(50)");
			if (getColumnIndex("profile_plate3", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN profile_plate3 VARCHAR(50)");
			// referralName is added last here although it sits in the middle of the table in
			// onCreate, so on an upgraded table it is the final column; this matters only to code
			// that reads columns by position.
			if (getColumnIndex("referralName", db) == -1)
				db.execSQL("ALTER TABLE user_profile"
						+ " ADD COLUMN referralName VARCHAR(50)");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inserts the dealership's basic record with the row key forced to the parsed id, so inserting
	 * "3" yields row 3. Returns the new row id, -1 when insert fails (for example, when a row with
	 * that id already exists), or 11 when an exception was caught, such as a non-numeric id or a
	 * null handle.
	 */
	public static long insertBasicInfo(String id,
									   String dealershipName, 
									   String physicalAddress,
                                       String website, 
                                       String privacypolicyurl,
                                       String tagline, 
                                       String description, 
                                       String mainServiceNumber,
                                       String mainSalesNumber, 
                                       String mainPartsNumber,
                                       String mainServiceEmail, 
                                       String mainSalesEmail,
                                       String mainPartsEmail,
                                       String recieveemailquote, 
                                       String recieveemailservice, 
                                       String recieveemailfeedback,
                                       String roadsideassistancenumber, 
                                       String roadsideassistancedesc, 
                                       String appcontactfirstname,
                                       String appcontactlastname,
                                       String appcontactphone, 
                                       String appcontactemail,
                                       String extra) {

		long rowid = 11;
		try {
			
			ContentValues values = new ContentValues();
			// parseInt turns "12" into 12 for the INTEGER PRIMARY KEY; "abc" or null throws, which
			// leaves rowid at 11.
			values.put("id",Integer.parseInt(id));
			values.put("dealershipName",dealershipName);
			values.put("physicalAddress",physicalAddress);
			values.put("website",website);
			values.put("privacypolicyurl",privacypolicyurl);
			values.put("tagline",tagline);
			values.put("description",description);
			values.put("mainServiceNum",mainServiceNumber);
			values.put("mainSalesNum",mainSalesNumber);
			values.put("mainPartsNum",mainPartsNumber);
			values.put("mainServiceEmail",mainServiceEmail);
			values.put("mainSalesEmail",mainSalesEmail);
			values.put("mainPartsEmail",mainPartsEmail);
			values.put("recieveemailquote",recieveemailquote);
			values.put("recieveemailservice",recieveemailservice);
			values.put("recieveemailfeedback",recieveemailfeedback);
			// roadsideassistancenumber and appcontactphone are declared LONG. A digit-only string
			// such as "0123" is stored as the integer 123 and read back by getString as "123".
			values.put("roadsideassistancenumber",roadsideassistancenumber);
			values.put("roadsideassistancedesc",roadsideassistancedesc);
			values.put("appcontactfirstname",appcontactfirstname);
			values.put("appcontactlastname",appcontactlastname);
			values.put("appcontactphone",appcontactphone);
			values.put("appcontactemail",appcontactemail);
			
			
				rowid = database.insert("basicinfo", null, values);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	/**
	 * Rewrites all the basic fields of the row whose id matches. The text id is compared with the
	 * INTEGER key, so "3" updates row 3. Returns the number of rows changed (1, or 0 when no row
	 * has that id) or 11 after a caught exception.
	 */
	public static long updateBasicInfo(String id,
									   String dealershipName,
									   String physicalAddress,
									   String website,
									   String privacypolicyurl,
									   String tagline,
									   String description,
									   String mainServiceNumber,
									   String mainSalesNumber,
									   String mainPartsNumber,
									   String mainServiceEmail,
									   String mainSalesEmail,
									   String mainPartsEmail,
									   String recieveemailquote,
									   String recieveemailservice,
									   String recieveemailfeedback,
									   String roadsideassistancenumber,
									   String roadsideassistancedesc,
									   String appcontactfirstname,
									   String appcontactlastname,
									   String appcontactphone,
									   String appcontactemail,
									   String extra) {

		long rowid = 11;
		try {
			
			ContentValues values = new ContentValues();
			values.put("dealershipName",dealershipName);
			values.put("physicalAddress",physicalAddress);
			values.put("website",website);
			values.put("privacypolicyurl",privacypolicyurl);
			values.put("tagline",tagline);
			values.put("description",description);
			values.put("mainServiceNum",mainServiceNumber);
			values.put("mainSalesNum",mainSalesNumber);
			values.put("mainPartsNum",mainPartsNumber);
			values.put("mainServiceEmail",mainServiceEmail);
			values.put("mainSalesEmail",mainSalesEmail);
			values.put("mainPartsEmail",mainPartsEmail);
			values.put("recieveemailquote",recieveemailquote);
			values.put("recieveemailservice",recieveemailservice);
			values.put("recieveemailfeedback",recieveemailfeedback);
			values.put("roadsideassistancenumber",roadsideassistancenumber);
			values.put("roadsideassistancedesc",roadsideassistancedesc);
			values.put("appcontactfirstname",appcontactfirstname);
			values.put("appcontactlastname",appcontactlastname);
			values.put("appcontactphone",appcontactphone);
			values.put("appcontactemail",appcontactemail);
			
			
				rowid = database.update("basicinfo", values,"id=?",new String[] { String.valueOf(id) });
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}
	
	/**
	 * Adds a row whose id SQLite assigns, with parent_basicconfig stored as text. Returns the new
	 * id, -1 on a failed insert, or 11 after a caught exception.
	 */
	public static long insertHoursOfOperation(String parent_basicconfig,
	                                          String type,
                                              String monday,
                                              String tuesday,
                                              String wednesday,
                                              String thursday,
                                              String friday,
                                              String saturday,
                                              String sunday) {

		long rowid = 11;
		try {

			ContentValues values = new ContentValues();
			values.put("parent_basicconfig",parent_basicconfig);
			values.put("type",type);
			values.put("monday",monday);
			values.put("tuesday",tuesday);
			values.put("wednesday",wednesday);
			values.put("thursday",thursday);
			values.put("friday",friday);
			values.put("saturday",saturday);
			values.put("sunday",sunday);
			rowid = database.insert("hoursofoperation", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}


	/**
	 * Matches on type alone, so every row of that type, across all parent_basicconfig values,
	 * receives these hours and this parent_basicconfig. Returns the number of rows changed (0 when
	 * no row has the type) or 11 after a caught exception. A new type therefore needs
	 * insertHoursOfOperation.
	 */
	public static long updateHoursOfOperation(String parent_basicconfig,
											  String type,
											  String monday,
											  String tuesday,
											  String wednesday,
											  String thursday,
											  String friday,
											  String saturday,
											  String sunday) {

		long rowid = 11;
		try {

			ContentValues values = new ContentValues();
			values.put("parent_basicconfig",parent_basicconfig);
			values.put("type",type);
			values.put("monday",monday);
			values.put("tuesday",tuesday);
			values.put("wednesday",wednesday);
			values.put("thursday",thursday);
			values.put("friday",friday);
			values.put("saturday",saturday);
			values.put("sunday",sunday);
			rowid = database.update("hoursofoperation", values, "type=?", new String[] { String.valueOf(type) });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	/**
	 * Sets the staff row's id to the parsed parent_basicconfig, so a second insert with the same
	 * value conflicts and returns -1. A non-numeric value makes parseInt throw, and the method
	 * returns 11.
	 */
	public static long insertStaff(String parent_basicconfig,
	                               String type, 
                                   String name, 
                                   String position,
                                   String email, 
                                   String phone, 
                                   String staffimage) {

		long rowid = 11;
		try {

			ContentValues values = new ContentValues();
			values.put("id",Integer.parseInt(parent_basicconfig));
			values.put("parent_basicconfig",parent_basicconfig);
			values.put("type",type);
			values.put("name",name);
			values.put("position",position);
			values.put("email",email);
			values.put("phone",phone);
			values.put("staffimage",staffimage);

			rowid = database.insert("staff", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}


	/**
	 * Finds the row whose id equals parent_basicconfig, the value that insertStaff stored there.
	 * Returns the number of rows changed, or 11 after a caught exception.
	 */
	public static long updateStaff(String parent_basicconfig,
											  String type,
											  String name,
											  String position,
											  String email,
											  String phone,
											  String staffimage) {

		long rowid = 11;
		try {

			ContentValues values = new ContentValues();
			values.put("parent_basicconfig",parent_basicconfig);
			values.put("type",type);
			values.put("name",name);
			values.put("position",position);
			values.put("email",email);
			values.put("phone",phone);
			values.put("staffimage",staffimage);

			rowid = database.update("staff", values, "id=?", new String[] { String.valueOf(parent_basicconfig) });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}


	/**
	 * Uses the same keying as insertStaff: id comes from parseInt(parent_basicconfig), which
	 * allows one additionalinfo row per value. getSettingValue later reads the contact and social
	 * columns from whichever row comes first.
	 */
	public static long insertAdditionalInfo(String parent_basicconfig,
	                                        String collissioncenterphone,
                                            String collissioncenteremail, 
                                            String facebookurl,
                                            String twitterurl) {

		long rowid=11;
		try {
			
			ContentValues values = new ContentValues();
			values.put("id",Integer.parseInt(parent_basicconfig));
			values.put("parent_basicconfig",parent_basicconfig);
			values.put("collissioncenterphone",collissioncenterphone);
			values.put("collissioncenteremail",collissioncenteremail);
			values.put("facebookurl",facebookurl);
			values.put("twitterurl",twitterurl);
			rowid = database.insert("additionalinfo", null, values);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}


	/**
	 * Finds the row whose id equals parent_basicconfig. Returns the number of rows changed (0 if
	 * none) or 11 after a caught exception.
	 */
	public static long updateAdditionalInfo(String parent_basicconfig,
											String collissioncenterphone,
											String collissioncenteremail,
											String facebookurl,
											String twitterurl) {

		long rowid=11;
		try {

			ContentValues values = new ContentValues();
			values.put("parent_basicconfig",parent_basicconfig);
			values.put("collissioncenterphone",collissioncenterphone);
			values.put("collissioncenteremail",collissioncenteremail);
			values.put("facebookurl",facebookurl);
			values.put("twitterurl",twitterurl);
			rowid = database.update("additionalinfo", values, "id=?", new String[] { String.valueOf(parent_basicconfig) });


		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	/**
	 * Scans the chosen table and reports whether any row's id, read from column 0 as text, equals
	 * dealerId exactly. With ids 1 and 4, "4" returns true on the second row, while "04" returns
	 * false. Any table name other than the first three reads staff. Query failures are not caught
	 * here, so a null handle throws to the caller.
	 */
	public static boolean hasRecord(String dealerId, String dbTable){
		boolean hasRecord = false;
		Cursor cursor;
		if(dbTable.equals("basicinfo")){
			cursor = database.query("basicinfo", null, null, null, null, null,null);
		}else if(dbTable.equals("hoursofoperation")){
			cursor = database.query("hoursofoperation", null, null, null, null, null,null);
		}else if(dbTable.equals("additionalinfo")){
			cursor = database.query("additionalinfo", null, null, null, null, null,null);
		}else{
			cursor = database.query("staff", null, null, null, null, null,null);
		}
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					for(int i = 0;i<cursor.getCount();i++){
						if(cursor.getString(0).equals(dealerId)){
							hasRecord = true;
							break;
						}else{
							cursor.moveToNext();
						}
					}
				}

				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return hasRecord;
	}

	/**
	 * Builds one String map per row of the chosen table by reading columns by position, and
	 * returns null when the table is empty. Unknown table names read staff. A NULL in any column
	 * read with toString throws; the catch then returns the maps already collected, so the list
	 * can be partial.
	 */
	public static ArrayList getTableRows(String dbTable){
		ArrayList dataList = null;
		Cursor cursor;
		if(dbTable.equals("basicinfo")){
			cursor = database.query("basicinfo", null, null, null, null, null,null);
		}else if(dbTable.equals("hoursofoperation")){
			cursor = database.query("hoursofoperation", null, null, null, null, null,null);
		}else if(dbTable.equals("additionalinfo")){
			cursor = database.query("additionalinfo", null, null, null, null, null,null);
		}else{
			cursor = database.query("staff", null, null, null, null, null,null);
		}
		if (cursor != null) {

			try {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					dataList = new ArrayList();
					if(dbTable.equals("basicinfo")){
						for(int i = 0;i<cursor.getCount();i++){
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("dealershipName", cursor.getString(1).toString());
							values.put("physicalAddress", cursor.getString(2).toString());
							values.put("website", cursor.getString(3).toString());
							values.put("privacypolicyurl", cursor.getString(4).toString());
							values.put("tagline", cursor.getString(5).toString());
							values.put("description", cursor.getString(6).toString());
							values.put("mainServiceNum", cursor.getString(7).toString());
							values.put("mainSalesNum", cursor.getString(8).toString());
							values.put("mainPartsNum", cursor.getString(9).toString());
							values.put("mainServiceEmail", cursor.getString(10).toString());
							values.put("mainSalesEmail", cursor.getString(11).toString());
							values.put("mainPartsEmail", cursor.getString(12).toString());
							values.put("recieveemailquote", cursor.getString(13).toString());
							values.put("recieveemailservice", cursor.getString(14).toString());
							values.put("recieveemailfeedback", cursor.getString(15).toString());
							values.put("roadsideassistancenumber", cursor.getString(16).toString());
							values.put("roadsideassistancedesc", cursor.getString(17).toString());
							values.put("appcontactfirstname", cursor.getString(18).toString());
							values.put("appcontactlastname", cursor.getString(19).toString());
							values.put("appcontactphone", cursor.getString(20).toString());
							// appcontactemail is the only basicinfo column read without toString,
							// so a NULL there maps to null instead of throwing.
							values.put("appcontactemail", cursor.getString(21));
							// The cursor moves before the map is added. The loop bound, not
							// moveToNext's result, stops the loop after getCount rows.
							cursor.moveToNext();
							dataList.add(values);
						}
					}else if(dbTable.equals("hoursofoperation")){
						for(int i = 0;i<cursor.getCount();i++){
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("parent_basicconfig", cursor.getString(1).toString());
							values.put("type", cursor.getString(2).toString());
							values.put("monday", cursor.getString(3).toString());
							values.put("tuesday", cursor.getString(4).toString());
							values.put("wednesday", cursor.getString(5).toString());
							values.put("thursday", cursor.getString(6).toString());
							values.put("friday", cursor.getString(7).toString());
							values.put("saturday", cursor.getString(8).toString());
							values.put("sunday", cursor.getString(9).toString());
							cursor.moveToNext();
							dataList.add(values);
						}
					}else if(dbTable.equals("additionalinfo")){
						for(int i = 0;i<cursor.getCount();i++){
							HashMap<String, String> values = new HashMap<String, String>();
							cursor.moveToNext();
							dataList.add(values);
						}
					}else{
						for(int i = 0;i<cursor.getCount();i++){
							HashMap<String, String> values = new HashMap<String, String>();
							// Staff maps include id from column 0 and leave out parent_basicconfig
							// from column 1.
							values.put("id", cursor.getString(0).toString());
							values.put("type", cursor.getString(2).toString());
							values.put("name", cursor.getString(3).toString());
							values.put("position", cursor.getString(4).toString());
							values.put("email", cursor.getString(5).toString());
							values.put("phone", cursor.getString(6).toString());
							values.put("staffimage", cursor.getString(7).toString());
							cursor.moveToNext();
							dataList.add(values);
						}
					}
				}

				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return dataList;
	}

	/**
	 * Counts rows by opening a full cursor on the chosen table; unknown names count staff. Any
	 * exception, such as one from a null handle, yields 0.
	 */
	public int getRowCount(String dbTable){
		int rows = 0;
		try {
			Cursor cursor;
			if(dbTable.equals("basicinfo")){
				cursor = database.query("basicinfo", null, null, null, null, null,null);
			}else if(dbTable.equals("hoursofoperation")){
				cursor = database.query("hoursofoperation", null, null, null, null, null,null);
			}else if(dbTable.equals("additionalinfo")){
				cursor = database.query("additionalinfo", null, null, null, null, null,null);
			}else{
				cursor = database.query("staff", null, null, null, null, null,null);
			}
			if (cursor != null) {
				rows = cursor.getCount();
				cursor.close();
			}else{
				rows = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rows;
	}


}
