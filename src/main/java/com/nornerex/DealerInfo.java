/*
 * Shows a dealership's information screen: name, address, description, tagline, contact numbers
 * and emails, opening hours for sales, service and parts, plus entry points to team, roadside, map
 * and website screens. On creation it binds the views, starts an InfoFetchTask when the network is
 * up, then reads the local database at once through loadData, which fills fields and lists and
 * hands off to updateViews to show or hide each section. A missing, empty or literal "null" value
 * hides its view throughout. Map coordinates come from values saved in DealershipApplication when
 * the stored address is unchanged; otherwise the address is geocoded through JsonFetcher and
 * onResults saves the new coordinates. Clicks start calls, email choosers or child screens; a
 * child that returns RESULT_OK for request 111 closes this screen too.
 */
package com.nornerex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.google.android.gms.maps.model.LatLng;
import com.tools.MyWebView;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.DealerInfoLoader;
import com.zalvorio.util.ErrorDialogHelper;
import com.zalvorio.util.InfoFetchTask;
import com.zalvorio.util.InfoResultListener;
import com.zalvorio.util.JsonCallback;
import com.zalvorio.util.JsonFetcher;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, its InfoResultListener (onResponse) and its JsonCallback
 * (onResults), so every view and both asynchronous callbacks feed back into the same fields.
 */
@SuppressLint("InlinedApi")
public class DealerInfo extends Activity implements View.OnClickListener, InfoResultListener, JsonCallback {

	private Button homeButton;
	private TextView titleText, dealerNameText, addressText, addressLabel,
			descriptionText, taglineText;
	private RelativeLayout headerLayout, teamLayout, roadsideLayout,
			websiteLayout;
	private LinearLayout emailLayout, phoneLayout, salesContactLayout,
			serviceContactLayout, partsContactLayout, salesHoursLayout,
			serviceHoursLayout, partsHoursLayout;
	private Button serviceEmailButton, partsEmailButton, salesEmailButton,
			serviceNoButton, partsNoButton, salesNoButton;
	private ImageButton locationButton;
	private Button websiteButton;
	private TextView salesMondayText, salesTuesdayText, salesWednesdayText,
			salesThursdayText, salesFridayText, salesSaturdayText,
			salesSundayText;
	private TextView serviceMondayText, serviceTuesdayText,
			serviceWednesdayText, serviceThursdayText, serviceFridayText,
			serviceSaturdayText, serviceSundayText;
	private TextView partsMondayText, partsTuesdayText, partsWednesdayText,
			partsThursdayText, partsFridayText, partsSaturdayText,
			partsSundayText;

	// Data
	private String dealershipName, physicalAddress, website, serviceNumber,
			salesNumber, partsNumber, serviceEmail, salesEmail, partsEmail,
			roadsideNumber, roadsideDescription, description, tagline,
			hoursType;
	/**
	 * Day-by-day hours per department, filled from the last database row whose type matches;
	 * updateViews shows a department's block only when all seven of its values are non-null.
	 */
	private String salesMondayHours, salesTuesdayHours, salesWednesdayHours,
			salesThursdayHours, salesFridayHours, salesSaturdayHours,
			salesSundayHours;
	private String serviceMondayHours, serviceTuesdayHours,
			serviceWednesdayHours, serviceThursdayHours, serviceFridayHours,
			serviceSaturdayHours, serviceSundayHours;
	private String partsMondayHours, partsTuesdayHours, partsWednesdayHours,
			partsThursdayHours, partsFridayHours, partsSaturdayHours,
			partsSundayHours;
	/**
	 * Stays null until saved coordinates are parsed or a geocoding result arrives, so a map opened
	 * before then gets no coordinate bundle.
	 */
	private LatLng dealerLocation;

	// Lists
	private ArrayList basicInfoList, hoursList, staffList, staffIdList,
			staffTypeList, staffNameList, staffEmailList, staffPhoneList,
			staffImageList, staffPositionList;
	/**
	 * Arrays built in updateViews from the parallel staff lists, index for index, and passed as
	 * extras to DealerTeam; they stay null when no staff row passed the type filter.
	 */
	private String[] staffIds, staffTypes, staffNames, staffEmails, staffPhones,
			staffImages, staffPositions;

	// Others
	private CrashLogger exceptionHandler;
	/**
	 * Held to apply fonts to views; obtained by casting the application context, so the app's
	 * Application class must be DealershipApplication.
	 */
	private DealershipApplication application;
	private String screenName;

	// CUSTOM METHODS
	final void loadData() {

		// LOAD BASIC INFO
		basicInfoList = DealerDatabaseHelper.getTableRows("basicinfo");
		// Every row is copied into the same fields, so with several basicinfo rows the last one
		// wins; a null or empty table leaves all fields as they were.
		if (basicInfoList != null && basicInfoList.size() > 0) {
			for (int i = 0; i < basicInfoList.size(); i++) {
				dealershipName = ((HashMap<String, String>) basicInfoList
						.get(i)).get("dealershipName");
				physicalAddress = ((HashMap<String, String>) basicInfoList
						.get(i)).get("physicalAddress");
				website = ((HashMap<String, String>) basicInfoList.get(i))
						.get("website");
				serviceNumber = ((HashMap<String, String>) basicInfoList.get(i))
						.get("mainServiceNum");
				salesNumber = ((HashMap<String, String>) basicInfoList.get(i))
						.get("mainSalesNum");
				partsNumber = ((HashMap<String, String>) basicInfoList.get(i))
						.get("mainPartsNum");
				serviceEmail = ((HashMap<String, String>) basicInfoList.get(i))
						.get("mainServiceEmail");
				salesEmail = ((HashMap<String, String>) basicInfoList.get(i))
						.get("mainSalesEmail");
				partsEmail = ((HashMap<String, String>) basicInfoList.get(i))
						.get("mainPartsEmail");
				roadsideNumber = ((HashMap<String, String>) basicInfoList
						.get(i)).get("roadsideassistancenumber");
				roadsideDescription = ((HashMap<String, String>) basicInfoList
						.get(i)).get("roadsideassistancedesc");
				description = ((HashMap<String, String>) basicInfoList.get(i))
						.get("description");
				tagline = ((HashMap<String, String>) basicInfoList.get(i))
						.get("tagline");
			}
		}

		// LOAD HOURS DATA
		hoursList = DealerDatabaseHelper.getTableRows("hoursofoperation");
		// Rows are routed by their type column, compared without case; a row of any other type is
		// ignored, and a later row of a type overwrites an earlier one. For example rows typed
		// "sales" then "SALES" leave the second row's days in the sales fields.
		if (hoursList != null && hoursList.size() > 0) {
			for (int i = 0; i < hoursList.size(); i++) {
				// hoursType is a field reused as the loop's working value; after the loop it holds
				// the type of the last row read.
				hoursType = ((HashMap<String, String>) hoursList.get(i))
						.get("type");
				if (hoursType != null && !TextUtils.isEmpty(hoursType)
						&& !hoursType.equalsIgnoreCase("null")) {
					if (hoursType.equalsIgnoreCase("Sales")) {
						salesMondayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("monday");
						salesTuesdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("tuesday");
						salesWednesdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("wednesday");
						salesThursdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("thursday");
						salesFridayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("friday");
						salesSaturdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("saturday");
						salesSundayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("sunday");
					} else if (hoursType.equalsIgnoreCase("Service")) {
						serviceMondayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("monday");
						serviceTuesdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("tuesday");
						serviceWednesdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("wednesday");
						serviceThursdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("thursday");
						serviceFridayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("friday");
						serviceSaturdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("saturday");
						serviceSundayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("sunday");
					} else if (hoursType.equalsIgnoreCase("Parts")) {
						partsMondayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("monday");
						partsTuesdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("tuesday");
						partsWednesdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("wednesday");
						partsThursdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("thursday");
						partsFridayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("friday");
						partsSaturdayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("saturday");
						partsSundayHours = ((HashMap<String, String>) hoursList
								.get(i)).get("sunday");
					}
				}
			}
		}

		// LOAD STAFF
		staffList = DealerDatabaseHelper.getTableRows("staff");
		// With a null or empty staff table the lists are not created; on a first load they stay
		// null, which updateViews reads as "hide the team section".
		if (staffList != null && staffList.size() > 0) {

			// Instantiate
			staffIdList = new ArrayList();
			// Fresh lists on each load, so reloading does not append duplicates to earlier
			// entries.
			staffTypeList = new ArrayList();
			staffNameList = new ArrayList();
			staffEmailList = new ArrayList();
			staffPhoneList = new ArrayList();
			staffEmailList = new ArrayList();
			staffImageList = new ArrayList();
			staffPositionList = new ArrayList();

			// All seven lists are added to together for each accepted row, keeping them the same
			// length so index i describes one staff member in every list.
			for (int i = 0; i < staffList.size(); i++) {
				String type = ((HashMap<String, String>) staffList.get(i))
						.get("type");
				// Rows with a null, empty or literal "null" type are skipped entirely, so they
				// never reach the team screen. For example three rows typed "Sales", "" and
				// "Service" give lists of length two.
				if (type != null && !TextUtils.isEmpty(type)
						&& !type.equalsIgnoreCase("null")) {
					staffTypeList.add(type);
					staffIdList.add(((HashMap<String, String>) staffList.get(i))
							.get("id"));
					staffNameList
							.add(((HashMap<String, String>) staffList.get(i))
									.get("name"));
					staffEmailList
							.add(((HashMap<String, String>) staffList.get(i))
									.get("email"));
					staffImageList
							.add(((HashMap<String, String>) staffList.get(i))
									.get("staffimage"));
					staffPhoneList
							.add(((HashMap<String, String>) staffList.get(i))
									.get("phone"));
					staffPositionList
							.add(((HashMap<String, String>) staffList.get(i))
									.get("position"));
				}
			}
		}
		// Views are refreshed only after all three tables have been read, because updateViews
		// decides visibility from the fields just set.
		updateViews();
	}

	/**
	 * Sets each section's visibility and text from the loaded fields. Staff arrays are built
	 * first, then name, address with its coordinate lookup, description, tagline, roadside,
	 * website, phones, emails and the three hours blocks, in that order.
	 */
	private void updateViews() {
		// One catch wraps the whole method, so an exception in any section prints a stack trace
		// and skips every section after it, leaving those views as the layout left them.
		try {
			// UPDATE STAFF
			if (staffTypeList != null) {
				// A null list, as after a load that found no staff rows, and an empty one both
				// hide the team row, so onClick only opens the team screen with arrays built here.
				if (staffTypeList.size() > 0) {
					teamLayout.setVisibility(View.VISIBLE);
					staffIds = new String[staffTypeList.size()];
					staffTypes = new String[staffTypeList.size()];
					staffNames = new String[staffTypeList.size()];
					staffEmails = new String[staffTypeList.size()];
					staffImages = new String[staffTypeList.size()];
					staffPositions = new String[staffTypeList.size()];
					staffPhones = new String[staffTypeList.size()];
					for (int i = 0; i < staffTypeList.size(); i++) {
						staffIds[i] = (String) staffIdList.get(i);
						staffTypes[i] = (String) staffTypeList.get(i);
						staffNames[i] = (String) staffNameList.get(i);
						staffEmails[i] = (String) staffEmailList.get(i);
						staffImages[i] = (String) staffImageList.get(i);
						staffPositions[i] = (String) staffPositionList.get(i);
						staffPhones[i] = (String) staffPhoneList.get(i);

						// Only non-empty image values are turned into full URLs with formatUrl;
						// empty ones are passed to the team screen unchanged.
						if (!TextUtils.isEmpty(staffImages[i])) {
							staffImages[i] = DealershipApplication
									.formatUrl(staffImages[i]);
							// A null result from formatUrl falls through to the else branch below,
							// which stores "" so the team screen gets an empty string rather than
							// null.
							if (staffImages[i] != null) {
								// Remove the old cached image if it exists
								File removeFile = new File(
										DealershipApplication.externalStorageDir
												+ "/"
												+ getResources().getString(
														R.string.app_name)
												+ "/.dealerteam/"
												+ "/.imagecache/"
												+ staffNames[i]
												+ "_"
												+ staffIds[i] + ".png");

								// The cached file is named staffName_staffId.png under the app's
								// .imagecache folder; deleting it first makes each load fetch a
								// fresh copy, using the same name_id string as the download key.
								if (removeFile.exists()) {
									removeFile.delete();
								}

								// then download
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									// From Honeycomb on, plain execute runs tasks one at a time,
									// so the thread-pool executor lets the staff images download
									// in parallel; on older versions execute is already parallel.
									// No download starts without a network, and in that case the
									// cached file has still been deleted.
									if (DealershipApplication
											.isNetworkAvailable(this)) {
										new ImageCacheSaveTask(this)
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														staffImages[i],
														staffNames[i] + "_"
																+ staffIds[i]);
									}
								} else {
									if (DealershipApplication
											.isNetworkAvailable(this)) {
										new ImageCacheSaveTask(this).execute(
												staffImages[i],
												staffNames[i] + "_"
														+ staffIds[i]);
									}
								}
							} else {
								// Stores an empty string so the team screen receives "" for this
								// member.
								staffImages[i] = "";
							}
						}
					}
				} else {
					teamLayout.setVisibility(View.GONE);
				}
			} else {
				teamLayout.setVisibility(View.GONE);
			}

			// The same rule is used for each text section below: shown with its value only when
			// the field is non-null, non-empty and not the literal "null" in any case; otherwise
			// the view is set to GONE.
			if (dealershipName != null) {
				if (!TextUtils.isEmpty(dealershipName)
						&& !dealershipName.equalsIgnoreCase("null")) {
					dealerNameText.setVisibility(View.VISIBLE);
					dealerNameText.setText(dealershipName);
				} else {
					dealerNameText.setVisibility(View.GONE);
				}
			} else {
				dealerNameText.setVisibility(View.GONE);
			}

			// The address label, text and map button are shown or hidden as a group, so the map
			// button never appears without an address.
			if (physicalAddress != null) {
				if (!TextUtils.isEmpty(physicalAddress)
						&& !physicalAddress.equalsIgnoreCase("null")) {
					locationButton.setVisibility(View.VISIBLE);
					addressLabel.setVisibility(View.VISIBLE);
					addressText.setVisibility(View.VISIBLE);
					addressText.setText(physicalAddress);

					// Check for longitude and latitude
					String previousAddress = DealershipApplication
							.getDealerAddress();
					// Coordinates are reused only when the address saved in DealershipApplication
					// matches the current one, ignoring case; a missing or different saved address
					// starts a geocoding request instead.
					if (previousAddress != null) {
						// Check if address has changed
						if (!previousAddress
								.equalsIgnoreCase(physicalAddress)) {
							geocodeAddress();
						} else {
							// Check if longitude and latitude have been saved
							// before
							String latitude = DealershipApplication
									.getDealerLatitude();
							String longitude = DealershipApplication
									.getDealerLongitude();

							// Saved coordinates are parsed only when both exist, are non-empty and
							// each contains a character other than a digit. For example "43.65"
							// and "-79.38" become a LatLng, while "43" is digits only and sends
							// the code to geocodeAddress; any other failure path does the same.
							if (latitude != null && longitude != null) {
								if (!TextUtils.isEmpty(latitude)
										&& !TextUtils.isEmpty(longitude)) {
									if (!TextUtils.isDigitsOnly(latitude)
											&& !TextUtils.isDigitsOnly(longitude)) {
										dealerLocation = new LatLng(
												Double.parseDouble(latitude),
												Double.parseDouble(longitude));
									} else {
										geocodeAddress();
									}
								} else {
									geocodeAddress();
								}
							} else {
								geocodeAddress();
							}
						}
					} else {
						geocodeAddress();
					}
				} else {
					locationButton.setVisibility(View.GONE);
					addressLabel.setVisibility(View.GONE);
					addressText.setVisibility(View.GONE);
				}
			} else {
				locationButton.setVisibility(View.GONE);
				addressLabel.setVisibility(View.GONE);
				addressText.setVisibility(View.GONE);
			}

			if (description != null) {
				if (!TextUtils.isEmpty(description)
						&& !description.equalsIgnoreCase("null")) {
					descriptionText.setVisibility(View.VISIBLE);
					descriptionText.setText(description);
				} else {
					descriptionText.setVisibility(View.GONE);
				}
			} else {
				descriptionText.setVisibility(View.GONE);
			}

			if (tagline != null) {
				if (!TextUtils.isEmpty(tagline)
						&& !tagline.equalsIgnoreCase("null")) {
					taglineText.setVisibility(View.VISIBLE);
					taglineText.setText(tagline);
				} else {
					taglineText.setVisibility(View.GONE);
				}
			} else {
				taglineText.setVisibility(View.GONE);
			}

			// For roadside, "0" counts as no number as well, so a value of "0" hides the row just
			// as "" or "null" does.
			if (roadsideNumber != null) {

				if (!TextUtils.isEmpty(roadsideNumber)
						&& !roadsideNumber.equalsIgnoreCase("null")
						&& !roadsideNumber.equalsIgnoreCase("0")) {
					roadsideLayout.setVisibility(View.VISIBLE);
				} else {
					roadsideLayout.setVisibility(View.GONE);
				}
			} else {
				roadsideLayout.setVisibility(View.GONE);
			}

			if (website != null) {
				if (!TextUtils.isEmpty(website)
						&& !website.equalsIgnoreCase("null")) {
					websiteLayout.setVisibility(View.VISIBLE);
				} else {
					websiteLayout.setVisibility(View.GONE);
				}
			} else {
				websiteLayout.setVisibility(View.GONE);
			}

			// The phone block needs all three numbers non-null. It is hidden only when all three
			// are empty, or all three are "null", or all three are "0"; mixed values such as "",
			// "null" and "0" leave the block visible while each row below hides itself.
			if (salesNumber != null && serviceNumber != null
					&& partsNumber != null) {
				if (TextUtils.isEmpty(salesNumber)
						&& TextUtils.isEmpty(serviceNumber)
						&& TextUtils.isEmpty(partsNumber)) {
					phoneLayout.setVisibility(View.GONE);
				} else {
					if (salesNumber.equalsIgnoreCase("null")
							&& serviceNumber.equalsIgnoreCase("null")
							&& partsNumber.equalsIgnoreCase("null")) {
						phoneLayout.setVisibility(View.GONE);
					} else {
						if (salesNumber.equalsIgnoreCase("0")
								&& serviceNumber.equalsIgnoreCase("0")
								&& partsNumber.equalsIgnoreCase("0")) {
							phoneLayout.setVisibility(View.GONE);
						} else {
							// Inside the visible block each department row is decided on its own.
							// For example sales "5551234", service "0" and parts "" show only the
							// sales row, with the number as the button text.
							phoneLayout.setVisibility(View.VISIBLE);

							// Sales no
							if (salesNumber != null) {
								if (!TextUtils.isEmpty(salesNumber)
										&& !salesNumber
												.equalsIgnoreCase("null")
										&& !salesNumber.equalsIgnoreCase("0")) {
									salesContactLayout
											.setVisibility(View.VISIBLE);
									salesNoButton.setText(salesNumber);
								} else {
									salesContactLayout.setVisibility(View.GONE);
								}
							}

							// Service No
							if (serviceNumber != null) {
								if (!TextUtils.isEmpty(serviceNumber)
										&& !serviceNumber
												.equalsIgnoreCase("null")
										&& !serviceNumber
												.equalsIgnoreCase("0")) {
									serviceContactLayout
											.setVisibility(View.VISIBLE);
									serviceNoButton.setText(serviceNumber);
								} else {
									serviceContactLayout
											.setVisibility(View.GONE);
								}
							}

							// Parts No
							if (partsNumber != null) {
								if (!TextUtils.isEmpty(partsNumber)
										&& !partsNumber
												.equalsIgnoreCase("null")
										&& !partsNumber.equalsIgnoreCase("0")) {
									partsContactLayout
											.setVisibility(View.VISIBLE);
									partsNoButton.setText(partsNumber);
								} else {
									partsContactLayout.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			} else {
				phoneLayout.setVisibility(View.GONE);
			}

			// Emails follow the phone pattern but "0" is not treated as empty, and only the
			// buttons' visibility changes; the address is read from the field again when a button
			// is clicked.
			if (salesEmail != null && serviceEmail != null && partsEmail != null) {
				if (TextUtils.isEmpty(salesEmail)
						&& TextUtils.isEmpty(serviceEmail)
						&& TextUtils.isEmpty(partsEmail)) {
					emailLayout.setVisibility(View.GONE);
				} else {
					if (salesEmail.equalsIgnoreCase("null")
							&& serviceEmail.equalsIgnoreCase("null")
							&& partsEmail.equalsIgnoreCase("null")) {
						emailLayout.setVisibility(View.GONE);
					} else {
						emailLayout.setVisibility(View.VISIBLE);

						// Sales email
						if (salesEmail != null) {
							if (!TextUtils.isEmpty(salesEmail)
									&& !salesEmail.equalsIgnoreCase("null")) {
								salesEmailButton.setVisibility(View.VISIBLE);
							} else {
								salesEmailButton.setVisibility(View.GONE);
							}
						}
						// Service email
						if (serviceEmail != null) {
							if (!TextUtils.isEmpty(serviceEmail)
									&& !serviceEmail.equalsIgnoreCase("null")) {
								serviceEmailButton.setVisibility(View.VISIBLE);
							} else {
								serviceEmailButton.setVisibility(View.GONE);
							}
						}

						// Parts email
						if (partsEmail != null) {
							if (!TextUtils.isEmpty(partsEmail)
									&& !partsEmail.equalsIgnoreCase("null")) {
								partsEmailButton.setVisibility(View.VISIBLE);
							} else {
								partsEmailButton.setVisibility(View.GONE);
							}
						}
					}
				}
			} else {
				emailLayout.setVisibility(View.GONE);
			}

			// Visible first, then hidden again only if all seven days are empty; if any day has
			// text, all seven text views are filled, empty days showing as blank.
			if (salesSundayHours != null && salesMondayHours != null
					&& salesTuesdayHours != null && salesWednesdayHours != null
					&& salesThursdayHours != null && salesFridayHours != null
					&& salesSaturdayHours != null) {
				salesHoursLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(salesSundayHours)
						&& TextUtils.isEmpty(salesMondayHours)
						&& TextUtils.isEmpty(salesTuesdayHours)
						&& TextUtils.isEmpty(salesWednesdayHours)
						&& TextUtils.isEmpty(salesThursdayHours)
						&& TextUtils.isEmpty(salesFridayHours)
						&& TextUtils.isEmpty(salesSaturdayHours)) {
					salesHoursLayout.setVisibility(View.GONE);
				} else {
					salesSundayText.setText(salesSundayHours);
					salesMondayText.setText(salesMondayHours);
					salesTuesdayText.setText(salesTuesdayHours);
					salesWednesdayText.setText(salesWednesdayHours);
					salesThursdayText.setText(salesThursdayHours);
					salesFridayText.setText(salesFridayHours);
					salesSaturdayText.setText(salesSaturdayHours);
				}
			} else {
				salesHoursLayout.setVisibility(View.GONE);
			}

			if (serviceSundayHours != null && serviceMondayHours != null
					&& serviceTuesdayHours != null
					&& serviceWednesdayHours != null
					&& serviceThursdayHours != null && serviceFridayHours != null
					&& serviceSaturdayHours != null) {
				serviceHoursLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(serviceSundayHours)
						&& TextUtils.isEmpty(serviceMondayHours)
						&& TextUtils.isEmpty(serviceTuesdayHours)
						&& TextUtils.isEmpty(serviceWednesdayHours)
						&& TextUtils.isEmpty(serviceThursdayHours)
						&& TextUtils.isEmpty(serviceFridayHours)
						&& TextUtils.isEmpty(serviceSaturdayHours)) {
					serviceHoursLayout.setVisibility(View.GONE);
				} else {
					serviceSundayText.setText(serviceSundayHours);
					serviceMondayText.setText(serviceMondayHours);
					serviceTuesdayText.setText(serviceTuesdayHours);
					serviceWednesdayText.setText(serviceWednesdayHours);
					serviceThursdayText.setText(serviceThursdayHours);
					serviceFridayText.setText(serviceFridayHours);
					serviceSaturdayText.setText(serviceSaturdayHours);
				}
			} else {
				serviceHoursLayout.setVisibility(View.GONE);
			}

			if (partsSundayHours != null && partsMondayHours != null
					&& partsTuesdayHours != null && partsWednesdayHours != null
					&& partsThursdayHours != null && partsFridayHours != null
					&& partsSaturdayHours != null) {
				partsHoursLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(partsSundayHours)
						&& TextUtils.isEmpty(partsMondayHours)
						&& TextUtils.isEmpty(partsTuesdayHours)
						&& TextUtils.isEmpty(partsWednesdayHours)
						&& TextUtils.isEmpty(partsThursdayHours)
						&& TextUtils.isEmpty(partsFridayHours)
						&& TextUtils.isEmpty(partsSaturdayHours)) {
					partsHoursLayout.setVisibility(View.GONE);
				} else {
					partsSundayText.setText(partsSundayHours);
					partsMondayText.setText(partsMondayHours);
					partsTuesdayText.setText(partsTuesdayHours);
					partsWednesdayText.setText(partsWednesdayHours);
					partsThursdayText.setText(partsThursdayHours);
					partsFridayText.setText(partsFridayHours);
					partsSaturdayText.setText(partsSaturdayHours);
				}
			} else {
				partsHoursLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a request URL from a string resource prefix, the UTF-8 URL-encoded address and
	 * "&sensor=false", then asks JsonFetcher to read the "results" array, which arrives in
	 * onResults. Without a network nothing is sent and dealerLocation stays as it was.
	 */
	private void geocodeAddress() {
		try {
			// URLEncoder.encode throws on a null address, but updateViews only calls this after
			// checking physicalAddress is non-null and non-empty; any exception is printed and no
			// request is made.
			String address = getResources().getString(
					R.string.location_address)
					+ URLEncoder.encode(physicalAddress, "utf-8")
					+ "&sensor=false";
			if (DealershipApplication
					.isNetworkAvailable(this)) {
				new JsonFetcher(this, this, address, "results", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called with the raw text fetched after onCreate; an empty or null response is ignored.
	 */
	@Override
	public void onResponse(final String response) {
		if (response != null && !TextUtils.isEmpty(response)) {
			new DealerInfoLoader().loadDealerInfo(response);
			// DealerInfoLoader processes the response first, then a DealerInfoRunnable holding
			// this activity is posted to run 1000 ms later on the thread that created the Handler.
			new Handler().postDelayed(new DealerInfoRunnable(this), 1000);
		}
	}

	/**
	 * Receives the geocoding "results" array; only the first entry is read, through geometry, then
	 * location, then lat and lng as strings.
	 */
	@Override
	public void onResults(JSONArray results) {
		try {
			if (results != null && results.length() > 0) {
				// An empty or null array leaves dealerLocation and the saved values untouched.
				JSONObject jsonObject = results.getJSONObject(0);
				if (jsonObject.has("geometry")) {
					JSONObject geometryObject = jsonObject
							.getJSONObject("geometry");
					if (geometryObject != null && geometryObject.length() > 0) {
						JSONObject locationObject = geometryObject
								.getJSONObject("location");
						String lat = locationObject.getString("lat");
						String lng = locationObject.getString("lng");

						// The same non-digit rule as for saved coordinates applies, so values
						// saved here pass that check on the next visit and are reused without a
						// network request.
						if (lat != null && lng != null
								&& !TextUtils.isEmpty(lat)
								&& !TextUtils.isEmpty(lng)
								&& !TextUtils.isDigitsOnly(lat)
								&& !TextUtils.isDigitsOnly(lng)) {
							// Coordinates and the address they belong to are saved together, which
							// is what lets updateViews match the address next time and skip
							// geocoding.
							dealerLocation = new LatLng(Double
									.parseDouble(lat),
									Double.parseDouble(lng));

							// Save
							DealershipApplication
									.saveDealerAddress(physicalAddress);
							DealershipApplication.saveDealerLatitude(lat);
							DealershipApplication.saveDealerLongitude(lng);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// OVERRIDE METHODS
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 111 is the request code used for the team, roadside, map and website screens; when one
		// of them returns RESULT_OK this screen passes RESULT_OK on and closes too. Results for
		// the email choosers, sent with codes 1 and 2, pass through here with no effect.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the screen-name dimension set in onCreate before leaving, so later analytics
		// events are not tagged with this screen.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; each branch that uses the network or telephony checks
		// availability first and shows a toast or alert instead of starting anything.
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.team:
			// Passes the staff arrays built in updateViews as parallel extras; the team row is
			// only visible when they were built, so they are non-null when clicked.
			Intent teamIntent = new Intent(getBaseContext(), DealerTeam.class);
			teamIntent.putExtra("staff_ids", staffIds);
			teamIntent.putExtra("staff_type", staffTypes);
			teamIntent.putExtra("staff_name", staffNames);
			teamIntent.putExtra("staff_email", staffEmails);
			teamIntent.putExtra("staff_phone", staffPhones);
			teamIntent.putExtra("staff_position", staffPositions);
			teamIntent.putExtra("staff_image", staffImages);
			startActivityForResult(teamIntent, 111);
			break;
		case R.id.roadside:
			Intent roadsideIntent = new Intent(getBaseContext(),
					DealerRoadside.class);
			// Roadside description

			if (roadsideDescription != null
					&& (!TextUtils.isEmpty(roadsideDescription) && !roadsideDescription
							.equalsIgnoreCase("null"))) {
				// The description extra is added only when it has real content, so the roadside
				// screen sees no extra at all for empty or "null" values.
				roadsideIntent.putExtra("roadsidedescription",
						roadsideDescription);
			}

			// Roadside phone number
			roadsideIntent.putExtra("roadsideno", roadsideNumber);
			// The number is always passed, even if null; the roadside row itself is hidden unless
			// the number is meaningful.
			startActivityForResult(roadsideIntent, 111);
			break;
		case R.id.dealerLocation:
			// The map opens only if Google Play is installed, Play services are available and the
			// network is up; the first two failures show the same alert, the last one a toast.
			if (DealershipApplication
					.isGooglePlayInstalled(this)) {
				if (DealershipApplication
						.isGooglePlayServicesAvailable(this)) {
					if (DealershipApplication
							.isNetworkAvailable(this)) {
						DealershipApplication.sendEvent(
								"Dealer Location Clicked",
								getResources().getString(
										R.string.dealer_information_location));
						Intent mapIntent = new Intent(getBaseContext(),
								DealerLocation.class);
						if (dealershipName != null) {
							mapIntent.putExtra("dealername", dealershipName);
						}
						if (physicalAddress != null) {
							mapIntent
									.putExtra("dealeraddress", physicalAddress);
						}

						// Coordinates go in a nested bundle under "dealer_location" only once
						// resolved; before a geocode reply arrives the map gets just the name and
						// address.
						if (dealerLocation != null) {
							Bundle bundle = new Bundle();
							bundle.putDouble("lat", dealerLocation.latitude);
							bundle.putDouble("lng", dealerLocation.longitude);
							mapIntent.putExtra("dealer_location", bundle);
						}
						startActivityForResult(mapIntent, 111);
					} else {
						new CustomToast(getBaseContext(), getResources()
								.getString(R.string.no_internet));
					}
				} else {
					// Alert that google play is not updated
					new ErrorDialogHelper().showAlert(
							this,
							getResources().getString(
									R.string.google_play_error),
							getResources().getString(
									R.string.google_play_error_two));
				}
			} else {
				new ErrorDialogHelper().showAlert(this, getResources()
						.getString(R.string.google_play_error), getResources()
						.getString(R.string.google_play_error_two));
			}
			break;
		case R.id.website:
			if (DealershipApplication
					.isNetworkAvailable(this)) {
				DealershipApplication.sendEvent("Dealer Website Clicked",
						getResources().getString(
								R.string.dealer_information_website));
				Intent webIntent = new Intent(getBaseContext(), MyWebView.class);
				webIntent.putExtra("from", "info");
				webIntent.putExtra("website", website);
				webIntent.putExtra("title", getResources().getString(
						R.string.dealer_website_title));
				startActivityForResult(webIntent, 111);
			} else {
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			}
			break;
		case R.id.sales_No:
			// Calls are placed only when DealershipApplication reports a SIM card; otherwise a
			// toast is shown.
			if (DealershipApplication.hasSimCard(this)) {
				DealershipApplication.sendEvent(
						"Call Made From Sales Information",
						getResources().getString(
								R.string.dealer_infor_sales_no));
				// ACTION_CALL dials straight away rather than opening the dialer, and the raw
				// stored number is appended to "tel:" without reformatting.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + salesNumber));
				startActivity(callIntent);
			} else {
				new CustomToast(
						this,
						getResources().getString(R.string.no_sim));
			}
			break;
		case R.id.service_No:
			if (DealershipApplication.hasSimCard(this)) {
				DealershipApplication.sendEvent(
						"Call Made From Service Information",
						getResources().getString(
								R.string.dealer_infor_service_no));
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + serviceNumber));
				startActivity(callIntent);
			} else {
				new CustomToast(
						this,
						getResources().getString(R.string.no_sim));
			}
			break;
		case R.id.parts_no:
			if (DealershipApplication.hasSimCard(this)) {
				DealershipApplication.sendEvent(
						"Call Made From Parts Information",
						getResources().getString(
								R.string.dealer_infor_parts_no));
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + partsNumber));
				startActivity(callIntent);
			} else {
				new CustomToast(
						this,
						getResources().getString(R.string.no_sim));
			}
			break;
		case R.id.sales_email:
			if (DealershipApplication
					.isNetworkAvailable(this)) {
				DealershipApplication.sendEvent(
						"Email CLicked in Sales Information", getResources()
								.getString(R.string.dealer_infor_sales_email));
				// Opens a chooser for sending mail to the department address, with empty subject
				// and body.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent
						.putExtra(android.content.Intent.EXTRA_EMAIL,
								new String[] { salesEmail });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				// setType replaces the earlier type, so the intent goes out as message/rfc822,
				// which is what limits the chooser to mail handlers.
				emailIntent.setType("message/rfc822");
				startActivityForResult(
						Intent.createChooser(emailIntent, ""), 2);
			} else {
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			}
			break;
		case R.id.service_email:
			if (DealershipApplication
					.isNetworkAvailable(this)) {
				DealershipApplication.sendEvent(
						"Email CLicked in Service Information",
						getResources().getString(
								R.string.dealer_infor_service_email));
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { serviceEmail });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				emailIntent.setType("message/rfc822");
				startActivityForResult(
						Intent.createChooser(emailIntent, ""), 1);
			} else {
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			}
			break;
		case R.id.parts_email:
			if (DealershipApplication
					.isNetworkAvailable(this)) {
				DealershipApplication.sendEvent(
						"Email CLicked in Parts Information",
						getResources().getString(
								R.string.dealer_infor_parts_email));
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { partsEmail });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				emailIntent.setType("message/rfc822");
				startActivityForResult(
						Intent.createChooser(emailIntent, ""), 2);
			} else {
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the layout must be set before findViewById, and every view must be
		// bound before loadData, because updateViews writes to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_info);
		screenName = getResources()
				.getString(R.string.dealer_information_screen);
		// Tags analytics with this screen's name; onBackPressed and onDestroy clear it again.
		DealershipApplication.setDealerCustomDimension(screenName);
		// Set application and exception handler reference
		application = (DealershipApplication) this
				.getApplicationContext();
		exceptionHandler = new CrashLogger(this);
		// Installs a CrashLogger as the process-wide default handler for uncaught exceptions,
		// replacing any handler set before this screen opened.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

		// The header background and the title text and font are fixed for this screen regardless
		// of the loaded data.
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		headerLayout.setBackgroundResource(R.drawable.top_bg_info);
		titleText = (TextView) findViewById(R.id.title);
		dealerNameText = (TextView) findViewById(R.id.dealer_name);
		addressLabel = (TextView) findViewById(R.id.addressText);
		addressText = (TextView) findViewById(R.id.address);
		taglineText = (TextView) findViewById(R.id.tagline_text);
		descriptionText = (TextView) findViewById(R.id.descText);
		salesSundayText = (TextView) findViewById(R.id.sales_hour_sunday);
		salesMondayText = (TextView) findViewById(R.id.sales_hour_monday);
		salesTuesdayText = (TextView) findViewById(R.id.sales_hour_tuesday);
		salesWednesdayText = (TextView) findViewById(R.id.sales_hour_wednesday);
		salesThursdayText = (TextView) findViewById(R.id.sales_hour_thursday);
		salesFridayText = (TextView) findViewById(R.id.sales_hour_friday);
		salesSaturdayText = (TextView) findViewById(R.id.sales_hour_saturday);
		serviceSundayText = (TextView) findViewById(R.id.service_hour_sunday);
		serviceMondayText = (TextView) findViewById(R.id.service_hour_monday);
		serviceTuesdayText = (TextView) findViewById(R.id.service_hour_tuesday);
		serviceWednesdayText = (TextView) findViewById(R.id.service_hour_wednesday);
		serviceThursdayText = (TextView) findViewById(R.id.service_hour_thursday);
		serviceFridayText = (TextView) findViewById(R.id.service_hour_friday);
		serviceSaturdayText = (TextView) findViewById(R.id.service_hour_saturday);
		partsSundayText = (TextView) findViewById(R.id.parts_hour_sunday);
		partsMondayText = (TextView) findViewById(R.id.parts_hour_monday);
		partsTuesdayText = (TextView) findViewById(R.id.parts_hour_tuesday);
		partsWednesdayText = (TextView) findViewById(R.id.parts_hour_wednesday);
		partsThursdayText = (TextView) findViewById(R.id.parts_hour_thursday);
		partsFridayText = (TextView) findViewById(R.id.parts_hour_friday);
		partsSaturdayText = (TextView) findViewById(R.id.parts_hour_saturday);

		// SET FONTS
		titleText.setText(getResources().getString(R.string.information));
		application.applyRegularFontToViews(new TextView[] { titleText });

		teamLayout = (RelativeLayout) findViewById(R.id.team);
		roadsideLayout = (RelativeLayout) findViewById(R.id.roadside);
		locationButton = (ImageButton) findViewById(R.id.dealerLocation);
		websiteButton = (Button) findViewById(R.id.website);
		serviceEmailButton = (Button) findViewById(R.id.service_email);
		partsEmailButton = (Button) findViewById(R.id.parts_email);
		salesEmailButton = (Button) findViewById(R.id.sales_email);
		serviceNoButton = (Button) findViewById(R.id.service_No);
		partsNoButton = (Button) findViewById(R.id.parts_no);
		salesNoButton = (Button) findViewById(R.id.sales_No);
		homeButton = (Button) findViewById(R.id.home);
		emailLayout = (LinearLayout) findViewById(R.id.email_entire_view);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		salesContactLayout = (LinearLayout) findViewById(R.id.sales_contact_no);
		salesHoursLayout = (LinearLayout) findViewById(R.id.sales_hours_view);
		serviceHoursLayout = (LinearLayout) findViewById(R.id.service_hours_view);
		partsHoursLayout = (LinearLayout) findViewById(R.id.parts_hours_view);
		serviceContactLayout = (LinearLayout) findViewById(R.id.service_contact_no);
		partsContactLayout = (LinearLayout) findViewById(R.id.parts_contact_no);
		websiteLayout = (RelativeLayout) findViewById(R.id.website_layout);

		homeButton.setVisibility(View.VISIBLE);

		// ADD LISTENERS
		homeButton.setOnClickListener(this);
		websiteButton.setOnClickListener(this);
		teamLayout.setOnClickListener(this);
		roadsideLayout.setOnClickListener(this);
		serviceEmailButton.setOnClickListener(this);
		salesEmailButton.setOnClickListener(this);
		partsEmailButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		salesNoButton.setOnClickListener(this);
		serviceNoButton.setOnClickListener(this);
		partsNoButton.setOnClickListener(this);

		// FETCH DATA
		if (DealershipApplication
				.isNetworkAvailable(this)) {
			// The fetch runs asynchronously and reports through onResponse, while loadData below
			// runs at once from the local database, so the screen first shows stored data and
			// works offline.
			new InfoFetchTask(this, this, false).execute();
		}

		// LOAD DATA
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Clears the dimension again in case the screen is destroyed without a back press.
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports a screen view on each start, including returns from the team, map, website and
		// email screens.
		DealershipApplication.sendScreenView();
	}
}
