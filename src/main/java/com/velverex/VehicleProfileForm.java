/*
 * Runs the screen for adding or editing one vehicle record, with up to three photos. onCreate
 * reads the row id, list position and image position from the launch intent, then wires the views
 * to this activity. It fills the form through loadVehicle when a row id is given, and reloads
 * photo paths saved in application preferences. On submit, onClick checks the fields and sends a
 * JSON request through ServerRequestTask with this activity as callback, and handleSaveResponse
 * then writes or deletes the local database row. Photos come back through onActivityResult, and
 * the shared imageCount field decides which of the three image views each new photo fills.
 */
package com.velverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ErrorDialogHelper;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.zalvorio.util.TitleCaser;
import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, focus, key, touch and server-response listener, so every view
 * handler and the reply from ServerRequestTask arrive at methods of this one instance.
 */
public class VehicleProfileForm extends Activity implements OnClickListener, OnFocusChangeListener, OnKeyListener, OnTouchListener, ResponseCallback {
	private EditText makeField;
	private EditText modelField;
	private EditText yearField;
	private Spinner transmissionSpinner;
	private EditText mileageField;
	private EditText vinField;
	private EditText commentsField;
	private Button submitButton;
	private Button deleteButton;
	private Button addImageButton;
	private Button backButton;
	private Button homeButton;
	/**
	 * Holds the row read by loadVehicle; the submit branch reads "vehicleid" from it in edit mode,
	 * so loadVehicle must have run before a save of an existing vehicle.
	 */
	Cursor cursor;
	/**
	 * Assigned in onResume; submit only sends its request when these preferences contain
	 * "user_id".
	 */
	SharedPreferences preferences;
	/**
	 * Loaded from R.array.transmission; a spinner position indexes this array, and the name
	 * string, not the index, is what gets stored and sent.
	 */
	private String[] transmissionNames;
	private TitleCaser inputFormatter;
	private ArrayAdapter transmissionAdapter;
	/**
	 * Holds the decimal strings "0", "1", ... for each transmission position, built by
	 * populateTransmissionSpinner.
	 */
	private String[] transmissionKeys;
	private RelativeLayout headerLayout;
	private TextView titleView;
	private SQLiteDatabase database;
	private DealerDatabaseHelper vehicleDao;
	ResponseCallback listener;
	private Bitmap enlargedBitmap;
	private String screenTitle;

	/**
	 * Local database row id from the "vid" extra; it stays 0 for a new vehicle, and any value
	 * above 0 switches the form, menus and requests to edit mode.
	 */
	private int vehicleRowId;
	/**
	 * Server-side vehicle id, read from the loaded row when editing or from the "vehicleId" field
	 * of a successful save reply when adding.
	 */
	private String vehicleId;
	String userId;
	private Intent launchIntent;
	/**
	 * Zero-based list position from the "pos" extra; the title and the delete prompt show it plus
	 * one, so position 0 reads as "#1".
	 */
	private int vehiclePosition;
	Context context;
	private String debugTag;

	/**
	 * Full path of the file the camera is told to write in launchCamera; request codes 100 and 300
	 * decode it, and the save bundle stores it under "image".
	 */
	private String capturedImagePath;
	private CrashLogger exceptionHandler;
	private String galleryPathOne;
	private String galleryPathTwo;
	private String galleryPathThree;

	/**
	 * Number of filled image slots. It is incremented before a slot is chosen, so values 1 to 3
	 * map to image views one to three, and checkImageLimit refuses new photos once it reaches 3.
	 */
	private int imageCount;
	/**
	 * Suffix appended to the three image preference keys in onCreate; "0" when the launch intent
	 * has no "position" extra.
	 */
	private String imagePosition;
	DealershipApplication app;

	/**
	 * Static, so it outlives this instance; every call to onActivityResult sets it true, whatever
	 * the result code.
	 */
	public static boolean imageChanged= false;

	/**
	 * Inflates the enlarge_image layout into a focusable wrap-content popup centred on screen. The
	 * close button gets a PopupDismissListener that holds the popup. Any exception while building
	 * it is only printed.
	 */
	private void showEnlargedImage(Bitmap sizedBitmap) {
		try {
			LayoutInflater inflater = (LayoutInflater) VehicleProfileForm.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.enlarge_image, (ViewGroup) findViewById(R.id.enlarged_image));
			PopupWindow enlargePopupWindow = new PopupWindow( layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			enlargePopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
			Button close = (Button) layout.findViewById(R.id.close);
			ImageView enlargedImageView=(ImageView)layout.findViewById(R.id.enlarged_image);
			enlargedImageView.setImageBitmap(sizedBitmap);
			close.setOnClickListener(new PopupDismissListener(this,enlargePopupWindow));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finger spacing recorded when the second finger goes down; ACTION_MOVE divides the new
	 * spacing by it to get the zoom factor.
	 */
	private float oldDistance = 1;
	private int savedState = 0;

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** Build a text description of a touch event, for debugging */
	private void logTouchEvent(MotionEvent event) {
		String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
				"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// Shifting the raw action right gives the index of the pointer that changed; for
			// example, an action of 0x105 masks to 5 (POINTER_DOWN) and shifts to 1.
			sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")" );
		}
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#" ).append(i);
			sb.append("(pid " ).append(event.getPointerId(i));
			sb.append(")=" ).append((int) event.getX(i));
			sb.append("," ).append((int) event.getY(i));
			// Puts a semicolon only between pointers, never after the last one.
			if (i + 1 < event.getPointerCount())
				sb.append(";" );
		}
		sb.append("]" );
	}

	/**
	 * Non-cancelable, so the user has to pick one of the two buttons. The positive button goes to
	 * VehicleProfileClickListener and the negative one to FormFinishClickListener. onResume shows
	 * it whenever no user id is stored.
	 */
	private void showWarningDialog(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(VehicleProfileForm.this);
		alert.setTitle(getResources().getString(R.string.warning));
		alert.setCancelable(false);
		alert.setMessage(message);
		alert.setPositiveButton( getResources().getString(R.string.create_now),new VehicleProfileClickListener(this));
		alert.setNegativeButton( getResources().getString(R.string.cancel), new FormFinishClickListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	/**
	 * Only fills the form in edit mode; otherwise it just sets the "add vehicle" title. In edit
	 * mode it reads the first row for the id, switches the submit label to "save" and shows the
	 * delete button.
	 */
	private void loadVehicle() {
		if (vehicleRowId > 0) {
			cursor = vehicleDao.queryVehicleById(database, vehicleRowId);
			final String vehicleString = getResources().getString(R.string.vehicle);
			titleView.setText(vehicleString+" #" + (vehiclePosition + 1));
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					vehicleId = cursor.getString(cursor.getColumnIndex("vehicleid"));
					makeField.setText(cursor.getString(cursor.getColumnIndex("make")));
					modelField.setText(cursor.getString(cursor.getColumnIndex("model")));
					yearField.setText(cursor.getString(cursor.getColumnIndex("year")));
					// Compares each transmission name exactly with the stored value and selects
					// the matching position; if no name matches, the spinner keeps its default
					// selection.
					for (int index = 0; index < transmissionNames.length; index++) {
						if (transmissionNames[index]
								.equals(cursor.getString(cursor.getColumnIndex("transmission")))) {
							transmissionSpinner.setSelection(index);
						}
					}
					vinField.setText(cursor.getString(cursor.getColumnIndex("vin")));
					// Strips thousands separators and the unit so the field holds digits only;
					// "12,500 Km" becomes "12500".
					mileageField.setText(cursor.getString(cursor.getColumnIndex("mileage")).replace(",", "").replace("Km", "").trim());
					commentsField.setText(cursor.getString(cursor.getColumnIndex("additional_comments")));
					submitButton.setText(R.string.save);
					deleteButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			titleView.setText(getResources().getString(R.string.add_vehicle));
		}
	}

	/**
	 * imageCount values 0, 1 and 2 open the source chooser; at 3 a toast refuses, which keeps the
	 * slot switch in onActivityResult within its three cases.
	 */
	private void checkImageLimit(){
		if(imageCount<=2){
			showImageSourceDialog();
		}else{
			new CustomToast(VehicleProfileForm.this, "Only three images can be loaded");
		}
	}

	/**
	 * Item order matters: PhotoSourceListener receives index 0 for the gallery and 1 for the
	 * camera.
	 */
	private void showImageSourceDialog() {
		final String[] source = { "Gallery ", "Camera" };
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Select").setItems(source, new PhotoSourceListener(this));
		alert.show();
	}

	/**
	 * Skips hiding when no view has focus, because the window token comes from the focused view.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Asks the content provider for the MediaStore DATA column through an activity-managed cursor
	 * and reads it from the first row. Returns null when the query gives no cursor, and callers
	 * treat null as an image error.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		String result = null;

		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		}
		return result;
	}

	/**
	 * Builds the adapter in the same order as transmissionNames, which lets loadVehicle and submit
	 * use a spinner position directly as an index into that array.
	 */
	public void populateTransmissionSpinner() {
		List<String> transmission = new ArrayList<String>();
		transmissionKeys = new String[transmissionNames.length];
		for (int index = 0; index < transmissionNames.length; index++) {
			transmission.add(transmissionNames[index]);
			transmissionKeys[index] = "" + index;
		}
		transmissionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, transmission);
		transmissionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		transmissionSpinner.setAdapter(transmissionAdapter);
	}

	/**
	 * The bitmap and path are stored in fields before PhotoLoadTask starts, so the task starts
	 * with both already set.
	 */
	public void setPendingImage(Bitmap pendingBitmap, String imagePath) {
		this.pendingBitmap=pendingBitmap;
		this.pendingImagePath=imagePath;
		new PhotoLoadTask(this).execute();
	}

	/**
	 * Parses the resultCode string as an integer; 0 means success and any other value shows the
	 * save-error toast. Malformed JSON gets the same toast. On success, deleteMode chooses between
	 * removing the local row and writing it.
	 */
	public void handleSaveResponse(String message) {
		final String saveErrorMessage = getResources().getString(R.string.error_on_save);
		JSONObject object;
		try {
			object = new JSONObject(message);
			switch (Integer.parseInt(object.getString("resultCode"))) {
			case 0:
				// Removes the local row and the collision record keyed by the current model text.
				// The screen only closes when deleteVehicle reports exactly one affected row.
				if (deleteMode == 1) {
					int deleteStatus = vehicleDao.deleteVehicle(database,vehicleRowId);
					vehicleDao.deleteCollisionRecord(database, modelField.getText().toString());
					if (deleteStatus == 1) {
						new CustomToast(getBaseContext(),
								getResources().getString(R.string.delete_vehicle_success));
						VehicleProfileForm.this.finish();
					}
				} else {
					// Builds the bundle for upsertVehicle from the fields as they read now, after
					// submit has reformatted them. For a new vehicle the server-assigned id comes
					// from the reply.
					Bundle values = new Bundle();
					values.putString("userid", userId);
					if (vehicleRowId == 0) {
						values.putString("vehicleid",
								object.getString("vehicleId"));
						vehicleId = object.getString("vehicleId");
					}
					values.putString("make",
							makeField.getText().toString());
					values.putString("model", modelField
							.getText().toString());
					values.putString("year", yearField.getText()
							.toString());
					values.putString("trans", transmissionNames[transmissionSpinner
									.getSelectedItemPosition()]);
					values.putString("mileage",
							mileageField.getText().toString());
					values.putString("vin",
							vinField.getText().toString());
					values.putString("additional", commentsField.getText()
							.toString());
					// A second put under the same key replaces the earlier one, so this value is
					// what gets stored in both add and edit mode.
					values.putString("vehicleid", ""+vehicleId);
					values.putString("image", capturedImagePath);
					// The local row id is added only in edit mode; for a new vehicle the bundle
					// has no "id" key.
					if (vehicleRowId > 0) {
						values.putInt("id", vehicleRowId);
					}
					int status = vehicleDao.upsertVehicle(database, values);
					// A status of 1 counts as success; anything else shows the save-error toast
					// and keeps the form open.
					if (status == 1) {
						if (vehicleRowId > 0) {
							new CustomToast(
									getBaseContext(),
									getResources().getString(
											R.string.update_vehicle_success));
						} else {
							new CustomToast(
									getBaseContext(),
									getResources().getString(
											R.string.add_vehicle_success));
						}
						// When launched with the "direct" extra, it also opens VehicleProfile with
						// request code 111 before this screen finishes.
						if (launchIntent.hasExtra("direct")) {
							this.finish();
							startActivityForResult(new Intent(this,
									VehicleProfile.class), 111);
						}
						// Pauses 500 ms on the calling thread before finishing; an interrupt only
						// prints its stack trace.
						try {
							Thread.sleep(500);
						} catch (InterruptedException error) {
							error.printStackTrace();
						}
						this.finish();
					} else {
						new CustomToast(getBaseContext(), ""
								+ saveErrorMessage);
					}
				}
				break;
			default:
				new CustomToast(getBaseContext(), ""
						+ saveErrorMessage);
				break;
			}
		} catch (final JSONException e) {
			new CustomToast(getBaseContext(), ""
					+ saveErrorMessage);
			e.printStackTrace();
		}

	}

	/**
	 * Hands the path and the slot number, as a string, to ImageLoadTask; the count passed in picks
	 * the slot.
	 */
	public void uploadImageAsync(String imagePath, int imageCount) {
		new ImageLoadTask(this).execute(imagePath, "" + imageCount);
	}

	/**
	 * Makes sure a folder named after the app exists at the external storage root, then builds a
	 * file name from the current time. Calendar months start at 0, hence the +1. HOUR is the
	 * 12-hour field, so 14:07:09 contributes "2-7-9".
	 */
	public void launchCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photoRoot = new File(Environment.getExternalStorageDirectory()
				+ "/" + getResources().getString(R.string.app_name));
		if (!photoRoot.exists())
			photoRoot.mkdir();
		Calendar cal = Calendar.getInstance();
		String date = "" + cal.get(Calendar.DATE) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR)
				+ " " + cal.get(Calendar.HOUR) + "-"
				+ cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND);
		String imagePath = "vehicle_Info(" + date + ")";
		capturedImagePath = String.format(Environment
				.getExternalStorageDirectory()
				+ "/"
				+ getResources().getString(R.string.app_name)
				+ "/%s.png", imagePath);
		File photoFile = new File(capturedImagePath);
		cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cameraIntent.putExtra("exit", "false");
		cameraIntent.putExtra("android.intent.extra.screenOrientation", 1);
		// EXTRA_OUTPUT asks the camera app to write the full image to capturedImagePath; request
		// code 100 later decodes that same file.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile));
		ErrorDialogHelper.logVerbose("Vhe::", "::" + capturedImagePath);
		startActivityForResult(cameraIntent, 100);
	}

	@Override
	public void onResponse(String message) {
		if (message != null && !TextUtils.isEmpty(message)) {
			handleSaveResponse(message);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		imageChanged = true;
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == 0) {
					if(intent==null){
						Toast.makeText(appContext, getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
					}
					String selectedImagePath = getRealPathFromUri(intent
							.getData());
					if (selectedImagePath != null) {
						File file = new File(selectedImagePath.toString());
						String imagePath = file.getAbsolutePath();
						ErrorDialogHelper.logVerbose("gallery doubt:::", "::on Activity count::"+imageCount);
						// Incrementing first means the first picked image is sent as slot 1.
						imageCount++;
						uploadImageAsync(imagePath,imageCount);
					} else {
						new CustomToast(appContext, appContext.getResources().getString(R.string.error_image));
					}
				} 
				
				else if (requestCode == 200) {
					String selectedImagePath = getRealPathFromUri(intent
							.getData());
					if (selectedImagePath != null) {
						String temp = selectedImagePath.toString();
						Bitmap bitmap=null;
						Uri myUri;
						try {
							myUri = Uri.parse(temp);
							File file = new File(temp);
							String imagePath = file.getAbsolutePath();
							String uriPath = myUri.toString();
							if (uriPath.startsWith("content")) {
								bitmap = DealershipApplication.loadBitmapFromUri(file,myUri,appContext);
							} else {
								bitmap = DealershipApplication.decodeSampledBitmap(file, 2, 0);
							}
							if (myUri != null) {
								imageChanged = true;
								// Matches the slot id against R.id.image1 to image3, and saves the
								// path under that slot's preference key so onCreate can restore
								// it.
								switch(imageSlotId){
									case R.id.image1:
										imagePathOne = imagePath;
										app.savePreference(imageKeyOne, imagePathOne);
										imageOneView.setScaleType(ScaleType.FIT_XY);
										imageOneView.setImageBitmap(bitmap);
										break;
									case R.id.image2:
										imageTwoView.setScaleType(ScaleType.FIT_XY);
										imagePathTwo = imagePath;
										app.savePreference(imageKeyTwo, imagePathTwo);
										imageTwoView.setImageBitmap(bitmap);
										break;
									case R.id.image3:
										imageThreeView.setScaleType(ScaleType.FIT_XY);
										imagePathThree = imagePath;
										app.savePreference(imageKeyThree, imagePathThree);
										imageThreeView.setImageBitmap(bitmap);
										break;
								}
							}			

						} catch (Exception error1) {
							error1.printStackTrace();
						} catch (OutOfMemoryError e) {
							new CustomToast(appContext, getResources().getString(R.string.out_of_memory));
						}
					} else {
						new CustomToast(appContext, appContext.getResources().getString(R.string.error_image));
					}
				}
				else if (requestCode == 100) {
					ErrorDialogHelper.logVerbose("test doubt:::", "::on Activity Result::"+imageCount+"::"+capturedImagePath);
					ErrorDialogHelper.logVerbose("Vehicle Form:::", "::on Activity Result::"+imageCount+"::"+capturedImagePath);
					Bitmap bitmap=null;
					Uri myUri;
					imageChanged = true;
					imageCount++;
					// capturedImagePath is a plain file path with no "content" scheme, so the
					// decodeSampledBitmap branch is the one taken here.
					myUri = Uri.parse(capturedImagePath);
					File file = new File(capturedImagePath);
					String uriPath = myUri.toString();
					if (uriPath.startsWith("content")) {
						bitmap = DealershipApplication.loadBitmapFromUri(file,myUri,VehicleProfileForm.this);
					} else {
						bitmap = DealershipApplication.decodeSampledBitmap(file, 2, 0);
					}
					ErrorDialogHelper.logVerbose("imagecount::", "::"+imageCount);

					String imagePath = file.getAbsolutePath();
					// Slot comes from the incremented count. A fourth capture lands in default and
					// is neither displayed nor saved.
					switch (imageCount) {
					case 1:
						imageOneView.setScaleType(ScaleType.FIT_XY);
						imageOneView.setImageBitmap(bitmap);
						imagePathOne=imagePath;
						app.savePreference(imageKeyOne, imagePathOne);
						ErrorDialogHelper.logVerbose("path one::", "::"+imagePathOne);
						// Inserts the path at the slot's zero-based index in imagePaths.
						imagePaths.add(0, imagePathOne);
						break;
					case 2:
						imageTwoView.setScaleType(ScaleType.FIT_XY);
						imageTwoView.setImageBitmap(bitmap);
						imagePathTwo=imagePath;
						app.savePreference(imageKeyTwo, imagePathTwo);
						ErrorDialogHelper.logVerbose("path two::", "::"+imagePathTwo);
						imagePaths.add(1, imagePathTwo);
						break;
					case 3:
						imagePathThree=imagePath;
						app.savePreference(imageKeyThree, imagePathThree);
						imageThreeView.setScaleType(ScaleType.FIT_XY);
						imageThreeView.setImageBitmap(bitmap);
						imagePaths.add(2, imagePathThree);
						break;
					default:
						break;
					}	

				} else if (requestCode == 300) {
					String uri;
					Bitmap bitmap;
					Uri myUri = Uri.parse(capturedImagePath);
					File file = new File(capturedImagePath);
					uri = myUri.toString();
					if (uri.startsWith("content")) {
						bitmap = DealershipApplication.loadBitmapFromUri(file,myUri,appContext);
					} else {
						bitmap = DealershipApplication.decodeSampledBitmap(file, 2, 0);
					}
					String imagePath = file.getAbsolutePath();
					setPendingImage(bitmap, imagePath);
				} else if (requestCode == 1888) {
					ErrorDialogHelper.logInfo("data::",""+intent.getExtras().get("data"));
					String[] projection = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToLast();
					String imagePath = cursor.getString(columnIndex);
					imageCount++;
					ErrorDialogHelper.logInfo("imagePath::", "image count::"+imageCount+"path::"+imagePath);
					Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
					switch(imageCount){
					case 1:
						imageOneView.setImageBitmap(bitmap);
						galleryPathOne=imagePath;
						app.savePreference(imageKeyOne, galleryPathOne);
						break;
					case 2:
						imageTwoView.setImageBitmap(bitmap);
						galleryPathTwo=imagePath;
						app.savePreference(imageKeyTwo, galleryPathTwo);
						break;
					case 3:
						imageThreeView.setImageBitmap(bitmap);
						galleryPathThree=imagePath;
						app.savePreference(imageKeyThree, galleryPathThree);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			new CustomToast(appContext, getResources().getString(R.string.out_of_memory));
		}
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		VehicleProfileForm.this.setResult(RESULT_CANCELED);
		super.onBackPressed();
		
	}
	/**
	 * Static application context assigned in onCreate; onActivityResult uses it for its toasts.
	 */
	static Context appContext;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Home finishes with RESULT_OK while back goes through onBackPressed with RESULT_CANCELED,
		// which lets the caller tell the two apart.
		case R.id.home:
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.home_clicked));
			hideKeyboard();
			VehicleProfileForm.this.setResult(RESULT_OK);
			VehicleProfileForm.this.finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.back_clicked));
			hideKeyboard();
			onBackPressed();
			break;
		case R.id.submit:
			// A save reply is not a delete reply, even after a delete that failed.
			deleteMode = 0;
			String missingFieldMessage=getResources().getString(R.string.please_check)+" ";
			InputMethodManager imm = (InputMethodManager)VehicleProfileForm.this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
			String make = makeField.getText().toString().trim();
			String model = modelField.getText().toString().trim();
			String year = yearField.getText().toString().trim();
			String mileage = mileageField.getText().toString().trim();
			String comments = commentsField.getText().toString().trim();
			String vin = vinField.getText().toString().trim();
			// Checks the fields in the order make, model, year, mileage. The toast names only the
			// first empty field, for example "please check Model".
			if(make.length()>0){
				if(model.length()>0){
					if(year.length()>0){
						// Only a four-digit year reaches the range check; a shorter one gets the
						// range toast.
						if(year.length() < 4){
							int presentYear = Calendar.getInstance().get(Calendar.YEAR);
							int futureYear = presentYear+1;
							String yearMessage = "Enter a Year between for e.g 1900"+" - "+ presentYear ;
							new CustomToast(getBaseContext(), ""+ yearMessage);
						}else if(year.length() == 4){
							// Accepts 1900 through the current year. For example, 1899 and next
							// year are both rejected with the same toast.
							int selectedYear = Integer.parseInt(year);
							int presentYear = Calendar.getInstance().get(Calendar.YEAR);
							int futureYear = presentYear+1;
							String yearMessage = "Enter a Year between for e.g 1900"+" - "+ presentYear ;
							boolean invalidYear = false;
							if(selectedYear < 1900){
								invalidYear = true;
								new CustomToast(getBaseContext(), ""+ yearMessage);
							}else{
								if (selectedYear > presentYear) {
									invalidYear = true;
									new CustomToast(getBaseContext(), ""+ yearMessage);
								} else {
									invalidYear = false;
								}
							}
							if (!invalidYear) {
								if(mileage.length()>0){
									if (DealershipApplication.isNetworkAvailable(this)) {
										JSONObject object=new JSONObject();
										// Reformats the visible fields, but the JSON below carries
										// the trimmed strings captured earlier. handleSaveResponse
										// later reads these reformatted field values into the
										// database bundle.
										makeField.setText(inputFormatter.toTitleCase(make));
										modelField.setText(inputFormatter.toTitleCase(model));
										transmissionSpinner.setSelection(transmissionSpinner.getSelectedItemPosition());
										vinField.setText(vin.toUpperCase());
										mileageField.setText(mileage.replace(",", "").replace("Km", "").trim());
										commentsField.setText(inputFormatter.toTitleCase(comments));
										try{
											// Edit mode sends the change action plus the server id
											// from the cursor; a new vehicle sends the submit
											// action without an id.
											if(vehicleRowId > 0){
												object.put("webservice",DealershipApplication.changeVehicleProfileAction);
												object.put("vehicleId", cursor.getString(cursor.getColumnIndex("vehicleid")));
											}else{
												object.put("webservice",DealershipApplication.submitVehicleProfileAction);
											}
											object.put("userId",userId);
											object.put("make", make);
											object.put("model", model);
											object.put("year",year);
											object.put("transmission", transmissionNames[transmissionSpinner.getSelectedItemPosition()]);
											object.put("mileage", mileage);
											object.put("VIN", vin);
											object.put("comments", comments);
										}catch(JSONException error){
											error.printStackTrace();
										}
										// Sends the request only when a user id is stored;
										// otherwise the tap has no further effect. The reply comes
										// back through onResponse.
										if (preferences.contains("user_id")) {
											new ServerRequestTask(context, this).execute(object.toString());
										}
									} else {
										new CustomToast(VehicleProfileForm.this, getResources().getString(R.string.no_internet));
									}
								}
								else{
									missingFieldMessage+=getResources().getString(R.string.mileage);
									new CustomToast(getBaseContext(), ""+ missingFieldMessage);
								}
							}
						}
					}
					else{
						missingFieldMessage+=getResources().getString(R.string.year);
						new CustomToast(getBaseContext(), ""+ missingFieldMessage);
					}
				}
				else{
					missingFieldMessage+=getResources().getString(R.string.model);
					new CustomToast(getBaseContext(), ""+ missingFieldMessage);
				}
			}
			else{
				missingFieldMessage+=getResources().getString(R.string.make);
				new CustomToast(getBaseContext(), ""+ missingFieldMessage);
			}
			break;
		case R.id.delete:
			// The prompt shows position plus one. "Yes" goes to VehicleDeleteListener and "No" to
			// VehicleFormCancelListener.
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.vehicle_profile));
			builder.setMessage(getString(R.string.delete_vehicle_message)
					+ (vehiclePosition + 1) + "?");
			builder.setCancelable(false)
			.setPositiveButton(
					getResources().getString( R.string.yes),
					new VehicleDeleteListener(this))
					.setNegativeButton(getResources().getString(R.string.no),new VehicleFormCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			// The message view is looked up only after show(), once the dialog's views exist, so
			// its text can be centred.
			TextView messageText = (TextView) alert.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
			break;
		case R.id.addImage:
			checkImageLimit();
			break;	
		case R.id.image:
			// Opens the popup only when a bitmap is held.
			if(enlargedBitmap!=null){
				showEnlargedImage(enlargedBitmap);
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.take_photo:
			launchCamera();
			break;
		case R.id.choose_gallery:
			Intent choosePicture = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			choosePicture.setType("image/*");
			startActivityForResult(
					Intent.createChooser(choosePicture, "Select photo"),
					0);
			break;
		case R.id.cancel:
			closeContextMenu();
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * currentMatrix is what the image shows. savedMatrix is a snapshot taken at gesture start, so
	 * each move is recomputed from that snapshot instead of piling up.
	 */
	private Matrix currentMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private static final int NONE = 0;
	private static final int DRAGGING = 1;
	private static final int ZOOMING = 2;
	private int touchMode = NONE;
	PointF dragStart = new PointF();
	PointF pinchMidpoint = new PointF();

	/**
	 * Distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Set by setPendingImage just before PhotoLoadTask starts.
	 */
	Bitmap pendingBitmap;
	String pendingImagePath;
	String imagePathOne;
	String imagePathTwo;
	String imagePathThree;
	/**
	 * View id compared with R.id.image1 to image3 when request code 200 returns.
	 */
	int imageSlotId;
	/**
	 * Base preference keys. onCreate appends imagePosition, so position "2" gives
	 * "vehicle_img_one2" and each vehicle keeps its own photos.
	 */
	public String imageKeyOne="vehicle_img_one";
	public String imageKeyTwo="vehicle_img_two";
	public String imageKeyThree="vehicle_img_three";
	/**
	 * Static, so these views are shared across instances; each onCreate reassigns them.
	 */
	static ImageView imageTwoView;
	static ImageView imageThreeView;
	static ImageView imageOneView;
	/**
	 * Holds camera photo paths, each inserted at its slot index.
	 */
	ArrayList imagePaths;
	public static boolean isLoadAllowed = false;
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Order matters here: views, transmissionNames and the database must exist before
		// populateTransmissionSpinner and loadVehicle run. The crash logger becomes the default
		// handler for uncaught exceptions on every thread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_profile_form);
		exceptionHandler = new CrashLogger(this);
		debugTag = "robin";
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		context = this;
		appContext = getApplicationContext();
		screenTitle = getResources().getString(R.string.vehicle_profile_screen);
		DealershipApplication.setDealerCustomDimension(screenTitle);	
		app=(DealershipApplication) getApplicationContext();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		listener = this;
		homeButton=(Button)findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		headerLayout.setBackgroundResource(R.drawable.settings_top_bg);
		app.applyRegularFontToViews(titleView, backButton);
		launchIntent = getIntent();

		// Both extras arrive as strings and are parsed as integers; if they are absent the fields
		// stay 0.
		if (launchIntent.hasExtra("vid")) {
			vehicleRowId = Integer.parseInt(launchIntent.getStringExtra("vid"));
		}
		if (launchIntent.hasExtra("pos")) {
			vehiclePosition = Integer.parseInt(launchIntent.getStringExtra("pos"));
		}
		if(launchIntent.hasExtra("position")){
			imagePosition = launchIntent.getStringExtra("position");
		}else{
			imagePosition="0";
		}
		Log.e("Vehicle P::", "imgPos::"+imagePosition);
		// Image preference keys are scoped per vehicle position
		imageKeyOne = imageKeyOne+imagePosition;
		imageKeyTwo = imageKeyTwo+imagePosition;
		imageKeyThree = imageKeyThree+imagePosition;
		database = DealershipApplication.getDatabase(context);
		vehicleDao = DealershipApplication.getDatabaseHelper(context);
		makeField = (EditText) findViewById(R.id.make);
		modelField = (EditText) findViewById(R.id.model);
		yearField = (EditText) findViewById(R.id.year);
		transmissionSpinner = (Spinner) findViewById(R.id.trans);
		mileageField = (EditText) findViewById(R.id.mileage);
		vinField = (EditText) findViewById(R.id.vin);
		commentsField = (EditText) findViewById(R.id.additional);
		imageOneView=(ImageView) findViewById(R.id.image_addone);
		imageTwoView=(ImageView) findViewById(R.id.image_addtwo);
		imageThreeView=(ImageView) findViewById(R.id.image_addthree);
		commentsField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		submitButton = (Button) findViewById(R.id.submit);
		deleteButton = (Button) findViewById(R.id.delete);
		addImageButton=(Button)findViewById(R.id.addImage);
		transmissionNames = getResources().getStringArray(R.array.transmission);
		inputFormatter = new TitleCaser();
		commentsField.setOnKeyListener(this);
		makeField.setOnFocusChangeListener(this);
		modelField.setOnFocusChangeListener(this);
		vinField.setOnFocusChangeListener(this);
		commentsField.setOnFocusChangeListener(this);
		populateTransmissionSpinner();
		loadVehicle();
		addImageButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		imageOneView.setOnClickListener(this);
		imageTwoView.setOnClickListener(this);
		imageThreeView.setOnClickListener(this);
		// imageCount is rebuilt from the stored paths, so slots close up: if only the second path
		// is stored, it loads as slot 1.
		imagePaths=new ArrayList();
		imageCount=0;
		imagePathOne = app.getStringPreference(imageKeyOne);
		imagePathTwo = app.getStringPreference(imageKeyTwo);
		imagePathThree = app.getStringPreference(imageKeyThree);
		ErrorDialogHelper.logVerbose("Vehicle Profile Form::", "::path::"+imagePathOne);
		ErrorDialogHelper.logVerbose("Vehicle Profile Form::", "::path::"+imagePathTwo);
		if(!imagePathOne.isEmpty()){
			imageCount++;
			new ImageLoadTask(VehicleProfileForm.this).execute(imagePathOne,String.valueOf(imageCount));
		}
		if(!imagePathTwo.isEmpty()){
			imageCount++;
			new ImageLoadTask(VehicleProfileForm.this).execute(imagePathTwo,String.valueOf(imageCount));
		}
		if(!imagePathThree.isEmpty()){
			imageCount++;
			new ImageLoadTask(VehicleProfileForm.this).execute(imagePathThree,String.valueOf(imageCount));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (vehicleRowId > 0) {
			menu.setHeaderTitle(getResources().getString(R.string.replace_vehicle_image));
		} else {
			menu.setHeaderTitle(getResources().getString(R.string.add_vehicle_image));
		}
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.select_image, menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the same custom dimension that onBackPressed clears and onCreate sets.
		DealershipApplication.clearDealerCustomDimension();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.make:
			if (!hasFocus) {
				if (!TextUtils.isEmpty(makeField.getText().toString())) {
					makeField.setText(inputFormatter.toTitleCase(makeField
							.getText().toString()));
				}
			}
			break;
		case R.id.model:
			if (!hasFocus) {
				if (!TextUtils.isEmpty(modelField.getText().toString())) {
					modelField.setText(inputFormatter.toTitleCase(modelField
							.getText().toString()));
				}
			}
			break;
		case R.id.vin:
			if (!hasFocus) {
				if (!TextUtils.isEmpty(vinField.getText().toString())) {
					vinField.setText(vinField.getText().toString().toUpperCase());
				}
			}
			break;
		case R.id.additional:
			if (!hasFocus) {
				if (!TextUtils.isEmpty(commentsField.getText().toString())) {
					commentsField.setText(inputFormatter.toTitleCase(commentsField.getText().toString()));
				}
			}
			break;
		}
	}

	// Swallows Enter once the text already spans five lines
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only the key-down event is blocked. Returning true consumes the key, so with four lines
		// Enter still adds a fifth, and at five lines it is ignored.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			EditText edtext = (EditText) v;
			if (edtext.getLineCount() >= 5)
				return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The user id is read again on every resume, so a profile created in the meantime takes
		// effect without recreating this screen; while none is stored, the warning dialog returns
		// on each resume.
		preferences=getSharedPreferences("com.dealership",MODE_PRIVATE);
		userId=preferences.getString("user_id", null);
		if(userId==null){
			showWarningDialog(getResources().getString(R.string.dont_user_profile));
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports a screen view each time the activity becomes visible.
		DealershipApplication.sendScreenView();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent rawEvent) {
		// Casts the touched view to ImageView and switches it to MATRIX scaling, which
		// setImageMatrix needs to take effect. Always returns true, so the view consumes the whole
		// gesture.
		ImageView imageView = (ImageView) v;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		logTouchEvent(rawEvent);
		switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Snapshots the matrix and the touch point; later moves translate from this start
			// point.
			savedMatrix.set(currentMatrix);
			dragStart.set(rawEvent.getX(), rawEvent.getY());
			touchMode = DRAGGING;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zooming only starts when the fingers are more than 5 pixels apart, which keeps the
			// divisor used in ACTION_MOVE away from tiny values.
			oldDistance = spacing(rawEvent);
			if (oldDistance > 5f) {
				savedMatrix.set(currentMatrix);
				midPoint(pinchMidpoint, rawEvent);
				touchMode = ZOOMING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Resets to the snapshot and applies the total offset; a finger moved from (10,10) to
			// (40,25) shifts the image by (30,15).
			if (touchMode == DRAGGING) {
				currentMatrix.set(savedMatrix);
				currentMatrix.postTranslate(
						rawEvent.getX() - dragStart.x,
						rawEvent.getY() - dragStart.y);
			} else if (touchMode == ZOOMING) {
				float newDistance = spacing(rawEvent);
				if (newDistance > 5f) {
					currentMatrix.set(savedMatrix);
					// Spacing growing from 100 to 150 gives a factor of 1.5, applied about the
					// pinch midpoint.
					float scale = newDistance / oldDistance;
					currentMatrix.postScale(scale, scale,
							pinchMidpoint.x,
							pinchMidpoint.y);
				}
			}
			break;
		}
		imageView.setImageMatrix(currentMatrix);
		return true;
	}
	/**
	 * When it is 1, a successful reply is handled as a delete; submit sets it back to 0 before
	 * sending.
	 */
	int deleteMode=0;

}
