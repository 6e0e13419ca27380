/*
 * Shows one vehicle from the inventory. A JSON summary passed in the launching intent fills the
 * image flipper and the headline fields. A stock-number lookup sent to the server fills trim,
 * drive and the other extended fields through onResponse and populateDetails. The arrow clicks and
 * flings share currentImageIndex and imageCount, which must match the flipper's displayed child.
 * vehicleJson, parsed once in setUpViews, is read again later by the zoom, request-info and
 * test-drive handlers. setUpViews looks up views, so it must run after setContentView in onCreate.
 */
package com.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ImageLoader;
import com.zalvorio.util.NumberFormatter;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryCarDetails extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener,
		ResponseCallback {
	private RelativeLayout mainHeader, generalLayout, detailsLayout;
	private Button backButton, detailImageUpButton, detailImageDownButton, generalImageUpButton, generalImageDownButton,
			callSellerButton, requestInfoButton, scheduleButton, homeButton;
	private ImageView leftArrow, rightArrow, zoomButton;
	private TextView titleView, priceView, mileageView, vinView, stockIdView, colorView, interiorColorView, driveView,
			engineSizeView, transmissionView, doorsView, bodyTypeView, detailsView, trimView;
	private LinearLayout generalInfo, detailInfo, callSellerView;
	/**
	 * The launching intent. onClick declares a local intent that shadows this field, which is why
	 * the schedule handler reads this.intent.
	 */
	private Intent intent;
	// 1 while the section is expanded, 0 while collapsed
	private int generalExpanded = 0, detailsExpanded = 0;
	private ViewFlipper imageFlipper;
	private GestureDetector gestureDetector;
	private com.welrotra.DealershipApplication app;
	private NumberFormatter priceFormatter;
	private ImageLoader imageLoader;
	private SharedPreferences preferences;
	/**
	 * userId comes from shared preferences and is re-read on each profile-gated click. salesNo is
	 * the dialled number. imageUrl ends up holding the last URL set during setup, and zoom falls
	 * back to it.
	 */
	private String userId, stockNo, salesNo, dataJson, trim, interiorColor, drive, engineSize, transmission, doors,
			bodyType, details, imageUrl;
	private CrashLogger crashHandler;
	/**
	 * Parsed from the "data" extra and left null when that extra is absent. populateDetails uses
	 * its own local of the same name and never writes this field.
	 */
	private JSONObject vehicleJson;
	/**
	 * Each element is a string that holds a JSON object with an "imageURL" key. Zoom indexes it by
	 * currentImageIndex.
	 */
	private JSONArray imageArray;
	private String imageAddresses = "", screenName;
	/**
	 * imageCount is the number of array entries. It equals the flipper's child count, except that
	 * zero entries still add one placeholder child. currentImageIndex is the flipper child being
	 * shown, starting at 0.
	 */
	private int imageCount = 0, currentImageIndex = 0;
	private SQLiteDatabase database;
	/**
	 * Used only by the request-info handler to read the stored user profile. The cursor is closed
	 * right after its first row is read.
	 */
	private DealerDatabaseHelper userProfileStore;
	private Cursor cursor;

	private void setUpViews() {
		screenName = getResources().getString(R.string.inventory_details_screen);
		DealershipApplication.setDealerCustomDimension(screenName);
		app = (DealershipApplication) getApplicationContext();
		imageLoader = new ImageLoader(getApplicationContext());
		priceFormatter = new NumberFormatter();
		crashHandler = new CrashLogger(this);
		// Replaces the uncaught-exception handler for every thread in the process, not just this
		// screen.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		database = DealershipApplication.getDatabase(this);
		userProfileStore = DealershipApplication.getDatabaseHelper(this);
		mainHeader = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		generalImageUpButton = (Button) findViewById(R.id.general_image_up);
		generalImageUpButton.setBackgroundResource(R.drawable.uparrow);
		generalImageDownButton = (Button) findViewById(R.id.general_image_down);
		generalImageDownButton.setBackgroundResource(R.drawable.downarrow);
		generalImageDownButton.setVisibility(Button.VISIBLE);
		detailImageUpButton = (Button) findViewById(R.id.detail_image_up);
		detailImageUpButton.setBackgroundResource(R.drawable.uparrow);
		detailImageDownButton = (Button) findViewById(R.id.detail_image_down);
		detailImageDownButton.setBackgroundResource(R.drawable.downarrow);
		detailImageDownButton.setVisibility(Button.VISIBLE);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(Button.VISIBLE);
		trimView = (TextView) findViewById(R.id.trim);
		interiorColorView = (TextView) findViewById(R.id.interior_color);
		driveView = (TextView) findViewById(R.id.drive);
		engineSizeView = (TextView) findViewById(R.id.enginesize);
		transmissionView = (TextView) findViewById(R.id.transmission);
		doorsView = (TextView) findViewById(R.id.door);
		bodyTypeView = (TextView) findViewById(R.id.body);
		detailsView = (TextView) findViewById(R.id.details);
		generalInfo = (LinearLayout) findViewById(R.id.general_info);
		detailInfo = (LinearLayout) findViewById(R.id.detail_info);
		scheduleButton = (Button) findViewById(R.id.scheduleInfo);
		scheduleButton.setOnClickListener(this);
		// Must be read before the stockNo extra below and before the zoom and schedule handlers
		// use it.
		intent = getIntent();
		generalLayout = (RelativeLayout) findViewById(R.id.general_layout);
		detailsLayout = (RelativeLayout) findViewById(R.id.details_layout);
		callSellerView = (LinearLayout) findViewById(R.id.call_seller_view);
		generalImageUpButton.setOnClickListener(this);
		generalImageDownButton.setOnClickListener(this);
		generalLayout.setOnClickListener(this);
		detailsLayout.setOnClickListener(this);
		detailImageDownButton.setOnClickListener(this);
		detailImageUpButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(Button.VISIBLE);
		homeButton.setOnClickListener(this);
		mainHeader.setBackgroundResource(R.drawable.top_bg_inv);
		app.applyRegularFontToViews(new TextView[] { titleView });
		// userId stays null until a profile has stored "user_id". The request-info and schedule
		// clicks check it again.
		preferences = getSharedPreferences("com.dealership", MODE_PRIVATE);
		userId = preferences.getString("user_id", null);
		// The activity is its own gesture listener. Touches reach the detector only through
		// onTouchEvent.
		gestureDetector = new GestureDetector(this);
		imageFlipper = (ViewFlipper) findViewById(R.id.flipper);
		imageFlipper.setDrawingCacheEnabled(true);
		imageFlipper.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		priceView = (TextView) findViewById(R.id.price);
		colorView = (TextView) findViewById(R.id.color);
		mileageView = (TextView) findViewById(R.id.mileage);
		stockIdView = (TextView) findViewById(R.id.stockId);
		vinView = (TextView) findViewById(R.id.vin);
		callSellerButton = (Button) findViewById(R.id.callSeller);
		requestInfoButton = (Button) findViewById(R.id.requestInfo);
		leftArrow = (ImageView) findViewById(R.id.leftArrow);
		rightArrow = (ImageView) findViewById(R.id.rightArrow);
		zoomButton = (ImageView) findViewById(R.id.zoom);
		// Hidden because browsing starts at the first image.
		leftArrow.setVisibility(View.GONE);
		JSONObject sendjson = new JSONObject();
		stockNo = intent.getStringExtra("stockNo");
		try {
			sendjson.put("webservice", "GetInventoryByStockValue");
			sendjson.put("StockNo", stockNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The lookup is sent before the local data is parsed. The reply comes back asynchronously
		// to onResponse, so both sources fill the screen independently.
		new ServerRequestTask(this, this).execute(sendjson.toString());
		if (intent.hasExtra("data")) {
			dataJson = intent.getStringExtra("data");
			try {
				vehicleJson = new JSONObject(dataJson);
				// The "imageaddresses" value is itself JSON array text, so it is parsed a second
				// time here.
				imageAddresses = vehicleJson.getString("imageaddresses");
				imageArray = new JSONArray(imageAddresses);
				imageCount = imageArray.length();
				if (imageCount != 0) {
					for (int i = 0; i < imageArray.length(); i++) {
						JSONObject object = new JSONObject(imageArray.getString(i));
						imageUrl = object.getString("imageURL");
						// An entry whose URL is the literal text "null" gets the bundled
						// placeholder image instead, and the right arrow is hidden.
						if (imageUrl != null) {
							if (!imageUrl.equalsIgnoreCase("null")) {
								View image = createImageView(imageUrl);
								imageFlipper.addView(image);
							} else {
								// An android.resource URI, so the loader reads the placeholder
								// from the app package rather than the network.
								imageUrl = "android.resource://" + getPackageName() + "/drawable/inventory_detail.png";
								View image = createImageView(imageUrl);
								imageFlipper.addView(image);
								rightArrow.setVisibility(View.GONE);
							}
						} else {
							imageUrl = "android.resource://" + getPackageName() + "/drawable/inventory_detail.png";
							View image = createImageView(imageUrl);
							imageFlipper.addView(image);
							rightArrow.setVisibility(View.GONE);
						}
					}
				} else {
					imageUrl = "android.resource://" + getPackageName() + "/drawable/inventory_detail.png";
					View image = createImageView(imageUrl);
					imageFlipper.addView(image);
					rightArrow.setVisibility(View.GONE);
				}
				// With one image there is nothing to move to. With 3 images the right arrow stays
				// and the left arrow appears after the first move.
				if (imageCount == 1) {
					rightArrow.setVisibility(View.GONE);
				}
				if (vehicleJson.getString("list") != null) {
					// Commas are stripped before formatting. For example "12,500" is passed to
					// formatNumber as "12500".
					priceView.setText("$" + priceFormatter.formatNumber(vehicleJson.getString("list").replace(",", "").trim()));
				}
				mileageView.setText(getResources().getString(R.string.mileage_inv) + " : "
						+ priceFormatter.formatNumber(vehicleJson.getString("miles").replace(",", "").trim()));
				stockIdView.setText(getResources().getString(R.string.stock_id) + " : " + vehicleJson.getString("stock_number"));
				colorView.setText(getResources().getString(R.string.color) + " : " + vehicleJson.getString("color"));
				vinView.setText(getResources().getString(R.string.vin_inv) + " : " + vehicleJson.getString("vin"));
				String detailDescription = vehicleJson.getString("year") + " " + vehicleJson.getString("c_make") + " " + vehicleJson.getString("s_model");
				// A long title switches to the smaller text size. For example "2015 Chevrolet
				// Silverado 1500" is 29 characters, which is at least 25. The text itself is set
				// on the next statement whatever the length.
				if (detailDescription.length() >= 25) {
					titleView.setText(detailDescription);
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.inv_title_text));
				}
				titleView.setText(vehicleJson.getString("year") + " " + vehicleJson.getString("c_make") + " "
						+ vehicleJson.getString("s_model"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		salesNo = DealerDatabaseHelper.getSettingValue("sales_no");
		// The call section appears only for a non-empty number that is not the literal text
		// "null".
		if (salesNo != null && !TextUtils.isEmpty(salesNo) && !salesNo.equalsIgnoreCase("null")) {
			callSellerView.setVisibility(View.VISIBLE);
		} else {
			callSellerView.setVisibility(View.GONE);
		}
		callSellerButton.setOnClickListener(this);
		requestInfoButton.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
	}

	/**
	 * The dialog is not cancelable, so the user must pick one of its two buttons to dismiss it.
	 */
	private void showCreateProfileDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.welcome));
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.create_now), new OpenProfileListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener(this));
		builder.create().show();
	}

	/**
	 * Zoom visibility ends up decided by the URL given here: visible only when it contains "http".
	 * Because this runs once per flipper child during setup, the last image added decides it for
	 * the whole screen.
	 */
	private View createImageView(String url) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.shape_img_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(8, 8, 8, 8);
		if (url.length() == 0) {
			zoomButton.setVisibility(View.GONE);
		}
		zoomButton.setVisibility(View.VISIBLE);
		if (!url.contains("http")) {
			zoomButton.setVisibility(View.GONE);
		}
		imageLoader.displayImage(url, R.drawable.inventory_detail, imageView, 800);
		return imageView;
	}

	/**
	 * Shown after the test-drive request is sent. It differs from showRequestInfoThankYou only in
	 * its message and button listener.
	 */
	private void showThankYouDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(InventoryCarDetails.this);
		builder.setTitle(getResources().getString(R.string.thankyou));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.inventory_thankyou));
		builder.setPositiveButton(getResources().getString(R.string.ok), new CancelAlertListener(InventoryCarDetails.this));
		builder.create().show();
	}

	private void showRequestInfoThankYou() {
		AlertDialog.Builder builder = new AlertDialog.Builder(InventoryCarDetails.this);
		builder.setTitle(getResources().getString(R.string.thankyou));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.thankyou_requestinfo));
		builder.setPositiveButton(getResources().getString(R.string.ok), new CancelPromptListener(InventoryCarDetails.this));
		builder.create().show();
	}

	/**
	 * Animations are set before moving so the slide goes in the forward direction. For example
	 * with imageCount 3 and index 1, it shows the next child, the index becomes 2, which equals
	 * imageCount - 1, and the right arrow is hidden.
	 */
	public void showNextImage() {
		imageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
		imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
		// Advances only while a later image exists. With imageCount 0 the bound is -1, so the
		// placeholder never moves.
		if (((imageCount - 1) > currentImageIndex)) {
			imageFlipper.showNext();
			currentImageIndex++;
		}
		if (currentImageIndex != 0) {
			leftArrow.setVisibility(View.VISIBLE);
		}
		if ((imageCount - 1) == currentImageIndex) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Takes the first object of the reply's "inventory" array. Each field is written to its view
	 * as it is read, so an exception partway through leaves the earlier fields filled.
	 */
	public void populateDetails(String jsonResponse) {
		try {
			JSONObject vehicleJson = new JSONObject(jsonResponse);
			JSONArray inventoryArray = vehicleJson.getJSONArray("inventory");
			vehicleJson = inventoryArray.getJSONObject(0);
			trim = vehicleJson.getString("Trim");
			trimView.setText(trim);
			interiorColor = vehicleJson.getString("Interiorcolor");
			interiorColorView.setText(interiorColor);
			drive = vehicleJson.getString("Drive");
			driveView.setText(drive);
			engineSize = vehicleJson.getString("EngineSize");
			engineSizeView.setText(engineSize);
			transmission = vehicleJson.getString("Transmission");
			transmissionView.setText(transmission);
			doors = vehicleJson.getString("Doors");
			doorsView.setText(doors);
			bodyType = vehicleJson.getString("BodyType");
			bodyTypeView.setText(bodyType);
			details = vehicleJson.getString("Details");
			// The details section appears only for text that is non-null, non-empty and not the
			// literal "null". Every other case hides it.
			if (details != null) {
				if (!TextUtils.isEmpty(details)) {
					if (!"null".equalsIgnoreCase(details)) {
						detailsLayout.setVisibility(View.VISIBLE);
						detailsView.setText(details);
					} else {
						detailsLayout.setVisibility(View.GONE);
					}
				} else {
					detailsLayout.setVisibility(View.GONE);
				}
			} else {
				detailsLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps back only from an index above 0. For example index 2 becomes 1 and the left arrow
	 * stays; index 1 becomes 0 and the left arrow is hidden.
	 */
	public void showPreviousImage() {
		imageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
		imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
		if (currentImageIndex != 0) {
			imageFlipper.showPrevious();
			currentImageIndex--;
		}
		rightArrow.setVisibility(View.VISIBLE);
		if (currentImageIndex == 0) {
			leftArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Every ServerRequestTask started here uses this activity as its callback. Replies to the
	 * request-info and test-drive submissions also arrive here, and any reply without an
	 * "inventory" array ends in populateDetails' catch.
	 */
	@Override
	public void onResponse(String response) {
		if (response != null && !TextUtils.isEmpty(response)) {
			populateDetails(response);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used to launch the image viewer from zoom. A RESULT_OK from the
		// viewer closes this screen too and passes OK on to its caller.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the custom dimension set in setUpViews. onDestroy does the same, since leaving by
		// finish skips this method.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The three controls of each section run the same toggle. For example with detailsExpanded
		// 0, the info and the up arrow show, the down arrow hides, and the flag becomes 1. A click
		// at 1 reverses this. Only 0 and 1 are ever assigned.
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click", getResources().getString(R.string.home_clicked));
			// Home sets the "search" preference and returns RESULT_OK, while back returns
			// RESULT_CANCELED, so the caller can tell the two exits apart.
			DealershipApplication.saveBooleanPreference("search", true);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click", getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.detail_image_down:
			if (detailsExpanded == 0) {
				detailInfo.setVisibility(View.VISIBLE);
				detailImageUpButton.setVisibility(Button.VISIBLE);
				detailImageDownButton.setVisibility(Button.GONE);
			} else if (detailsExpanded == 1) {
				detailInfo.setVisibility(View.GONE);
				detailImageUpButton.setVisibility(Button.GONE);
				detailImageDownButton.setVisibility(Button.VISIBLE);
			}
			if (detailsExpanded == 1) {
				detailsExpanded = 0;
			} else {
				if (detailsExpanded == 0) {
					detailsExpanded = 1;
				}
			}
			break;
		case R.id.detail_image_up:
			if (detailsExpanded == 0) {
				detailInfo.setVisibility(View.VISIBLE);
				detailImageUpButton.setVisibility(Button.VISIBLE);
				detailImageDownButton.setVisibility(Button.GONE);
			} else if (detailsExpanded == 1) {
				detailInfo.setVisibility(View.GONE);
				detailImageUpButton.setVisibility(Button.GONE);
				detailImageDownButton.setVisibility(Button.VISIBLE);
			}
			if (detailsExpanded == 1) {
				detailsExpanded = 0;
			} else {
				if (detailsExpanded == 0) {
					detailsExpanded = 1;
				}
			}
			break;
		case R.id.details_layout:
			if (detailsExpanded == 0) {
				detailInfo.setVisibility(View.VISIBLE);
				detailImageUpButton.setVisibility(Button.VISIBLE);
				detailImageDownButton.setVisibility(Button.GONE);
			} else if (detailsExpanded == 1) {
				detailInfo.setVisibility(View.GONE);
				detailImageUpButton.setVisibility(Button.GONE);
				detailImageDownButton.setVisibility(Button.VISIBLE);
			}
			if (detailsExpanded == 1) {
				detailsExpanded = 0;
			} else {
				if (detailsExpanded == 0) {
					detailsExpanded = 1;
				}
			}
			break;
		case R.id.leftArrow:
			showPreviousImage();
			break;
		case R.id.zoom:
			// Opens the URL of the image currently shown. If imageArray or vehicleJson is null,
			// the catch leaves the intent with whatever extras were already put, and the viewer
			// still starts.
			intent = new Intent(InventoryCarDetails.this, ImageViewer.class);
			try {
				JSONObject object = new JSONObject(imageArray.getString(currentImageIndex));
				if (object != null) {
					String url = object.getString("imageURL");
					if (url != null) {
						if (!url.equalsIgnoreCase("null")) {
							intent.putExtra("image", object.getString("imageURL"));
						} else {
							// For a literal "null" URL, this falls back to imageUrl, which holds
							// the last URL set during setup, usually the placeholder.
							intent.putExtra("image", imageUrl);
						}
					} else {
						intent.putExtra("image", imageUrl);
					}
				} else {
					intent.putExtra("image", imageUrl);
				}
				intent.putExtra("title", vehicleJson.getString("year") + " " + vehicleJson.getString("c_make") + " "
						+ vehicleJson.getString("s_model"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivityForResult(intent, 111);
			break;
		case R.id.rightArrow:
			showNextImage();
			break;
		case R.id.general_layout:
			if (generalExpanded == 0) {
				generalInfo.setVisibility(View.VISIBLE);
				generalImageUpButton.setVisibility(Button.VISIBLE);
				generalImageDownButton.setVisibility(Button.GONE);
			} else if (generalExpanded == 1) {
				generalInfo.setVisibility(View.GONE);
				generalImageUpButton.setVisibility(Button.GONE);
				generalImageDownButton.setVisibility(Button.VISIBLE);
			}
			if (generalExpanded == 1) {
				generalExpanded = 0;
			} else {
				if (generalExpanded == 0) {
					generalExpanded = 1;
				}
			}
			break;
		case R.id.general_image_down:
			if (generalExpanded == 0) {
				generalInfo.setVisibility(View.VISIBLE);
				generalImageUpButton.setVisibility(Button.VISIBLE);
				generalImageDownButton.setVisibility(Button.GONE);
			} else if (generalExpanded == 1) {
				generalInfo.setVisibility(View.GONE);
				generalImageUpButton.setVisibility(Button.GONE);
				generalImageDownButton.setVisibility(Button.VISIBLE);
			}
			if (generalExpanded == 1) {
				generalExpanded = 0;
			} else {
				if (generalExpanded == 0) {
					generalExpanded = 1;
				}
			}
			break;
		case R.id.general_image_up:
			if (generalExpanded == 0) {
				generalInfo.setVisibility(View.VISIBLE);
				generalImageUpButton.setVisibility(Button.VISIBLE);
				generalImageDownButton.setVisibility(Button.GONE);
			} else if (generalExpanded == 1) {
				generalInfo.setVisibility(View.GONE);
				generalImageUpButton.setVisibility(Button.GONE);
				generalImageDownButton.setVisibility(Button.VISIBLE);
			}
			if (generalExpanded == 1) {
				generalExpanded = 0;
			} else {
				if (generalExpanded == 0) {
					generalExpanded = 1;
				}
			}
			break;
		case R.id.requestInfo:
			try {
				userId = preferences.getString("user_id", null);
				// A null or empty user id asks the user to create a profile before anything is
				// sent.
				if (userId == null || TextUtils.isEmpty(userId)) {
					showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
				} else {
					if (DealershipApplication.isNetworkAvailable(this)) {
						JSONObject sendjson = new JSONObject();
						try {
							sendjson.put("webservice", DealershipApplication.submitRequestInfoAction);
							sendjson.put("cMake", vehicleJson.getString("c_make"));
							sendjson.put("SModel", vehicleJson.getString("s_model"));
							sendjson.put("stockNo", vehicleJson.getString("stock_number"));
							sendjson.put("year", vehicleJson.getString("year"));
							Calendar cal = Calendar.getInstance();
							int year = cal.get(Calendar.YEAR);
							// Calendar months start at 0, hence the + 1. Parts are not
							// zero-padded, giving month-day-year.
							sendjson.put("date", (cal.get(Calendar.MONTH) + 1) + "-"
									+ (cal.get(Calendar.DAY_OF_MONTH)) + "-" + year);
							cursor = userProfileStore.queryUserProfileByUserId(database, userId);
							// Only the first profile row is used, because the loop breaks after
							// one pass.
							if (cursor.getCount() > 0) {
								while (cursor.moveToNext()) {
									sendjson.put("userId", userId);
									sendjson.put("firstName", cursor.getString(cursor.getColumnIndex("fname")));
									sendjson.put("lastName", cursor.getString(cursor.getColumnIndex("lname")));
									sendjson.put("phoneNumber", cursor.getString(cursor.getColumnIndex("phone")));
									sendjson.put("email", cursor.getString(cursor.getColumnIndex("email")));
									break;
								}
							}
							cursor.close();
							sendjson.put("additionalInfo", "Customer requested for additional info");
							new ServerRequestTask(this, this).execute(sendjson.toString());
							// The thank-you dialog is shown as soon as the request starts, not
							// after the server replies.
							showRequestInfoThankYou();
						} catch (JSONException e) {
							e.printStackTrace();
							new CustomToast(this, getResources().getString(R.string.error_occured));
						}
					} else {
						new CustomToast(this, getResources().getString(R.string.no_internet));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.callSeller:
			boolean hasSimCard = DealershipApplication.hasSimCard(InventoryCarDetails.this);
			if (hasSimCard) {
				DealershipApplication.sendEvent("Call Made From Inventory Car Details", getResources().getString(R.string.call_from_inventory));
				intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL places the call directly, using the number checked in setUpViews.
				intent.setData(Uri.parse("tel:" + salesNo));
				startActivity(intent);
			} else {
				new CustomToast(this, getResources().getString(R.string.no_sim));
			}
			break;
		case R.id.scheduleInfo:
			userId = preferences.getString("user_id", null);
			// Only a null id triggers the profile dialog here. Year and make come from the intent
			// extras, while the model comes from vehicleJson.
			if (userId == null) {
				showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
			} else {
				if (DealershipApplication.isNetworkAvailable(this)) {
					stockNo = this.intent.getStringExtra("stockNo");
					String year = this.intent.getStringExtra("year");
					String cMake = this.intent.getStringExtra("make");
					Calendar calendar = Calendar.getInstance();
					int currentYear = calendar.get(Calendar.YEAR);
					String date = (calendar.get(Calendar.MONTH) + 1) + "-" + (calendar.get(Calendar.DAY_OF_MONTH))
							+ "-" + currentYear;
					JSONObject sendjson = new JSONObject();
					try {
						// If the model is missing, this throws before anything is sent, and the
						// user is told of the error instead of being thanked.
						vehicleJson.getString("s_model");
						sendjson.put("webservice", "SumbitInventoryTestDrive");
						sendjson.put("userId", userId);
						sendjson.put("StockNo", stockNo);
						sendjson.put("date", date);
						sendjson.put("cMake", cMake);
						sendjson.put("SModel", vehicleJson.getString("s_model"));
						sendjson.put("year", year);
						new ServerRequestTask(this, this).execute(sendjson.toString());
						showThankYouDialog();
					} catch (JSONException e) {
						e.printStackTrace();
						new CustomToast(this, getResources().getString(R.string.error_occured));
					} catch (Exception e) {
						e.printStackTrace();
						new CustomToast(this, getResources().getString(R.string.error_occured));
					}
				} else {
					new CustomToast(this, getResources().getString(R.string.no_internet));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_car_details);
		setUpViews();
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A horizontal swipe longer than 120 pixels moves through the images. For example a start
		// x of 400 and an end x of 200 gives 200, so the next image is shown. The method returns
		// true only when it moved.
		float sensitivity = 120;
		boolean found = true;
		if ((e1.getX() - e2.getX()) > sensitivity) {
			showNextImage();
		} else if ((e1.getX() - e2.getX()) < -sensitivity) {
			showPreviousImage();
		} else {
			found = false;
		}
		return found;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from another screen also reports a screen view.
		DealershipApplication.sendScreenView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the detector, but only flings act. The other gesture callbacks return
		// false or do nothing.
		return gestureDetector.onTouchEvent(event);
	}
}
