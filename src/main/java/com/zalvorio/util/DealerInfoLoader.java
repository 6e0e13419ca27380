/*
 * Parses a dealer-info JSON response and writes its values into four tables named basicinfo,
 * hoursofoperation, additionalinfo and staff through DealerDatabaseHelper, also saving the dealer
 * name and version number through DealershipApplication. loadDealerInfo is the entry point: it
 * takes the application context from DealershipApplication.appContext, keeps it in the context
 * field and hands the response to storeDealerInfo. For each staff member with an image URL, a
 * cached file is deleted and an ImageDownloadTask is started. That task later reads this loader's
 * context field to rebuild the cache path, so the field must be set before any download completes.
 * Parsing and database exceptions are caught and only printed, so earlier writes stay in place.
 */
package com.zalvorio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class DealerInfoLoader {
	/**
	 * Package-private so that ImageDownloadTask, in the same package, can read it when saving a
	 * downloaded image after loadDealerInfo has set it.
	 */
	Context context;
	private String dealerId;
	/**
	 * These fields hold the values of the entry being processed and are read back by the insert
	 * and update calls. Each entry overwrites them, so after a call they keep the values of the
	 * last entry handled.
	 */
	private String dealerName = "";
	private String physicalAddress = "";
	private String website = "";
	private String privacyUrl = "";
	private String serviceNumber = "";
	private String salesNumber = "";
	private String partsNumber = "";
	private String serviceEmail = "";
	private String salesEmail = "";
	private String partsEmail = "";
	private String quoteEmail = "";
	private String serviceRequestEmail = "";
	private String feedbackEmail = "";
	private String roadsideNumber = "";
	private String roadsideDescription = "";
	private String contactFirstName = "";
	private String contactLastName = "";
	private String contactPhone = "";
	private String contactEmail = "";
	/**
	 * Keeps its initial empty string in this class, so every basic-info insert or update receives
	 * "".
	 */
	private String lastUpdateTime = "";
	private String dealerDescription = "";
	private String tagline = "";
	/**
	 * Unlike the fields above, the hours and staff fields start as null; each is set from the
	 * current row before it is written.
	 */
	private String hoursType;
	private String mondayHours;
	private String tuesdayHours;
	private String wednesdayHours;
	private String thursdayHours;
	private String fridayHours;
	private String saturdayHours;
	private String sundayHours;
	private String collisionCenterPhone;
	private String collisionCenterEmail;
	private String facebookUrl;
	private String twitterUrl;
	private String staffType;
	private String staffId;
	private String staffName;
	private String staffPosition;
	private String staffEmail;
	private String staffPhone;
	private String staffImage;

	/**
	 * All exceptions are printed and swallowed, so a caller gets no signal that loading failed.
	 */
	public void loadDealerInfo(String response) {
		try {
			context = DealershipApplication.appContext;
			storeDealerInfo(response, context);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Does nothing when context or response is null, or when response is empty. Writes only when
	 * resultCode is "0" (any case) and getinfo is a non-empty array. Every entry with an "Id"
	 * wipes all four tables first, so only the last such entry's data remains.
	 */
	private void storeDealerInfo(String response, Context context) {
		if (context != null && response != null) {
			try {
				if (!TextUtils.isEmpty(response)) {
					// Text that is not a JSON object makes this constructor throw JSONException.
					// The catch at the end of the method takes it, so nothing is written.
					JSONObject json = new JSONObject(response);
					if (json != null && json.has("resultCode")) {
						if (json.getString("resultCode").equalsIgnoreCase("0")
								&& json.has("getinfo")) {
							JSONArray infoArray = json
									.getJSONArray("getinfo");
							if (infoArray != null
									&& infoArray.length() > 0) {
								for (int index = 0; index < infoArray.length(); index++) {
									JSONObject json_data = infoArray
											.getJSONObject(index);

									// Entries without "Id" are skipped completely and do not
									// trigger any clearing.
									if (json_data.has("Id")) {
										// Clearing first stops rows that are no longer in the
										// response from lingering. It also means the hasRecord
										// checks below only see rows written earlier in this same
										// pass.
										DealerDatabaseHelper
												.clearTable("basicinfo");
										DealerDatabaseHelper
												.clearTable("hoursofoperation");
										DealerDatabaseHelper
												.clearTable("additionalinfo");
										DealerDatabaseHelper
												.clearTable("staff");
										// getString throws when a key is missing. The catch sits
										// outside the loop, so the rest of this entry and every
										// later entry are skipped, and the tables stay cleared and
										// only partly refilled.
										dealerId = json_data.getString("Id")
												.toString();
										dealerName = json_data.getString("dealername")
												.toString();

										// The name is saved before the remaining keys are read, so
										// a later failure still leaves the new name saved.
										DealershipApplication.saveDealerName(dealerName);
										physicalAddress = json_data.getString("physicaladdress")
												.toString();
										website = json_data.getString("website")
												.toString();
										privacyUrl = json_data.getString("privacyurl")
												.toString();
										tagline = json_data.getString("tagline")
												.toString();
										dealerDescription = json_data.getString("dealerdesc")
												.toString();
										serviceNumber = json_data
												.getString("m_service_num")
												.toString();
										// Only the phone numbers pass through toNullString; the
										// email and URL fields keep their raw values, including
										// "".
										serviceNumber = toNullString(serviceNumber);
										salesNumber = json_data.getString("m_sales_num")
												.toString();
										salesNumber = toNullString(salesNumber);
										partsNumber = json_data.getString("m_parts_num")
												.toString();
										partsNumber = toNullString(partsNumber);
										serviceEmail = json_data
												.getString("m_service_email")
												.toString();
										salesEmail = json_data.getString("m_sales_email")
												.toString();
										partsEmail = json_data.getString("m_parts_email")
												.toString();
										quoteEmail = json_data.getString("r_email_quote")
												.toString();
										serviceRequestEmail = json_data
												.getString("r_emailservice")
												.toString();
										feedbackEmail = json_data
												.getString("r_emailfeedback")
												.toString();
										roadsideNumber = json_data
												.getString(
														"roadsideassistance_num")
												.toString();
										roadsideNumber = toNullString(roadsideNumber);
										roadsideDescription = json_data
												.getString(
														"roadsideassistance_desc")
												.toString();
										contactFirstName = json_data
												.getString("appcontactfirstname")
												.toString();
										contactLastName = json_data
												.getString("appcontactlastname")
												.toString();
										contactPhone = json_data
												.getString("appcontactphone")
												.toString();
										contactPhone = toNullString(contactPhone);
										contactEmail = json_data
												.getString("appcontactemail")
												.toString();

										if (!DealerDatabaseHelper
												.hasRecord(dealerId, "basicinfo")) {
											DealerDatabaseHelper.insertBasicInfo(dealerId, dealerName, physicalAddress, website,
													privacyUrl, tagline, dealerDescription, serviceNumber, salesNumber, partsNumber, serviceEmail, salesEmail, partsEmail,
													quoteEmail, serviceRequestEmail, feedbackEmail, roadsideNumber, roadsideDescription, contactFirstName, contactLastName, contactPhone, contactEmail, lastUpdateTime);
										} else {
											DealerDatabaseHelper.updateBasicInfo(dealerId, dealerName, physicalAddress, website,
													privacyUrl, tagline, dealerDescription, serviceNumber, salesNumber, partsNumber, serviceEmail, salesEmail, partsEmail,
													quoteEmail, serviceRequestEmail, feedbackEmail, roadsideNumber, roadsideDescription, contactFirstName, contactLastName, contactPhone, contactEmail, lastUpdateTime);
										}
										// getJSONArray throws when "hoursofoperation" is missing
										// or is not an array, and that ends processing just as a
										// missing key does.
										JSONArray hoursArray = json_data
												.getJSONArray("hoursofoperation");
										if (hoursArray != null) {
											for (int hourIndex = 0; hourIndex < hoursArray
													.length(); hourIndex++) {
												JSONObject json_ophours = hoursArray
														.getJSONObject(hourIndex);
												// The hours type is the key for hasRecord, so two
												// rows of the same type give an insert for the first
												// and an update for the second.
												hoursType = json_ophours
														.getString("type");
												mondayHours = json_ophours
														.getString("mon")
														.toString();
												tuesdayHours = json_ophours
														.getString("tue")
														.toString();
												wednesdayHours = json_ophours
														.getString("wed")
														.toString();
												thursdayHours = json_ophours
														.getString("thur")
														.toString();
												fridayHours = json_ophours
														.getString("fri")
														.toString();
												saturdayHours = json_ophours
														.getString("sat")
														.toString();
												sundayHours = json_ophours
														.getString("sun")
														.toString();
												// The first time a type appears in this pass,
												// hasRecord decides that the row is inserted; a
												// repeat of that type takes the update branch.
												if (!DealerDatabaseHelper
														.hasRecord(hoursType, "hoursofoperation")) {
													DealerDatabaseHelper.insertHoursOfOperation(dealerId,
															hoursType, mondayHours, tuesdayHours, wednesdayHours, thursdayHours, fridayHours,
															saturdayHours, sundayHours);
												} else {
													DealerDatabaseHelper.updateHoursOfOperation(dealerId,
															hoursType, mondayHours, tuesdayHours, wednesdayHours, thursdayHours, fridayHours,
															saturdayHours, sundayHours);
												}
											}
										} else {
											DealerDatabaseHelper
													.clearTable("hoursofoperation");

										}
										collisionCenterPhone = json_data
												.getString("collicenterphone")
												.toString();
										collisionCenterPhone = toNullString(collisionCenterPhone);
										collisionCenterEmail = json_data
												.getString("collicenteremail")
												.toString();
										facebookUrl = json_data.getString("fburl")
												.toString();
										twitterUrl = json_data.getString("twiturl");
										// Additional info is keyed by dealerId, like basic info,
										// so it goes through the same insert-or-update choice.
										if (!DealerDatabaseHelper
												.hasRecord(dealerId, "additionalinfo")) {
											DealerDatabaseHelper.insertAdditionalInfo(dealerId, collisionCenterPhone, collisionCenterEmail, facebookUrl,
													twitterUrl);
										} else {
											DealerDatabaseHelper.updateAdditionalInfo(dealerId, collisionCenterPhone, collisionCenterEmail, facebookUrl,
													twitterUrl);
										}
										JSONArray staffArray = json_data
												.getJSONArray("staff");
										if (staffArray != null) {
											if (staffArray.length() > 0) {
												for (int staffIndex = 0; staffIndex < staffArray
														.length(); staffIndex++) {
													JSONObject json_opstaff = staffArray
															.getJSONObject(staffIndex);
													// staffId is the key for hasRecord, so a repeated id
													// in one array updates the row written for its first
													// occurrence.
													staffId = json_opstaff
															.getString(
																	"staff_id")
															.toString();
													staffType = json_opstaff
															.getString(
																	"staff_type")
															.toString();
													staffName = json_opstaff
															.getString("name")
															.toString();
													staffPosition = json_opstaff
															.getString(
																	"position")
															.toString();
													staffEmail = json_opstaff
															.getString("email")
															.toString();
													staffPhone = json_opstaff
															.getString("phone")
															.toString();
													staffPhone = toNullString(staffPhone);
													staffImage = json_opstaff
															.getString(
																	"staffimage")
															.toString();
													// ImageDownloadTask builds its target directory from
													// DealershipApplication.externalStorageDir plus the
													// same app-name and ".imagecache" suffix. It saves
													// into the directory it builds and does not
													// overwrite a file that already exists there.
													String extStorageDirectory = Environment
															.getExternalStorageDirectory()
															.toString();
													// An empty image URL skips both the deletion and the
													// download, and the staff row is stored with "".
													if (staffImage != null&& !TextUtils.isEmpty(staffImage)) {
														staffImage = DealershipApplication
																.formatUrl(staffImage);
														// remove the cached image so it is downloaded again
														File cacheDir = new File(
																extStorageDirectory+ "/"+ context
																		.getResources()
																		.getString(
																				R.string.app_name)+ "/.imagecache");
														// The file stem is name_id. For example, name "Ana"
														// with id "7" gives "Ana_7.png", which matches the
														// stem passed to the task at 300 plus the ".png"
														// that saveBitmap appends.
														File cachedImage = new File(cacheDir, staffName+ "_"+ staffId+ ".png");
														// A staff name with path segments such as "../" can
														// resolve outside cacheDir. In that case nothing is
														// deleted. Deleting matters because saveBitmap skips
														// files that already exist, so a stale image would
														// otherwise stay.
														if (isInDirectory(cacheDir, cachedImage) && cachedImage.exists()) {
															cachedImage.delete();
														}
														if (staffImage != null) {
															// From API 11 on, plain execute runs AsyncTasks one
															// at a time. The thread-pool executor lets the
															// downloads for several staff members run in
															// parallel.
															if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
																// The URL and file stem are passed as arguments
																// instead of being read from the fields, so each
																// task keeps its own values after the loop has moved
																// on and overwritten them.
																new ImageDownloadTask(this)
																		.executeOnExecutor(
																				AsyncTask.THREAD_POOL_EXECUTOR,
																				staffImage,
																				staffName
																						+ "_"
																						+ staffId);
															} else {
																new ImageDownloadTask(this)
																		.execute(
																				staffImage,
																				staffName
																						+ "_"
																						+ staffId);
															}
														} else {
															staffImage = "";
														}
													}

													// The staff row stores the image URL after formatUrl
													// was applied at 286, not the raw value from the
													// response.
													if (!DealerDatabaseHelper
															.hasRecord(staffId, "staff")) {
														DealerDatabaseHelper
																.insertStaff(staffId, staffType, staffName, staffPosition,
																		staffEmail, staffPhone, staffImage);
													} else {
														DealerDatabaseHelper
																.updateStaff(staffId, staffType, staffName, staffPosition,
																		staffEmail, staffPhone, staffImage);
													}
												}
											} else {
												DealerDatabaseHelper
														.clearTable("staff");
											}
										} else {
											DealerDatabaseHelper
													.clearTable("staff");
										}
										// "versionno" is optional. It is saved only when it is
										// non-empty and is not the literal text "null" in any
										// case.
										if(json_data.has("versionno")){
											String version = json_data.getString("versionno");
											if (version != null &&!TextUtils.isEmpty(version)&&!version.equalsIgnoreCase("null")) {
												DealershipApplication.saveVersionNo(version);
											}
										}
										
										
									}


								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
	 * separator stops a sibling such as "/a/cache2/x" from matching the directory "/a/cache". An
	 * IOException counts as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	// Maps null, empty and "0" values to the string "null".
	private String toNullString(String value) {
		if (value != null) {
			if (!TextUtils.isEmpty(value)) {
				// Only a single "0" is mapped; "00" and "0.0" pass through unchanged.
				if(value.equalsIgnoreCase("0")){
					value = "null";	
				}
			} else {
				value = "null";
			}
		} else {
			value = "null";
		}
		return value;
	}
}
