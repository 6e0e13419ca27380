/*
 * Collects the details of one accident record, namely date and time, address, description,
 * vehicle, weather and up to five photos, and loads an existing record from the local SQLite store
 * by the collision_id kept in SharedPreferences. onCreateView must run first: it assigns the
 * context, the views, the database handle and the helper, which the other methods read from static
 * fields that every instance shares. Photos arrive through onActivityResult from the gallery or
 * the camera. Each slot's path is kept both in an imageNPath field and through a
 * DealershipApplication setter, and saveCollision reads it back from there. A save runs submit,
 * then saveCollision (local insert or update), then submitCollision (JSON request through
 * ServerRequestTask), then onResponse and handleResponse, which records the server's id and calls
 * the navigator's onDone.
 */
package com.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.tools.MapScreen;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ErrorDialogHelper;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;

import java.io.File;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides the Accident Information screen.
 */

public class AccidentInfo extends Fragment implements
		OnDateSetListener, OnClickListener, ResponseCallback,UncaughtExceptionHandler {
	private String screenClickedLabel;
	private View rootView;
	/**
	 * Set by the calendar button and cleared in onDateSet, so only the first date choice after a
	 * press goes on to the time picker; any other onDateSet call does nothing.
	 */
	boolean pickingDate = false;
	/**
	 * Request codes read in onActivityResult: PICK_FROM_GALLERY (0) adds a picked image to the
	 * next slot, PICK_FROM_GALLERY_TWO (200) replaces the slot in selectedImageId, CAMERA (100)
	 * fills the next slot from capturePath, CAMERA_FOR_SLOT (300) passes the capture to addImage,
	 * and the map screen uses 1.
	 */
	static final int PICK_FROM_GALLERY_TWO = 200;
	static final int PICK_FROM_GALLERY = 0;
	private static final int CAMERA = 100;
	private static final int CAMERA_FOR_SLOT = 300;
	Bitmap bitmap;
	String bitmapPath;
	int hour = 0;
	int minute = 0;
	private int tempIndex = 0;
	/**
	 * Static so the path is still there when the camera result comes back; both capture methods
	 * set it just before launching the camera, onActivityResult reads it for CAMERA and
	 * CAMERA_FOR_SLOT, and onSaveInstanceState stores it under imageUrl.
	 */
	private static String capturePath;
	private Button saveButton, calendarButton;
	/**
	 * Shared by all instances. cursor is reassigned by queryCollisionById in onCreateView,
	 * saveCollision, reloadFromPreferences and onResume, and by queryVehicles in loadVehicles, so
	 * loadCollision and loadImages read whichever query ran last.
	 */
	private static DealerDatabaseHelper collisionDao;
	private static SQLiteDatabase database;
	private static Cursor cursor;
	private ArrayAdapter vehicleAdapter;
	private Button photoButton, mapButton;
	static Context context;
	/**
	 * Values of the last loaded record; savedAddress is first read from the collision_vehicle
	 * preference and is then overwritten by the address column when a row loads.
	 */
	private static String savedAddress, savedDescription, savedDateTime;
	private static JSONObject requestJson, response;
	private static Spinner weatherSpinner;
	public static Spinner vehicleSpinner;
	List weatherOptions;
	private List vehicleList;
	/**
	 * Views and paths for photo slots 1 to 5; an empty string marks an empty slot.
	 */
	static ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
	static String image1Path, image2Path, image3Path,
			image4Path, image5Path;
	public static String weather, vehicle;
	static EditText dateTimeField, descriptionField;
	private static EditText addressField;
	/**
	 * Filled only by the CAMERA branch of onActivityResult, at index slot minus one, and written
	 * to the saved state bundle.
	 */
	ArrayList savedImagePaths;
	private static SharedPreferences preferences;
	/**
	 * Static, so every instance shares the listener last passed to the two-argument constructor;
	 * handleResponse calls its onDone after a successful save.
	 */
	private static DoneListener navigator;
	/**
	 * Column values for the local record, built in saveCollision and completed with the server id
	 * in handleResponse before updateCollision.
	 */
	private static Bundle dataBundle;
	private ResponseCallback listener;
	/**
	 * Vehicle row ids as strings; index 0 stays null for the prompt entry, so index i matches
	 * spinner position i.
	 */
	private String[] vehicleIds;
	private CrashLogger exceptionHandler;
	private static String userId;
	/**
	 * collisionId comes from the collision_id preference with 0 as default, and -1 is tested
	 * separately in onCreateView and submitCollision. imageCount counts the filled slots; each add
	 * path increments it first and uses the new value as the slot number.
	 */
	private static int collisionId, imageCount = 0;
	private static SharedPreferences.Editor preferencesEditor;
	/**
	 * Id of the last tapped slot view, set in onClick before the popup opens; the replace button
	 * and the PICK_FROM_GALLERY_TWO result use it to pick the slot to change.
	 */
	int selectedImageId;
	static boolean vehicleSpinnerTouched, weatherSpinnerTouched = false;
	private ArrayList imagePaths;
	/**
	 * Public static flags: vehicleSelected gates the photo button, changed marks unsaved edits,
	 * and saveInProgress is cleared when a save succeeds.
	 */
	public static boolean vehicleSelected = false, changed = false,
			saveInProgress = false;
	public OnDateSetListener dateSetListener = new AccidentDateSetListener(this);
	/**
	 * Built at field initialisation around this instance; onResume attaches textWatcher to the
	 * address, description and date fields.
	 */
	public TextWatcher textWatcher = new AccidentTextWatcher(this);

	public AccidentInfo() {
	}

	/**
	 * Constructor for AccidentInfo.
	 * 
	 * @param activity
	 *            , currently running activity
	 */
	public AccidentInfo(Activity activity, DoneListener navigator) {
		// Replaces the navigator held for every other instance as well, since the field is static.
		this.navigator = navigator;
	}

	/**
	 * Method to submit the data if a vehicle is selected.
	 */
	private void submit() {
		// changed is cleared before validation, so a rejected submit also leaves the screen marked
		// unchanged. Any spinner entry whose text contains Choose counts as no vehicle.
		changed = false;
		vehicle = vehicleSpinner.getSelectedItem().toString();
		if (!vehicle.contains("Choose")) {
			// Without a network the local save is skipped as well, because saveCollision does both
			// the database write and the request.
			if (DealershipApplication.isNetworkAvailable(context)) {
				// request data
				saveCollision(listener);

			} else {
				new CustomToast(context, getResources().getString(
						R.string.no_internet));
			}
		} else
			new CustomToast(context, "Select Vehicle ");
	}

	/**
	 * Shows the bitmap in a focusable popup centred on screen. Replace dismisses it, clears the
	 * tapped slot's path and its DealershipApplication value, then offers gallery or camera
	 * through showPhotoSourceDialogForSlot; Close only dismisses. Any exception is printed.
	 */
	private void showImagePopup(Bitmap bitmap) {
		try {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.replaceimage, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			Button closeButton = (Button) popupView.findViewById(R.id.closebutton);
			ImageView largeImage = (ImageView) popupView.findViewById(R.id.replace_image);
			largeImage.setImageBitmap(bitmap);
			Button replaceButton = (Button) popupView.findViewById(R.id.replacebutton);
			replaceButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						popupWindow.dismiss();
					// Slot-to-setter pairing used throughout the class: 1 setUserId, 2
					// setUserName, 3 setUserEmail, 4 setUserPhone, 5 setVehicleVin.
					if (selectedImageId == R.id.image1) {
						image1Path = "";
						DealershipApplication.setUserId("");
					} else if (selectedImageId == R.id.image2) {
						image2Path = "";
						DealershipApplication.setUserName("");
					} else if (selectedImageId == R.id.image3) {
						image3Path = "";
						DealershipApplication.setUserEmail("");
					} else if (selectedImageId == R.id.image4) {
						image4Path = "";
						DealershipApplication.setUserPhone("");
					} else if (selectedImageId == R.id.image5) {
						image5Path = "";
						DealershipApplication.setVehicleVin("");
					}
					showPhotoSourceDialogForSlot();
				}
			});
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps tag 0 to 4 onto slots 1 to 5, loads that slot's stored path through loadBitmap and
	 * opens the popup only for a non-null bitmap. Other tags, empty slots and an OutOfMemoryError
	 * end it with nothing shown.
	 */
	private void showStoredImage(int tag) {
		Bitmap bitmap = null;
		try {
			switch (tag) {
			case 0:
				// Slot 1 is read through getStoredUserId, the same getter saveCollision uses for
				// collision_image1.
				bitmap = loadBitmap(DealershipApplication.getStoredUserId());
				if (bitmap != null) {
					showImagePopup(bitmap);
				}
				break;
			case 1:
				bitmap = loadBitmap(DealershipApplication.getUserName());
				if (bitmap != null) {
					showImagePopup(bitmap);
				}
				break;
			case 2:
				bitmap = loadBitmap(DealershipApplication.getUserEmail());
				if (bitmap != null) {
					showImagePopup(bitmap);
				}
				break;
			case 3:
				bitmap = loadBitmap(DealershipApplication.getUserPhone());
				if (bitmap != null) {
					showImagePopup(bitmap);
				}
				break;
			case 4:
				bitmap = loadBitmap(DealershipApplication.getVehicleVin());
				if (bitmap != null) {
					showImagePopup(bitmap);
				}
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			return;
		}
	}

	/**
	 * Returns null for a null or empty path. Paths starting with content go to loadBitmapFromUri;
	 * others are decoded from the file by decodeSampledBitmap, except a directory, which also
	 * yields null.
	 */
	private Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		
		if ( path!=null ) {
			Uri uri = Uri.parse(path);
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (uri.toString().startsWith("content")) {
					bitmap = DealershipApplication.loadBitmapFromUri(file, uri,
							context);

				} else {
					// from phone file system
					if (!file.isDirectory()) {
						bitmap = DealershipApplication.decodeSampledBitmap(file,
								3, 1);
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Method to load data from database.
	 */
	private void loadCollision() {
		// Fills the form from the cursor's next row, so the caller must have just queried the
		// collision. A null, empty or literal null vehicle becomes Choose One with the prompt
		// selected; any other vehicle is matched in onCreateView after loadVehicles fills the
		// spinner. With no row, the fields are blanked and the default vehicle and weather are
		// restored. Exceptions are printed and stop the load part way.
		try {
			if (cursor.moveToNext()) {
				addressField.setText(cursor.getString(cursor
						.getColumnIndex("collision_address")));
				savedAddress = cursor.getString(cursor
						.getColumnIndex("collision_address"));

				descriptionField.setText(cursor.getString(cursor
						.getColumnIndex("collision_description")));
				savedDescription = cursor.getString(cursor
						.getColumnIndex("collision_description"));

				vehicle = cursor.getString(cursor
						.getColumnIndex("collision_vehicle"));
				if (vehicle == null) {
					vehicle = "Choose One";
					vehicleSpinner.setSelection(0);
				} else if (TextUtils.isEmpty(vehicle)
						|| vehicle.equalsIgnoreCase("null")) {
					vehicle = "Choose One";
					vehicleSpinner.setSelection(0);
				}

				weather = cursor.getString(cursor
						.getColumnIndex("collision_weather"));
				if (weather == null)
					weather = "Clear";
				// Comparison ignores case, so a stored fog selects index 3; a null column became
				// Clear above, and any unknown name falls to index 0.
				if (weather.equalsIgnoreCase("Sunny"))
					weatherSpinner.setSelection(1);
				else if (weather.equalsIgnoreCase("Rain"))
					weatherSpinner.setSelection(2);
				else if (weather.equalsIgnoreCase("Fog"))
					weatherSpinner.setSelection(3);
				else if (weather.equalsIgnoreCase("Snow"))
					weatherSpinner.setSelection(4);
				else
					weatherSpinner.setSelection(0);

				dateTimeField.setText(cursor.getString(cursor
						.getColumnIndex("collision_date_time")));
				savedDateTime = cursor.getString(cursor
						.getColumnIndex("collision_date_time"));

			} else {
				addressField.setText("");
				savedAddress = "";

				descriptionField.setText("");
				savedDescription = "";

				vehicle = "Choose One";
				vehicleSpinner.setSelection(0);

				weather = "Clear";
				// weather was just set to Clear, so this chain always selects index 0.
				if (weather.equalsIgnoreCase("Sunny"))
					weatherSpinner.setSelection(1);
				else if (weather.equalsIgnoreCase("Rain"))
					weatherSpinner.setSelection(2);
				else if (weather.equalsIgnoreCase("Fog"))
					weatherSpinner.setSelection(3);
				else if (weather.equalsIgnoreCase("Snow"))
					weatherSpinner.setSelection(4);
				else
					weatherSpinner.setSelection(0);

				dateTimeField.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The map opens only when both Play checks pass and GPS is on; its result returns to
	 * onActivityResult with request code 1 and an address extra. GPS off shows the enable dialog,
	 * and a failed Play check shows an error alert.
	 */
	private void openMap() {
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (DealershipApplication.isGooglePlayInstalled(context)
					&& DealershipApplication
							.isGooglePlayServicesAvailable(context)) {
				if (gps_enabled) {
					Intent intent = new Intent(context, MapScreen.class);
					startActivityForResult(intent, 1);
				} else {
					showGpsDialog();
				}
			} else {
				new ErrorDialogHelper().showAlert(context, getResources()
						.getString(R.string.google_play_error), getResources()
						.getString(R.string.google_play_error_two));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog opens while at most four slots are filled, and the next photo takes slot
	 * imageCount plus one; at five a CustomToast refuses.
	 */
	private void addPhoto() {
		if (imageCount <= 4)
			showPhotoSourceDialog();
		else {
			new CustomToast(context, "Already five images were loaded");
		}
	}

	/**
	 * Back presses and outside taps do not dismiss it. The two buttons go to
	 * LocationSettingsDialogListener and DialogCancelListener.
	 */
	private void showGpsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.gps_disabled))
				.setMessage(getResources().getString(R.string.gps_alert))
				.setCancelable(false)
				.setPositiveButton("Enable GPS",
						new LocationSettingsDialogListener(this));
		builder.setNegativeButton("Cancel", new DialogCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		// Looked up after show(), when the dialog's views exist, so the message can be centred.
		TextView message = (TextView) alert.findViewById(android.R.id.message);
		message.setGravity(Gravity.CENTER);
	}

	/**
	 * Calendar dialog to set date and time.
	 * 
	 * @param int
	 *            ,argument for the Date Picker
	 * @return DatePickerDialog, object for Date Picker
	 */
	@SuppressWarnings("deprecation")
	public DatePickerDialog createDatePicker(int dialogId) {
		// Opens on today's date with this fragment as the OnDateSetListener. Only id 2 builds a
		// dialog; onClick passes Calendar.MONTH, whose value is 2, and any other id returns null.
		DatePickerDialog cal = null;
		// Current date and time
		int year, month, day;
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		switch (dialogId) {
		case 2:
			cal = new DatePickerDialog(context, this, year, month, day);
			break;
		}
		return cal;
	}

	/**
	 * Method to get URI path.
	 * 
	 * @param Uri
	 *            , Uri sent from image source.
	 * @return String, the path as a string.
	 */
	public String getPathFromUri(Uri contentUri) {
		// Queries the content resolver for the MediaStore DATA column of the uri and returns the
		// first row's value, or null when the query returns no cursor; both gallery branches of
		// onActivityResult treat null as an unreadable image.
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj,
				null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	/**
	 * Method to fetch image paths.
	 */

	void loadImages() {
		// Reads the five image columns from the row loadCollision moved onto, so it must run after
		// it. Each path goes to its slot setter, and non-empty paths are queued with loadImageAt
		// in order, numbered from imageCount plus one. Example: paths a, empty, c give a slot 1
		// and c slot 2. Exceptions are printed.
		try {
			image1Path = cursor.getString(cursor
					.getColumnIndex("collision_image1"));
			DealershipApplication.setUserId(image1Path);
			image2Path = cursor.getString(cursor
					.getColumnIndex("collision_image2"));
			DealershipApplication.setUserName(image2Path);
			image3Path = cursor.getString(cursor
					.getColumnIndex("collision_image3"));
			DealershipApplication.setUserEmail(image3Path);
			image4Path = cursor.getString(cursor
					.getColumnIndex("collision_image4"));
			DealershipApplication.setUserPhone(image4Path);
			image5Path = cursor.getString(cursor
					.getColumnIndex("collision_image5"));
			DealershipApplication.setVehicleVin(image5Path);

			if (image1Path != null)
				imagePaths.add(image1Path);
			if (image2Path != null)
				imagePaths.add(image2Path);
			if (image3Path != null)
				imagePaths.add(image3Path);
			if (image4Path != null)
				imagePaths.add(image4Path);
			if (image5Path != null)
				imagePaths.add(image5Path);

			for (int i = 0; i < imagePaths.size(); i++) {
				if (!imagePaths.get(i).equals("")) {
					imageCount++;
					loadImageAt((String) imagePaths.get(i), imageCount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the capture in the bitmap and bitmapPath fields before starting ImageResultTask,
	 * which receives only this fragment.
	 */
	public void addImage(Bitmap bitmap, String path) {
		this.bitmap = bitmap;
		this.bitmapPath = path;
		new ImageResultTask(this).execute();
	}

	/**
	 * Method to submit collision information.
	 * 
	 * @param ResponseCallback
	 *            , callback for the server response.
	 */
	public void submitCollision(ResponseCallback callback) {
		// Uses requestJson and dataBundle as prepared by saveCollision, which must run first.
		// CollisionID is sent only when collisionId is not -1, so the default 0 is sent as 0. The
		// picture fields go out as empty strings, and the slot paths stay in the local record.
		// After a JSONException is printed, the request is still sent with the fields put so far.
		try {
			requestJson.put("webservice", "submitCollisionInfo");
			requestJson.put("userId", userId);

			if (collisionId != -1)
				requestJson.put("CollisionID", collisionId);
			requestJson.put("CollisionNo", "1");
			requestJson.put("CollisionDateTime", dateTimeField.getText()
					.toString());
			requestJson.put("CollisionAddress", addressField.getText()
					.toString());

			// data bundle
			dataBundle.putString("userId", userId);
			dataBundle.putString("collision_date_time", dateTimeField.getText()
					.toString());
			dataBundle.putString("collision_address", addressField.getText()
					.toString());
			dataBundle.putString("collision_description", descriptionField
					.getText().toString().trim());

			requestJson.put("CollisionVehicle", vehicle);
			requestJson.put("CollisionWeather", weather);
			requestJson.put("CollisionPic0", "");
			requestJson.put("CollisionPic1", "");
			requestJson.put("CollisionPic2", "");
			requestJson.put("CollisionPic3", "");
			requestJson.put("CollisionPic4", "");
			requestJson.put("CollisionPic5", "");

			requestJson.put("CollisionDescription", descriptionField.getText()
					.toString().trim());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// callback is handed to ServerRequestTask together with the JSON text.
		new ServerRequestTask(context,
				callback).execute(requestJson.toString());
	}

	/**
	 * Method to handle response string.
	 * 
	 * @param String
	 *            response string.
	 */
	public void handleResponse(String data) {
		// Both resultCode and CollisionID are parsed before branching, so both must be present for
		// any outcome; a missing key or invalid JSON goes to the catch and nothing else happens.
		// On 0, the server id is committed as collision_id, put in the bundle as Id and passed to
		// updateCollision with -1. A return of 1 stores the server's userId; any other return
		// clears user_id. Both then reset the flags and call navigator.onDone. Any other code
		// calls deleteCollision with -1.
		try {
			response = new JSONObject(data);

			int resultCode = Integer.parseInt(response.getString("resultCode"));
			int id = Integer.parseInt(response.getString("CollisionID"));

			switch (resultCode) {
			case 0:
				// check shared preferences
				preferences = context.getSharedPreferences(
						"com.dealership", Context.MODE_PRIVATE);
				preferencesEditor = preferences.edit();
				preferencesEditor.putInt("collision_id", id);
				preferencesEditor.commit();
				// Read back right after the commit, so colId equals id.
				int colId = preferences.getInt("collision_id", 0);

				dataBundle.putInt("Id", colId);
				int value = collisionDao.updateCollision(database, -1,
						dataBundle);

				if (value == 1) {
					preferencesEditor.putString("user_id", response.getString("userId"));
					preferencesEditor.commit();
					new CustomToast(context, context.getResources().getString(
							R.string.saved_success));

				} else {
					preferencesEditor.putString("user_id", null);
					preferencesEditor.commit();
				}
				changed = false;
				saveInProgress = false;
				navigator.onDone();
				break;

			default:
				collisionDao.deleteCollision(database, -1);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void loadImageAt(String imagePath, int slot) {
		// The slot goes to the task as a string: slot 3 is passed as 3.
		new AccidentImageLoadTask(this).execute(imagePath, slot + "");
	}

	/**
	 * Method to capture an image with the camera.
	 */
	public void captureImage() {
		// Creates the app-name folder under external storage if it is missing (mkdir, one level)
		// and asks the camera through EXTRA_OUTPUT to write to Accident_Info(day-month-year
		// hour-minute-second).png there. The month is Calendar's zero-based value plus one, and no
		// field is zero-padded. HOUR is the twelve-hour field, so the name carries no AM or PM.
		// The result returns with CAMERA and fills the next slot.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_name));

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();
		}

		Calendar cal = Calendar.getInstance();
		String date = cal.get(Calendar.DAY_OF_MONTH) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.YEAR) + " " + cal.get(Calendar.HOUR) + "-"
				+ cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND);

		capturePath = String.format(
				Environment.getExternalStorageDirectory()
						+ "/"
						+ getResources().getString(R.string.app_name)
						+ "/%s.png",
				"Accident_Info(" + date + ")");
		File photo = new File(capturePath);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("exit", "false");
		intent.putExtra("android.intent.extra.screenOrientation",
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * Rebuilds the request and the bundle from the current form on each save. The record is
	 * written locally before any network call: an existing row for collisionId is updated,
	 * otherwise a row is inserted; a new row, or a row without collision_value, is marked
	 * inserted. submitCollision then sends it.
	 */
	public void saveCollision(ResponseCallback callback) {
		dataBundle = new Bundle();
		requestJson = new JSONObject();
		database = DealershipApplication.getDatabase(context);
		collisionDao = DealershipApplication.getDatabaseHelper(context);
		preferences = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		userId = preferences.getString("user_id", "");
		// Spinner initialisation
		vehicle = vehicleSpinner.getSelectedItem().toString();
		weather = weatherSpinner.getSelectedItem().toString();

		dataBundle.putString("userId", userId);
		dataBundle.putString("collision_date_time", dateTimeField.getText()
				.toString());
		dataBundle.putString("collision_address", addressField.getText()
				.toString());
		dataBundle.putString("collision_description", descriptionField.getText()
				.toString().trim());
		dataBundle.putString("collision_vehicle", vehicle);
		dataBundle.putString("collision_weather", weather);

		// submit image paths
		dataBundle.putString("collision_image1", DealershipApplication
				.getStoredUserId());
		dataBundle.putString("collision_image2", DealershipApplication
				.getUserName());
		dataBundle.putString("collision_image3", DealershipApplication
				.getUserEmail());
		dataBundle.putString("collision_image4", DealershipApplication
				.getUserPhone());
		dataBundle.putString("collision_image5", DealershipApplication
				.getVehicleVin());

		// A missing preference gives 0. Either branch stores the value read, so Id equals
		// collisionId, -1 included.
		collisionId = preferences.getInt("collision_id", 0);

		if (collisionId == -1)
			dataBundle.putInt("Id", -1);
		else
			dataBundle.putInt("Id", collisionId);
		cursor = collisionDao.queryCollisionById(database, collisionId);
		if (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex("collision_value")) != null) {
				collisionDao.updateCollisionDetails(database, dataBundle, false);
			} else {
				dataBundle.putString("collision_value", "inserted");
				collisionDao.updateCollisionDetails(database, dataBundle, false);

			}
		} else {
			dataBundle.putString("collision_value", "inserted");
			collisionDao.insertCollisionDetails(database, dataBundle, false);
		}
		submitCollision(callback);
	}

	@Override
	public void onResponse(String data) {
		// Forwards the reply text to handleResponse; submit passes this fragment as the callback
		// through saveCollision.
		handleResponse(data);
	}

	public void captureImageForSlot() {
		// Uses the same folder and file naming as captureImage, without its flag and extra extras.
		// The result returns with CAMERA_FOR_SLOT and goes to addImage, not into the next slot.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_name));
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();
		}
		Calendar cal = Calendar.getInstance();
		String date = cal.get(Calendar.DAY_OF_MONTH) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.YEAR) + " " + cal.get(Calendar.HOUR) + "-"
				+ cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND);
		capturePath = String.format(Environment.getExternalStorageDirectory()
				+ "/" + getResources().getString(R.string.app_name)
				+ "/%s.png", "Accident_Info(" + date + ")");
		File file = new File(capturePath);
		Uri outputFileUri = Uri.fromFile(file);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(cameraIntent, CAMERA_FOR_SLOT);
	}

	public void showPhotoSourceDialog() {
		// Offers Gallery then Camera for a new photo; AccidentPhotoPickListener handles the
		// choice.
		String options[] = { "Gallery ", "Camera" };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select").setItems(options,
				new AccidentPhotoPickListener(this));
		builder.show();
	}

	public void showPhotoSourceDialogForSlot() {
		// Offers the same two choices for replacing the slot in selectedImageId;
		// AccidentPhotoSourceListener handles the choice.
		String options[] = { "Gallery ", "Camera" };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select").setItems(options,
				new AccidentPhotoSourceListener(this));
		builder.show();
	}

	public void loadVehicles() {
		// Puts the select_vehicle prompt first and each model after it, keeping each row's _id at
		// the same position in vehicleIds. Example: three vehicles give four spinner entries and
		// vehicleIds positions 1 to 3, with 0 null. vehicleList is only appended to, so this
		// relies on onCreateView creating it empty. Afterwards cursor points at the vehicle query.
		cursor = collisionDao.queryVehicles(database);
		vehicleIds = new String[cursor.getCount() + 1];
		this.vehicleList.add(getResources().getString(R.string.select_vehicle));
		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor.moveToNext()) {
				vehicleList.add(cursor.getString(cursor
						.getColumnIndex("model")));
				vehicleIds[i + 1] = cursor.getLong(cursor
						.getColumnIndex("_id")) + "";
			}
		}
		vehicleAdapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, vehicleList);
		vehicleAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicleSpinner.setAdapter(vehicleAdapter);
	}

	public void reloadFromPreferences() {

		// Reloads the record named by the collision_id preference and resets the photo state:
		// imageCount goes to 0 and every slot view is cleared. With a row, the text fields are
		// filled, each slot path goes to its setter and the non-empty paths are queued again.
		// Without a row, fields, spinners and paths return to their defaults.
		changed = false;
		imageView1.setImageBitmap(null);
		imageView2.setImageBitmap(null);
		imageView3.setImageBitmap(null);
		imageView4.setImageBitmap(null);
		imageView5.setImageBitmap(null);
		imageCount = 0;
		preferences = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		collisionId = preferences.getInt("collision_id", 0);
		savedAddress = preferences.getString("collision_vehicle", "");
		cursor = collisionDao.queryCollisionById(database, collisionId);
		image1Path = "";
		image2Path = "";
		image3Path = "";
		image4Path = "";
		image5Path = "";

		if (cursor.moveToNext()) {
			imageView1.setImageBitmap(null);
			imageView2.setImageBitmap(null);
			imageView3.setImageBitmap(null);
			imageView4.setImageBitmap(null);
			imageView5.setImageBitmap(null);
			imageView1.setBackgroundResource(R.drawable.car_img);
			imageView2.setBackgroundResource(R.drawable.car_img);
			imageView3.setBackgroundResource(R.drawable.car_img);
			imageView4.setBackgroundResource(R.drawable.car_img);
			imageView5.setBackgroundResource(R.drawable.car_img);

			vehicle = cursor.getString(cursor
					.getColumnIndex("collision_vehicle"));
			if (vehicle == null) {
				vehicle = "Choose One";
				vehicleSpinner.setSelection(0);
			} else if (TextUtils.isEmpty(vehicle)
					|| vehicle.equalsIgnoreCase("null")) {
				vehicle = "Choose One";
				vehicleSpinner.setSelection(0);
			}
			addressField.setText(cursor.getString(cursor
					.getColumnIndex("collision_address")));
			savedAddress = cursor.getString(cursor
					.getColumnIndex("collision_address"));
			// Concatenating with an empty string turns a null column into the text null; the
			// address above is set directly.
			descriptionField.setText(""
					+ cursor.getString(cursor
							.getColumnIndex("collision_description")));
			savedDescription = cursor.getString(cursor
					.getColumnIndex("collision_description"));
			dateTimeField.setText(""
					+ cursor.getString(cursor
							.getColumnIndex("collision_date_time")));
			savedDateTime = cursor.getString(cursor
					.getColumnIndex("collision_date_time"));
			// Only the tag is set; the weather spinner's selection stays as it was.
			weatherSpinner.setTag(""
					+ cursor.getString(cursor
							.getColumnIndex("collision_weather")));
			// collision image paths

			imagePaths = new ArrayList();

			image1Path = cursor.getString(cursor
					.getColumnIndex("collision_image1"));
			image2Path = cursor.getString(cursor
					.getColumnIndex("collision_image2"));
			image3Path = cursor.getString(cursor
					.getColumnIndex("collision_image3"));
			image4Path = cursor.getString(cursor
					.getColumnIndex("collision_image4"));
			image5Path = cursor.getString(cursor
					.getColumnIndex("collision_image5"));

			DealershipApplication.setUserId(image1Path);
			DealershipApplication.setUserName(image2Path);
			DealershipApplication.setUserEmail(image3Path);
			DealershipApplication.setUserPhone(image4Path);
			DealershipApplication.setVehicleVin(image5Path);

			if (image1Path != null) {
				imagePaths.add(image1Path);
			}
			if (image2Path != null) {
				imagePaths.add(image2Path);
			}
			if (image3Path != null) {
				imagePaths.add(image3Path);
			}
			if (image4Path != null) {
				imagePaths.add(image4Path);
			}
			if (image5Path != null) {
				imagePaths.add(image5Path);
			}
			// As in loadImages, imageCount counts the non-empty paths from 1 and each is passed
			// with it as its slot, so a photo added afterwards takes the next free slot. Null paths
			// were never added, so later paths shift down.
			for (int i = 0; i < imagePaths.size(); i++) {
				if (imagePaths.get(i) != null) {
					if (!imagePaths.get(i).equals("")) {
						if (imagePaths.get(i) != null) {
							imageCount++;
							loadImageAt((String) imagePaths.get(i), imageCount);
						}
					}
				}
			}
		} else {
			dateTimeField.setText("");
			addressField.setText("");
			descriptionField.setText("");
			weatherSpinner.setSelection(0);
			vehicleSpinner.setSelection(0);
			vehicle = "Choose One";
			image1Path = "";
			image2Path = "";
			image3Path = "";
			image4Path = "";
			image5Path = "";

			imageView1.setImageBitmap(null);
			imageView2.setImageBitmap(null);
			imageView3.setImageBitmap(null);
			imageView4.setImageBitmap(null);
			imageView5.setImageBitmap(null);
			imageView1.setBackgroundResource(R.drawable.car_img);
			imageView2.setBackgroundResource(R.drawable.car_img);
			imageView3.setBackgroundResource(R.drawable.car_img);
			imageView4.setBackgroundResource(R.drawable.car_img);
			imageView5.setBackgroundResource(R.drawable.car_img);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// changed is set for every result, cancelled ones included.
		changed = true;
		// Request code 1 is the map screen opened by openMap; its address extra replaces the
		// address text.
		if (requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {
				String result = data.getStringExtra("address");
				addressField.setText("");
				addressField.setText(result);
			}
		}

		try {
			if (resultCode == Activity.RESULT_OK) {
				// A gallery pick for a new photo: the path is resolved through MediaStore and
				// queued for slot imageCount plus one.
				if (requestCode == PICK_FROM_GALLERY) {
					if (data == null) {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.please_try_again),
								Toast.LENGTH_SHORT).show();

					}
					String imagePath = getPathFromUri(data.getData());
					if (imagePath != null) {
						String imgPath = new File(imagePath.toString())
								.getAbsolutePath();
						imageCount++;

						loadImageAt(imgPath, imageCount);

					} else {
						new CustomToast(context, context.getResources()
								.getString(R.string.error_image));
					}
				} else if (requestCode == PICK_FROM_GALLERY_TWO) {
					String imagePath = getPathFromUri(data.getData());
					if (imagePath != null) {
						String filePath = imagePath.toString();
						try {
							Bitmap rotatedBitmap = null;
							Uri imageUri = Uri.parse(filePath);
							String path = null;
							File imageFile = new File(filePath);
							path = imageFile.getAbsolutePath();

							if (imageUri.toString().startsWith("content")) {
								// from gallery
								rotatedBitmap = DealershipApplication
										.loadBitmapFromUri(imageFile, imageUri,
												context);

							} else {
								// from phone file system
								rotatedBitmap = DealershipApplication
										.decodeSampledBitmap(imageFile, 2, 0);
							}
							if (imageUri != null) {
								changed = true;
								switch (selectedImageId) {
								case R.id.image1:
									image1Path = path;
									DealershipApplication.setUserId(image1Path);
									imageView1.setScaleType(ScaleType.FIT_XY);
									imageView1.setImageBitmap(rotatedBitmap);
									break;
								case R.id.image2:
									imageView2.setScaleType(ScaleType.FIT_XY);
									image2Path = path;
									DealershipApplication
											.setUserName(image2Path);
									imageView2.setImageBitmap(rotatedBitmap);
									break;
								case R.id.image3:
									imageView3.setScaleType(ScaleType.FIT_XY);
									image3Path = path;
									DealershipApplication
											.setUserEmail(image3Path);
									imageView3.setImageBitmap(rotatedBitmap);
									break;
								case R.id.image4:
									imageView4.setScaleType(ScaleType.FIT_XY);
									image4Path = path;
									DealershipApplication
											.setUserPhone(image4Path);
									imageView4.setImageBitmap(rotatedBitmap);
									break;
								case R.id.image5:
									imageView5.setScaleType(ScaleType.FIT_XY);
									image5Path = path;
									DealershipApplication
											.setVehicleVin(image5Path);
									imageView5.setImageBitmap(rotatedBitmap);
									break;
								default:
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError o) {
							new CustomToast(
									context,
									getResources().getString(
											R.string.out_of_memory));
						}
					} else {
						new CustomToast(context, context.getResources()
								.getString(R.string.error_image));
					}

				} else if (requestCode == CAMERA) {
					// A new camera photo takes the next slot. The bitmap is set on the view
					// directly, not through loadImageAt, and the path is also inserted into
					// savedImagePaths at index slot minus one. A count above 5 matches no case,
					// and nothing is shown.
					changed = true;
					imageCount++;
					Uri imageUri = Uri.parse(capturePath);
					File file = new File(capturePath);
					Bitmap bitmap = null;
					if (imageUri.toString().startsWith("content")) {
						// from gallery
						bitmap = DealershipApplication.loadBitmapFromUri(file,
								imageUri, context);
					} else {
						// from phone file system
						bitmap = DealershipApplication.decodeSampledBitmap(
								file, 2, 0);
					}
					String path = file.getAbsolutePath();
					switch (imageCount) {
					case 1:
						imageView1.setScaleType(ScaleType.FIT_XY);
						imageView1.setImageBitmap(bitmap);
						image1Path = path;
						DealershipApplication.setUserId(image1Path);
						savedImagePaths.add(0, image1Path);
						break;
					case 2:
						imageView2.setScaleType(ScaleType.FIT_XY);
						imageView2.setImageBitmap(bitmap);
						image2Path = path;
						DealershipApplication.setUserName(image2Path);
						savedImagePaths.add(1, image2Path);
						break;
					case 3:
						image3Path = path;
						DealershipApplication.setUserEmail(image3Path);
						imageView3.setScaleType(ScaleType.FIT_XY);
						imageView3.setImageBitmap(bitmap);
						savedImagePaths.add(2, image3Path);
						break;
					case 4:
						image4Path = path;
						DealershipApplication.setUserPhone(image4Path);
						imageView4.setScaleType(ScaleType.FIT_XY);
						imageView4.setImageBitmap(bitmap);
						savedImagePaths.add(3, image4Path);
						break;
					case 5:
						image5Path = path;
						DealershipApplication.setVehicleVin(image5Path);
						imageView5.setScaleType(ScaleType.FIT_XY);
						imageView5.setImageBitmap(bitmap);
						savedImagePaths.add(4, image5Path);
						break;
					default:
						break;
					}
				} else if (requestCode == CAMERA_FOR_SLOT) {
					// Decoded the same way as CAMERA, then handed with its path to addImage;
					// imageCount is not changed.
					Uri imageUri = Uri.parse(capturePath);
					File file = new File(capturePath);
					Bitmap bitmap = null;
					if (imageUri.toString().startsWith("content")) {
						bitmap = DealershipApplication.loadBitmapFromUri(file,
								imageUri, context);
					} else {
						bitmap = DealershipApplication.decodeSampledBitmap(
								file, 2, 0);
					}
					String path = file.getAbsolutePath();
					addImage(bitmap, path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			// An OutOfMemoryError anywhere in the result handling produces a CustomToast instead
			// of propagating.
			new CustomToast(context,
					getResources().getString(R.string.out_of_memory));
		}
	}

	@Override
	public void onClick(View view) {
		// The map needs a network, the photo button needs vehicleSelected, and the calendar sets
		// pickingDate so onDateSet continues. Image taps record selectedImageId before
		// showStoredImage, because the replace path reads it later.
		switch (view.getId()) {
		case R.id.mapview:
			if (DealershipApplication.isNetworkAvailable(context))
				openMap();
			else
				new CustomToast(context, getResources().getString(
						R.string.no_internet));
			break;
		case R.id.photo:
			if (vehicleSelected)
				addPhoto();
			else
				new CustomToast(context,
						getResources().getString(
								R.string.select_vehicle_toast));
			break;
		case R.id.calendar_button:
			pickingDate = true;
			createDatePicker(Calendar.MONTH).show();
			break;
		case R.id.image1:
			selectedImageId = R.id.image1;
			showStoredImage(0);
			break;
		case R.id.image2:
			selectedImageId = R.id.image2;
			showStoredImage(1);
			break;
		case R.id.image3:
			selectedImageId = R.id.image3;
			showStoredImage(2);
			break;
		case R.id.image4:
			selectedImageId = R.id.image4;
			showStoredImage(3);
			break;
		case R.id.image5:
			selectedImageId = R.id.image5;
			showStoredImage(4);
			break;
		case R.id.btnSave:
			// Sends an event through DealershipApplication, then runs submit.
			DealershipApplication.sendEvent("Accident Information Save Button Clicked",getResources().getString(R.string.accident_screen_btn_clicked));
			submit();
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// Order matters: context, the views, the database handle and the helper must be assigned
		// before loadCollision, loadImages and loadVehicles, which read them from static fields.
		// The stored record is loaded unless collision_id is -1. The path fields are then blanked,
		// and vehicles load last so the stored vehicle can be matched to a spinner position.
		rootView = inflater
				.inflate(R.layout.accident_info, container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		screenClickedLabel = getResources().getString(R.string.accident_screen_clicked);
		DealershipApplication.setDealerCustomDimension(screenClickedLabel);
		context = getActivity();
		listener = this;
		exceptionHandler = new CrashLogger(context);
		// The default handler is process-wide, so CrashLogger receives uncaught exceptions from
		// every thread, not only this screen's.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		dateTimeField = (EditText) rootView.findViewById(R.id.colli_date_time);
		addressField = (EditText) rootView.findViewById(R.id.colli_addr_txt);
		descriptionField = (EditText) rootView
				.findViewById(R.id.colli_desc_txt);
		saveButton = (Button) rootView.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		weatherSpinner = (Spinner) rootView.findViewById(R.id.spinner);
		vehicleSpinner = (Spinner) rootView.findViewById(R.id.vehicle);
		photoButton = (Button) rootView.findViewById(R.id.photo);
		calendarButton = (Button) rootView.findViewById(R.id.calendar_button);
		calendarButton.setOnClickListener(this);
		// imageview
		imageView1 = (ImageView) rootView.findViewById(R.id.image1);
		imageView2 = (ImageView) rootView.findViewById(R.id.image2);
		imageView3 = (ImageView) rootView.findViewById(R.id.image3);
		imageView4 = (ImageView) rootView.findViewById(R.id.image4);
		imageView5 = (ImageView) rootView.findViewById(R.id.image5);

		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		requestJson = new JSONObject();
		weatherOptions = new ArrayList();
		vehicleList = new ArrayList();
		dataBundle = new Bundle();
		changed = false;
		imagePaths = new ArrayList();
		savedImagePaths = new ArrayList();
		imageCount = 0;
		vehicleSpinnerTouched = false;
		vehicleSelected = false;
		addressField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// A null key listener removes keyboard input, so the date field's text is set only from
		// code.
		dateTimeField.setKeyListener(null);
		descriptionField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		descriptionField.setOnEditorActionListener(new AccidentInfoEditorListener(this));
		mapButton = (Button) rootView.findViewById(R.id.mapview);

		// This order fixes the indices loadCollision selects: Clear 0, Sunny 1, Rain 2, Fog 3,
		// Snow 4.
		weatherOptions.add("Clear");
		weatherOptions.add("Sunny");
		weatherOptions.add("Rain");
		weatherOptions.add("Fog");
		weatherOptions.add("Snow");
		vehicle = "Choose One";
		database = DealershipApplication.getDatabase(context);
		collisionDao = DealershipApplication.getDatabaseHelper(context);
		preferences = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		savedAddress = preferences.getString("collision_vehicle", "");
		ArrayAdapter weatherAdapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, weatherOptions);
		weatherAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weatherSpinner.setAdapter(weatherAdapter);
		// Default weather until loadCollision reads a stored one.
		weather = (String) weatherOptions.get(0);

		preferences = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		collisionId = preferences.getInt("collision_id", 0);
		// A missing preference gives 0, which is still queried; only -1 skips loading.
		// loadVehicles replaces the vehicleIds array sized here.
		if (collisionId != -1) {
			cursor = collisionDao.queryCollisionById(database, collisionId);
			loadCollision();
			loadImages();
			vehicleIds = new String[cursor.getCount() + 1];

		}

		// The load above already stored each slot path through its setter. Clearing the fields and
		// the list here leaves those values for saveCollision and showStoredImage.
		imagePaths.clear();

		image1Path = "";
		image2Path = "";
		image3Path = "";
		image4Path = "";
		image5Path = "";
		userId = preferences.getString("user_id", "");
		dateTimeField.setOnClickListener(new AccidentDateClickListener(this));

		vehicleSpinner
				.setOnItemSelectedListener(new AccidentSpinnerListener(this));

		mapButton.setOnClickListener(this);

		photoButton.setOnClickListener(this);
		vehicleSpinner.setOnTouchListener(new AccidentSpinnerTouchListener(this));
		weatherSpinner.setOnTouchListener(new AccidentListTouchListener(this));
		weatherSpinnerTouched = false;
		weatherSpinner.setOnItemSelectedListener(new AccidentListSelectionListener(this));

		loadVehicles();

		// Selects the entry whose text contains the stored vehicle. Every match is applied, so the
		// last containing entry wins: a stored Alpha ends on Alpha Two if that comes later. A
		// stored vehicle containing Choose keeps the prompt and leaves vehicleSelected false.
		for (int i = 0; i < vehicleList.size(); i++) {
			String vehicleValue = (String) vehicleList.get(i);

			if (vehicle == null || vehicle.length() == 0) {
				vehicleSpinner.setSelection(0);
			} else if (vehicleValue.contains(vehicle)) {
				if (vehicle.contains("Choose")) {
					vehicleSpinner.setSelection(0);
					vehicleSelected = false;
				} else {
					vehicleSpinner.setSelection(i);
					vehicleSelected = true;
				}
			}
		}

		// Selects the weather spinner entry matching the stored weather
		for (int i = 0; i < weatherOptions.size(); i++) {
			// The local weather shadows the static field, so the stored value is read as
			// AccidentInfo.weather.
			String weather = (String) weatherOptions.get(i);
			if (AccidentInfo.weather != null
					&& AccidentInfo.weather.length() != 0)
				if (weather.contains(AccidentInfo.weather)) {
					weatherSpinner.setSelection(i);
				}
		}
		// Keeps this fragment instance across configuration changes of the host activity.
		this.setRetainInstance(true);
		// Cleared again after all setup so the screen opens marked unchanged.
		changed = false;

		return rootView;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Selected date
		Calendar mCalendar = java.util.Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);

		Calendar currentCal = Calendar.getInstance(); // creates a new calendar instance

		if (currentCal.get(Calendar.AM_PM) == Calendar.AM) { // If its AM
		}

		Date dateAfterSelection = new Date();
		dateAfterSelection = mCalendar.getTime();

		Date current = new Date();
		current = currentCal.getTime();

		if (pickingDate) {
			pickingDate = false;

			if (dateAfterSelection.after(current)) {
				new CustomToast(context, getResources().getString(
						R.string.future_date));
			} else {
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						context, new AccidentTimeSetListener(this, month, day,
								year), hour, minute, false);

				timePickerDialog.setTitle("Select Time");

				hour = mCalendar.get(Calendar.HOUR_OF_DAY);
				minute = mCalendar.get(Calendar.MINUTE);
				timePickerDialog.updateTime(hour, minute);
				timePickerDialog.show();
			}
		}
	}

	@Override
	public void onLowMemory() {
		// Requests garbage collection and shows a short toast before the superclass runs.
		System.gc();
		Toast.makeText(context, "Low Memory .", Toast.LENGTH_SHORT).show();
		super.onLowMemory();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the preference keyed by the accident_info_title string is set, it is reset to false
		// and the record for the current collisionId is reloaded into the fields. The text
		// watchers are attached after this reload.
		if (DealershipApplication
				.isFeatureEnabled(getResources().getString(
						R.string.accident_info_title))) {
			DealershipApplication
					.putBooleanPreference(
							getResources().getString(
									R.string.accident_info_title), false);
			cursor = collisionDao.queryCollisionById(database, collisionId);
			loadCollision();
		}

		addressField.addTextChangedListener(textWatcher);
		descriptionField.addTextChangedListener(textWatcher);
		dateTimeField.addTextChangedListener(textWatcher);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Besides saving state, this queues loadImageAt again for each non-empty saved path,
		// numbered from 1 in list order. capturePath is written to and read back from the same
		// bundle, so it keeps its value.
		bundle.putString("imageUrl", capturePath);
		// savedImagePaths holds only camera captures, placed by the CAMERA branch of
		// onActivityResult.
		bundle.putStringArrayList("imagepath", savedImagePaths);

		if (savedImagePaths.size() != 0) {
			if (bundle != null) {
				capturePath = bundle.getString("imageUrl");
				for (int i = 0; i < savedImagePaths.size(); i++) {
					if (!savedImagePaths.get(i).equals("")) {
						loadImageAt((String) savedImagePaths.get(i), i + 1);
					}
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view through DealershipApplication each time the fragment starts.
		DealershipApplication.sendScreenView();
	}

	/**
	 * onCreateView installs CrashLogger, not this fragment, as the default handler, and this
	 * callback has an empty body.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
	}
}
