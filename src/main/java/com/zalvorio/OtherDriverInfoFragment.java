/*
 * Edits the other driver's details for a collision record: six text fields and three image slots,
 * kept in a local database row and sent to a server. onCreateView binds the views, reads the user
 * and collision ids from the "com.dealership" shared preferences, and fills the fields and images
 * from the collision row through the database helper. Tapping a slot either previews its image or
 * opens a Gallery/Camera chooser, and onActivityResult applies the result by request code to the
 * slot chosen in onClick. Saving writes the row first, then posts JSON; the reply returns through
 * onResponse. Most fields are static, so all instances share them.
 */
package com.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three image views and the save button, and as the
 * ResponseCallback whose onResponse receives the server reply for a submission.
 */
public class OtherDriverInfoFragment extends Fragment implements View.OnClickListener, ResponseCallback
{
private Button saveButton;
/**
 * Column-keyed values built by saveAndSubmit and handed to the database helper;
 * handleSubmitResponse writes "Id" into it, so it relies on saveAndSubmit having created it.
 */
private static Bundle dataBundle;
/**
 * Set to the hosting activity in onCreateView; because it is static, every method that uses it
 * depends on onCreateView having run at least once.
 */
static Context context;
private static SharedPreferences prefs;
private static SharedPreferences.Editor prefsEditor;
private int requestCount = 0;
private static View rootView;
private static String screenName;
private static String userId;
private static JSONObject requestJson, responseJson;
private static int submitState = 0;
/**
 * Re-read from the "collision_id" preference (default 0) in onCreateView, onResume, saveAndSubmit,
 * handleSubmitResponse and restoreCollisionData, so it follows whatever that preference holds at
 * the time.
 */
private static int collisionId;
private static String collisionVehicle;
static EditText driverNameField, phoneField, licenseField, platePicField, insuranceCoField, policyField;
static ImageView image1View, image2View, image3View;
static Bitmap image1Bitmap, image2Bitmap, image3Bitmap;
/**
 * Resource id of the last tapped image view; the request code 200 result uses it to choose the
 * slot, while codes 0 and 100 use the pickingImage flags.
 */
int pickedViewId;
private static String otherDriverName;
private static String otherDriverPhone;
private static String otherDriverLicense;
private static String otherDriverPlatePic;
private static String otherInsuranceCo;
private static String otherInsuranceNoPic;
TextView image1Label, image2Label, image3Label;
private static String cameraImagePath;
/**
 * onClick sets exactly one of these to true; results for request codes 0 and 100 test them in the
 * order 1, 2, 3.
 */
private static boolean pickingImage1, pickingImage2, pickingImage3 = false;
private ResponseCallback responseHandler;
/**
 * Shared by all instances and set only by the two-argument constructor; handleSubmitResponse calls
 * refresh on it after a successful save.
 */
private static Refreshable callback;
private static SQLiteDatabase database;
private static DealerDatabaseHelper dbHelper;
private static Cursor cursor;
private CrashLogger exceptionHandler;
public static boolean editing = false;
/**
 * Set to true when a result updates an image slot; cleared by submitForm before submitting and
 * again after a successful response.
 */
public static boolean dirty = false;
public static boolean isActive = true;
/**
 * A null path makes onClick open the picker straight away; these values are written into
 * collision_image6 to collision_image8 on save.
 */
static String image1Path, image2Path, image3Path;
/**
 * Held for PhotoDisplayTask, which receives this fragment; addImage overwrites both fields on each
 * call.
 */
Bitmap pendingBitmap;
String pendingBitmapPath;
private ArrayList imagePaths;

/**
 * Added to all six text fields in onResume, after onCreateView has filled them, so the initial
 * loading does not pass through it.
 */
public TextWatcher changeWatcher = new ChangeWatcher(this);

public OtherDriverInfoFragment()
{
}

/**
 * Stores the refresh callback in a static field, so a later instance built with the no-argument
 * constructor still uses it.
 */
public OtherDriverInfoFragment(Activity activity, Refreshable refreshCallback)
{
	callback = refreshCallback;

}

/**
 * Shows the bitmap in a focusable popup centred on the screen; the replace and close buttons get
 * listeners that hold this fragment and the popup window. Any exception is printed and no popup
 * appears.
 */
private void showImagePreview(Bitmap imageBitmap)
		{
			try
			{
				LayoutInflater viewInflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
				View popupView = viewInflater.inflate(R.layout.replaceimage, null);
				final PopupWindow replaceWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				replaceWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				Button closeButton = (Button) popupView.findViewById(R.id.closebutton);
				ImageView replaceImage = (ImageView) popupView.findViewById(R.id.replace_image);
				replaceImage.setImageBitmap(imageBitmap);			

				Button replaceButton = (Button) popupView.findViewById(R.id.replacebutton);					
				replaceButton.setOnClickListener(new PopupConfirmListener(this, replaceWindow));
				closeButton.setOnClickListener(new PopupDismissListener(this, replaceWindow));

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

		}

/**
 * Load the image at the specified path
 */
private Bitmap loadBitmap(String path)
{
	// Returns null for a null or empty path and for a directory. Example: a path starting with
	// "content" goes through loadBitmapFromUri, while "/sdcard/a.png" goes through
	// decodeSampledBitmap with the arguments 10 and 0.
	Bitmap loadedBitmap = null;
	if(path != null)
	{
		Uri imageUri = Uri.parse(path);
		if(!TextUtils.isEmpty(path))
		{
			File imageFile = new File(path);
	        if (imageUri.toString().startsWith("content")) 
	        {
	            loadedBitmap = DealershipApplication.loadBitmapFromUri(imageFile, imageUri, context);
	        } 
	        else 
	        {
	            if (!imageFile.isDirectory())
	            {
	        		loadedBitmap = DealershipApplication.decodeSampledBitmap(imageFile, 10, 0);

	            }
	        }
		}
	}
	return loadedBitmap;
}

/**
 * Submit the form data.
 */
private void submitForm()
{
	// The flag is cleared before saveAndSubmit validates the phone number, so a rejected number
	// still leaves the form marked clean.
	dirty = false;
	saveAndSubmit(responseHandler);
}



private void loadOtherDriverFields()
{
	// Only the first row returned for collisionId is read; with no row, the fields keep their
	// current text.
	cursor = dbHelper.queryCollisionEntries(database, collisionId);
	if (cursor.moveToNext())
	{	

		driverNameField.setText(cursor.getString(cursor.getColumnIndex("collision_other_drivername")));
		phoneField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driverphone")));
		licenseField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driverlic")));
		platePicField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driver_plate_pic")));
		insuranceCoField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_co")));
		policyField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_no_pic")));

		otherDriverName = cursor.getString(cursor.getColumnIndex("collision_other_drivername"));
		otherDriverPhone = cursor.getString(cursor.getColumnIndex("collision_other_driverphone"));
		otherDriverLicense = cursor.getString(cursor.getColumnIndex("collision_other_driver_plate_pic"));
		otherDriverPlatePic = cursor.getString(cursor.getColumnIndex("collision_other_driver_plate_pic"));
		otherInsuranceCo = cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_co"));
		otherInsuranceNoPic = cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_no_pic"));

	}
}

/**
 * Runs from onCreateView after imagePaths has been created with three null slots; with no row for
 * collisionId, nothing is loaded and the slots stay null.
 */
private void loadCollisionImages()
{
	
	// Stored column paths win. The application's held "other" image paths are used only when a
	// column is null or empty. imagePaths holds one entry per slot, null while the slot is empty.
	cursor = dbHelper.queryCollisionEntries(database, collisionId);
	if (cursor.moveToNext())
	{	
		
		String otherImage1 = cursor.getString(cursor.getColumnIndex("collision_image6"));
		image1Path = otherImage1;
		String otherImage2 = cursor.getString(cursor.getColumnIndex("collision_image7"));
		image2Path = otherImage2;
		String otherImage3 = cursor.getString(cursor.getColumnIndex("collision_image8"));
		image3Path = otherImage3;

		// Example: collision_image6 is empty and getVehicleMake returns "/sdcard/x.png", so both
		// image1Path and slot 0 take that path; if both are empty, image1Path keeps the column's
		// value and slot 0 stays null.
		if((otherImage1 == null) || (TextUtils.isEmpty(otherImage1)))
		{
			if(DealershipApplication.getVehicleMake() != null && !TextUtils.isEmpty(DealershipApplication.getVehicleMake()))
			{
				image1Path = DealershipApplication.getVehicleMake();
				imagePaths.set(0, DealershipApplication.getVehicleMake());				
			}
		}
		else
		{
			imagePaths.set(0, otherImage1);				
		}
		
		if((otherImage2 == null) || (TextUtils.isEmpty(otherImage2)))
		{
			if(DealershipApplication.getVehicleModel() != null && !TextUtils.isEmpty(DealershipApplication.getVehicleModel()))
			{
				image2Path = DealershipApplication.getVehicleModel();
				imagePaths.set(1, DealershipApplication.getVehicleModel());				
			}
		}
		else
		{
			imagePaths.set(1, otherImage2);				
		}

		
		// Without a stored third path the application's third path is tried. Here the stored value
		// is checked for null only, not for empty.
		if(otherImage3 != null)
		{
			imagePaths.set(2, otherImage3);				
		}
		else if(DealershipApplication.getVehicleYear() != null && !TextUtils.isEmpty(DealershipApplication.getVehicleYear()))
		{
			image3Path = DealershipApplication.getVehicleYear();
			imagePaths.set(2, DealershipApplication.getVehicleYear());				
		}

		// Each non-null slot starts its own asynchronous load with index 0, 1 or 2; null slots are
		// skipped, so their views keep the layout's default.
		for(int i = 0; i < imagePaths.size(); i++)
		{
			if(imagePaths.get(i) != null)
				loadImageAt((String) imagePaths.get(i), i);
		}

	}

}

/**
 * Get the file path
 */
public String getRealPathFromUri(Uri contentUri)
{
    // Resolves a content Uri to a file path by querying the MediaStore DATA column through
    // managedQuery, which ties the cursor to the activity. It reads the first row, and returns
    // null only when the query gives no cursor.
    String[] proj = { MediaStore.Images.Media.DATA };
    Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
    if(cursor != null)
    {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    else
        return null;
}

/**
 * Offers the two labelled choices; PhotoPickerDialogListener receives the index of the chosen
 * item.
 */
public void showImageSourceDialog()
{
	CharSequence[] items = {"Gallery ", "Camera"};
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle("Select")
	.setItems(items, new PhotoPickerDialogListener(this));

	builder.show();
}

/**
 * Hands the bitmap and its path to PhotoDisplayTask through fields instead of arguments, so one
 * call must be handled before the next overwrites them.
 */
public void addImage(Bitmap bitmap, String path)
{
	pendingBitmap = bitmap;
	pendingBitmapPath = path;
	new PhotoDisplayTask(this).execute();
}

/**
 * Fills requestJson, which saveAndSubmit creates fresh for each save, with the form text and fixed
 * values. The insurance company and policy text are sent untrimmed, unlike the other fields. If
 * put throws a JSONException, the partly filled object is still sent. ServerRequestTask returns
 * the reply to responseCallback.
 */
public void submitOtherDriver(ResponseCallback responseCallback)
{
	try
	{
		requestJson.put("userId", userId);
		requestJson.put("CollisionID", collisionId);			
		requestJson.put("webservice", "submitOtherDriverInfo");
		requestJson.put("CollisionOtherDriverInsuranceCo", insuranceCoField.getText().toString());
		requestJson.put("CollisionOtherDriverName", driverNameField.getText().toString().trim());
		requestJson.put("CollisionOtherDriverLicPic", platePicField.getText().toString().trim());
		requestJson.put("CollisionOtherDriverLic", licenseField.getText().toString().trim());
		requestJson.put("CollisionOtherDriverPhone", phoneField.getText().toString().trim());
		requestJson.put("CollisionNo", "2");
		requestJson.put("PersonalProfileUserId", userId);
		requestJson.put("PersonalProfileCollisionNo", "1");
		requestJson.put("CollisionOtherDriverPlate", "");
		requestJson.put("CollisionOtherDriverPlatePic", "");
		requestJson.put("CollisionOtherDriverInsuranceNoPic", policyField.getText().toString());
		requestJson.put("CollisionOtherDriverInsuranceNo", "");

	}
	catch (JSONException e) 
	{
		e.printStackTrace();
	}
	submitState = 1;
	new ServerRequestTask(context, responseCallback).execute(requestJson.toString());

}

/**
 * The resultCode is read as a string and then parsed to an int, so "0" selects the success branch.
 * A response that is not valid JSON, or has no resultCode, ends in the JSONException catch.
 */
public void handleSubmitResponse(String response)
{
	try 
	{
		responseJson = new JSONObject(response);
		int resultCode = Integer.parseInt(responseJson.getString("resultCode")); 
		switch(resultCode)
		{
		case 0:
			// On success the user and collision ids are read again from preferences rather than
			// from the response.
			prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
			collisionId = prefs.getInt("collision_id", 0);
			prefsEditor = prefs.edit();
			userId = prefs.getString("user_id", null);
			collisionId = prefs.getInt("collision_id", 0);
			dataBundle.putInt("Id", collisionId);


			// Example: with no stored user id, the "userId" value from the response is stored
			// under "user_id"; a stored id is written back unchanged.
			if(userId != null)
				prefsEditor.putString("user_id", userId);
			else
				prefsEditor.putString("user_id", responseJson.getString("userId"));
			new CustomToast(context, context.getResources().getString(R.string.saved_success));;
			prefsEditor.commit();
			dirty = false;
			editing = false;
			callback.refresh();
			break;
		default:
			prefsEditor.putString("user_id", null);
			break;
		}
	} 
	catch (JSONException e) 
	{
		e.printStackTrace();
	}

}

/**
 * The index travels as a string, so slot 2 is passed as "2". An OutOfMemoryError raised while
 * starting the task shows a toast.
 */
public void loadImageAt(String path, int index)
{
	try
	{
		ImageLoadTask loadTask = new ImageLoadTask(this);
		loadTask.execute(path, index + "");		
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
	catch(OutOfMemoryError noMemory)
	{
		new CustomToast(context, getResources().getString(R.string.out_of_memory));;
	}
}

/**
 * Starts the camera capture
 */
public void startCameraCaptureSecondary()
{
	Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	// mkdir creates only the last folder level, under the external storage root, named by the
	// app_name string.
	File folder = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name));
	if(!folder.exists())
		folder.mkdir();

	Calendar c =  Calendar.getInstance();
	int day = c.get(Calendar.DAY_OF_MONTH);
	// Calendar.MONTH counts from zero, hence the +1; HOUR is the 12-hour field, so morning and
	// afternoon times can produce the same file name. No part is zero-padded.
	int month = c.get(Calendar.MONTH) + 1;
	int year = c.get(Calendar.YEAR);
	int hour = c.get(Calendar.HOUR);
	int minute = c.get(Calendar.MINUTE);
	int second = c.get(Calendar.SECOND);

	String timestamp = day+"-"+month+"-"+year+" "+hour+"-"+minute+"-"+second;
	// Kept in a static field because onActivityResult reads the captured file from this path; the
	// camera is told to write there through EXTRA_OUTPUT.
	cameraImagePath = String.format(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/%s.png", "Other_Driver_Info("+timestamp+")");
	captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
	// Request code 300 routes the result through addImage instead of updating a slot directly.
	startActivityForResult(captureIntent, 300);
}

/**
 * Validate user input and save form data before submitting to the server.
 * Updates the database entries.
 * 
 * @param responseCallback
 */
public void saveAndSubmit(ResponseCallback responseCallback)
{
	requestJson  = new JSONObject();	
	database = DealershipApplication.getDatabase(context);
	dbHelper = DealershipApplication.getDatabaseHelper(context);
	prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
	collisionId = prefs.getInt("collision_id", 0);

	dataBundle = new Bundle();
	dataBundle.putInt("Id", collisionId);
	dataBundle.putString("collision_other_drivername", driverNameField.getText().toString().trim());
	dataBundle.putString("collision_other_driverphone", phoneField.getText().toString().trim());
	dataBundle.putString("collision_other_driverlic", licenseField.getText().toString().trim());
	dataBundle.putString("collision_other_driver_plate_pic", platePicField.getText().toString().trim());
	dataBundle.putString("collision_other_driver_insurance_co", insuranceCoField.getText().toString().trim());
	dataBundle.putString("collision_other_driver_insurance_no_pic", policyField.getText().toString().trim());		
	dataBundle.putString("collision_image6", image1Path);
	dataBundle.putString("collision_image7", image2Path);
	dataBundle.putString("collision_image8", image3Path);
	

	// An existing row is updated; a missing row is inserted. The "inserted" marker is added
	// whenever collision_value is null, including for a new row.
	cursor = dbHelper.queryCollisionEntries(database, collisionId);		
	if(cursor.moveToNext())
	{
		String entry = cursor.getString(cursor.getColumnIndex("collision_value"));
		if(entry != null)
		{
			dbHelper.updateCollisionOtherDriver(database, dataBundle, true);
		}
		else
		{
			dataBundle.putString("collision_value", "inserted");
			dbHelper.updateCollisionOtherDriver(database, dataBundle, true);
		}
	}
	else
	{
		dataBundle.putString("collision_value", "inserted");
		dbHelper.insertCollisionOtherDriver(database, dataBundle, true);
	}

	// The last branch covers every length from 1 to 4, so exactly one of the three branches runs
	// for any input.
	String phno = phoneField.getText().toString().trim();
	if(phno.length() == 0)
	{
		new CustomToast(getActivity(), getResources().getString(R.string.enter_phone_no));
	}
	else if(phno.length() >= 5)
	{
		submitOtherDriver(responseCallback);
	}
	else if(phno.length() < 5)
	{
		new CustomToast(getActivity(), getResources().getString(R.string.five_digit));
	}
}

/**
 * The server reply for a submission started by this fragment enters here and is handled by
 * handleSubmitResponse.
 */
@Override
public void onResponse(String response) 
{
	handleSubmitResponse(response);
}

/**
 * Starts the camera capture
 */
public void startCameraCapture()
{
	Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	File folder = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name));
	if(!folder.exists())
		folder.mkdir();

	Calendar c =  Calendar.getInstance();
	int day = c.get(Calendar.DAY_OF_MONTH);
	int month = c.get(Calendar.MONTH) + 1;
	int year = c.get(Calendar.YEAR);
	int hour = c.get(Calendar.HOUR);
	int minute = c.get(Calendar.MINUTE);
	int second = c.get(Calendar.SECOND);

	String timestamp = day+"-"+month+"-"+year+" "+hour+"-"+minute+"-"+second;
	cameraImagePath = String.format(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/%s.png", "Other_Driver_Info("+timestamp+")");
	captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
	startActivityForResult(captureIntent, 100);
}

/**
 * Same choices as showImageSourceDialog, handled by PhotoPickerAltDialogListener instead.
 */
public void showImagePickerDialog()
{
	CharSequence[] items = {"Gallery ", "Camera"};
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle("Select")
	.setItems(items, new PhotoPickerAltDialogListener(this));

	builder.show();

}


/**
 * Reloads the form from the collision row and resets all three slots to the car_img placeholder
 * first. Unlike loadCollisionImages, it does not fall back to the application's held paths, and it
 * replaces imagePaths with a new list. It needs database and dbHelper, which onCreateView sets.
 */
public void restoreCollisionData()
{
	prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
	collisionId = prefs.getInt("collision_id", 0);
	cursor = dbHelper.queryCollisionEntries(database, collisionId);
	image1Bitmap = null;
	image2Bitmap = null;
	image3Bitmap = null;
	if (cursor.moveToNext()) 
	{	
		image1Path = "";
		image2Path = "";
		image3Path = "";
		image1View.setImageDrawable(null);
		image2View.setImageDrawable(null);
		image3View.setImageDrawable(null);
		image1View.setBackgroundResource(R.drawable.car_img);
		image2View.setBackgroundResource(R.drawable.car_img);
		image3View.setBackgroundResource(R.drawable.car_img);


		// An empty driver name is written as "" instead of the column's value.
		if(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("collision_other_drivername"))))
			driverNameField.setText("");				
		else
			driverNameField.setText(cursor.getString(cursor.getColumnIndex("collision_other_drivername")));
		phoneField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driverphone")));
		licenseField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driverlic")));
		platePicField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driver_plate_pic")));
		insuranceCoField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_co")));
		policyField.setText(cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_no_pic")));

		otherDriverName = cursor.getString(cursor.getColumnIndex("collision_other_drivername"));
		otherDriverPhone = cursor.getString(cursor.getColumnIndex("collision_other_driverphone"));
		otherDriverLicense = cursor.getString(cursor.getColumnIndex("collision_other_driverlic"));
		otherDriverPlatePic = cursor.getString(cursor.getColumnIndex("collision_other_driver_plate_pic"));
		otherInsuranceCo = cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_co"));
		otherInsuranceNoPic = cursor.getString(cursor.getColumnIndex("collision_other_driver_insurance_no_pic"));

		String otherImage1 = cursor.getString(cursor.getColumnIndex("collision_image6"));
		image1Path = otherImage1;
		String otherImage2 = cursor.getString(cursor.getColumnIndex("collision_image7"));
		image2Path = otherImage2;
		String otherImage3 = cursor.getString(cursor.getColumnIndex("collision_image8"));
		image3Path = otherImage3;

		// One entry per slot, null while the slot is empty.
		ArrayList list = new ArrayList(Arrays.asList(new String[3]));
		if(otherImage1 != null)
			list.set(0, otherImage1);
		if(otherImage2 != null)
			list.set(1, otherImage2);
		if(otherImage3 != null)
			list.set(2, otherImage3);		

		imagePaths = list;
		for(int i = 0; i < imagePaths.size(); i++)
		{
			if(imagePaths.get(i) != null)
				loadImageAt((String) imagePaths.get(i), i);
		}
	}
	else
	{
		image1Bitmap = null;
		image2Bitmap = null;
		image3Bitmap = null;
		image1Path = "";
		image2Path = "";
		image3Path = "";
		driverNameField.setText("");
		licenseField.setText("");
		phoneField.setText("");
		platePicField.setText("");
		insuranceCoField.setText("");
		driverNameField.setText("");
		policyField.setText("");

		// With no row, the image views are looked up again in the activity's view hierarchy
		// instead of rootView before being reset.
		image1View = (ImageView) ((Activity)context).findViewById(R.id.other_image1);
		image2View = (ImageView) ((Activity)context).findViewById(R.id.other_image2);
		image3View = (ImageView) ((Activity)context).findViewById(R.id.other_image3);
		image1View.setImageDrawable(null);
		image2View.setImageDrawable(null);
		image3View.setImageDrawable(null);
		image1View.setBackgroundResource(R.drawable.car_img);
		image2View.setBackgroundResource(R.drawable.car_img);
		image3View.setBackgroundResource(R.drawable.car_img);
	}
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
	// Request codes: 0 and 200 carry a picked image in data, 100 and 300 read the file written to
	// cameraImagePath. Only code 300 checks resultCode.
	switch(requestCode)
	{
	case 0:
		if(data != null)
		{
			// The picked Uri is turned into a file path; a null path shows the error_image toast
			// and leaves the slot unchanged.
			String file = getRealPathFromUri(data.getData());
			Bitmap bitmap = null;
			if (file != null)
			{
				file = file.toString();
				try
				{			
					Uri imageUri = Uri.parse(file);
					File f = new File(file);
					file = f.getAbsolutePath();
			        if (imageUri.toString().startsWith("content")) 
			        {
			            bitmap = DealershipApplication.loadBitmapFromUri(f, imageUri, context);
			        } 
			        else 
			        {
			            bitmap = DealershipApplication.decodeSampledBitmap(f, 10, 0);
			        }

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// The slot is updated even if decoding threw, in which case bitmap is still null.
				if(pickingImage1)
				{
					image1Path = file;
					image1View.setScaleType(ScaleType.FIT_XY);
					image1View.setImageBitmap(bitmap);
					image1Label.setText(getResources().getString(R.string.edit_picture));
					image1Bitmap = bitmap;
					dirty = true;
				}
				else if(pickingImage2)
				{
					image2Path = file;
					image2View.setScaleType(ScaleType.FIT_XY);
					image2View.setImageBitmap(bitmap);
					image2Label.setText(getResources().getString(R.string.edit_picture));
					image2Bitmap = bitmap;	
					dirty = true;
				}
				else if(pickingImage3)
				{
					image3Path = file;
					image3View.setScaleType(ScaleType.FIT_XY);
					image3View.setImageBitmap(bitmap);
					image3Label.setText(getResources().getString(R.string.edit_picture));
					image3Bitmap = bitmap;	
					dirty = true;
				}
			}
			else
			{		
				new CustomToast(context, context.getResources().getString(R.string.error_image));
			}
		}
		break;

	case 100:
		String filePath = null;
		Bitmap bitmap = null;
		try
		{			
			Uri imageUri = Uri.parse(cameraImagePath);
			File file = new File(cameraImagePath);	
			filePath = file.getAbsolutePath();
	        if (imageUri.toString().startsWith("content")) 
	        {
	            bitmap = DealershipApplication.loadBitmapFromUri(file, imageUri, context);
	        } 
	        else 
	        {
	            bitmap = DealershipApplication.decodeSampledBitmap(file, 10, 0);
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Only a decoded bitmap updates a slot, so a missing camera file leaves every slot as it
		// was.
		if(bitmap != null)
		{
			if(pickingImage1)
			{
				dirty = true;
				image1Path = filePath;
				image1View.setScaleType(ScaleType.FIT_XY);
				image1View.setImageBitmap(bitmap);
				image1Label.setText(getResources().getString(R.string.edit_picture));
				image1Bitmap = bitmap;

				// Records the path with the application as well; loadCollisionImages uses these
				// held paths when the stored column is empty.
				DealershipApplication.setVehicleMake(image1Path);
			}
			else if(pickingImage2)
			{
				dirty = true;
				image2Path = filePath;
				image2View.setScaleType(ScaleType.FIT_XY);
				image2View.setImageBitmap(bitmap);
				image2Label.setText(getResources().getString(R.string.edit_picture));
				image2Bitmap = bitmap;
				
				DealershipApplication.setVehicleModel(image2Path);
			}
			else if(pickingImage3)
			{
				dirty = true;
				image3Path = filePath;
				image3View.setScaleType(ScaleType.FIT_XY);
				image3View.setImageBitmap(bitmap);
				image3Label.setText(getResources().getString(R.string.edit_picture));
				image3Bitmap = bitmap;
				
				DealershipApplication.setVehicleYear(image3Path);
			}
		}
		break;
	case 200:
		if(data != null)
		{
			try
			{
				Uri uri = data.getData();
				String imgPath = getRealPathFromUri(uri);					
				if(imgPath != null)
				{
					imgPath = imgPath.toString();													

					Uri photo = Uri.parse(imgPath);	
					File file = new File(imgPath);									
					String vehiclePath = file.getAbsolutePath();	
					Bitmap vehicleBitmap = null;
			        if (photo.toString().startsWith("content")) 
			        {
			            vehicleBitmap = DealershipApplication.loadBitmapFromUri(file, photo, context);
			        } 
			        else 
			        {
			            vehicleBitmap = DealershipApplication.decodeSampledBitmap(file, 10, 0);
			        }

					if (uri!= null) 
					{
						dirty = true;
						// The slot comes from pickedViewId here, and unlike codes 0 and 100 the
						// scale type is left unchanged.
						switch(pickedViewId)
						{
						case R.id.other_image1:
							image1Path = vehiclePath;
							image1View.setImageBitmap(vehicleBitmap);
							image1Label.setText(getResources().getString(R.string.edit_picture));
							image1Bitmap = vehicleBitmap;
							break;
						case R.id.other_image2:
							image2Path = vehiclePath;
							image2View.setImageBitmap(vehicleBitmap);
							image2Label.setText(getResources().getString(R.string.edit_picture));
							image2Bitmap = vehicleBitmap;
							break;
						case R.id.other_image3:
							image3Path = vehiclePath;
							image3View.setImageBitmap(vehicleBitmap);
							image3Label.setText(getResources().getString(R.string.edit_picture));
							image3Bitmap = vehicleBitmap;
							break;
						}
					}
				}
				else
				{
					new CustomToast(context,context.getResources().getString(R.string.error_image));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		break;
	// Camera result from startCameraCaptureSecondary. The image goes to PhotoDisplayTask through
	// addImage.
	case 300:
		// A cancelled camera leaves the slot as it was.
		if(resultCode != Activity.RESULT_OK)
			break;
		Uri imageUri = Uri.parse(cameraImagePath);
		File file = new File(cameraImagePath);
		Bitmap bitmap1 = null;
        if (imageUri.toString().startsWith("content")) 
        {
            bitmap1 = DealershipApplication.loadBitmapFromUri(file, imageUri, context);
        } 
        else 
        {
            bitmap1 = DealershipApplication.decodeSampledBitmap(file, 10, 0);
        }

        // The path is passed as an absolute file path, whatever form cameraImagePath had.
        addImage(bitmap1, file.getAbsolutePath());

	}
}


@Override
public void onClick(View v)
{
	// Each image case marks its slot in pickedViewId and the flags before deciding. A null path,
	// or a path without a bitmap, opens the picker. A path with a bitmap is decoded again from the
	// path and previewed. Example: after restoreCollisionData finds no row, the path is "" and the
	// bitmap null, so the picker opens.
	switch(v.getId())
	{
	case R.id.other_image1:
		pickedViewId = R.id.other_image1;
		pickingImage1 = true;
		pickingImage2 = false;
		pickingImage3 = false;
		if(image1Path == null)
		{
			showImagePickerDialog();
		}
		else
		{
			if((image1Path != null) && (image1Bitmap != null))
			{
				image1Bitmap = loadBitmap(image1Path);
				showImagePreview(image1Bitmap);
			}
			else if(image1Bitmap == null)
			{
				showImagePickerDialog();
			}
		}
		break;
	case R.id.other_image2:
		pickedViewId = R.id.other_image2;
		pickingImage1 = false;
		pickingImage2 = true;
		pickingImage3 = false;
		if(image2Path == null)
		{
			showImagePickerDialog();
		}
		else
		{
			if((image2Path != null) && (image2Bitmap != null))
			{
				image2Bitmap = loadBitmap(image2Path);
				showImagePreview(image2Bitmap);
			}
			else if(image2Bitmap == null)
			{
				showImagePickerDialog();
			}
		}
		break;
	case R.id.other_image3:
		pickedViewId = R.id.other_image3;
		pickingImage1 = false;
		pickingImage2 = false;
		pickingImage3 = true;
		if(image3Path == null)
		{
			showImagePickerDialog();
		}
		else
		{
			if((image3Path != null) && (image3Bitmap != null))
			{
				image3Bitmap = loadBitmap(image3Path);
				showImagePreview(image3Bitmap);
			}
			else if(image3Bitmap == null)
			{
				showImagePickerDialog();
			}
		}
		break;
	case R.id.colli_others_saveContinue:
		// Saving needs a network connection; without one only the no_internet toast is shown and
		// nothing is written locally.
		if(DealershipApplication.isNetworkAvailable(context))
		{
			DealershipApplication.sendEvent("Other Driver Information Save Button Clicked", getResources().getString(R.string.other_driver_screen_btn_clicked));
			submitForm();	
		}
		else
		{
			new CustomToast(context, getResources().getString(R.string.no_internet));
		}
		break;
	}

}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
{
	// Every later lookup uses rootView, and the static views are replaced on each creation.
	rootView = inflater.inflate(R.layout.other_driverinfo, container, false);
	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	screenName = getResources().getString(R.string.other_driver_screen_clicked);	
	DealershipApplication.setDealerCustomDimension(screenName);

	context = getActivity();
	responseHandler = this;
	isActive = true;
	// Must be created before loadCollisionImages, which fills its three slots.
	imagePaths  = new ArrayList(Arrays.asList(new String[3]));
	exceptionHandler = new CrashLogger(context);
	// The CrashLogger becomes the default uncaught-exception handler for every thread in the
	// process.
	Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	image1Bitmap = null;
	image2Bitmap = null;
	image3Bitmap = null;

	driverNameField = (EditText) rootView.findViewById(R.id.colli_1_drivername);
	phoneField = (EditText) rootView.findViewById(R.id.colli_1_phno);
	// The phone field also gets a touch listener and its own text watcher, both holding this
	// fragment.
	phoneField.setOnTouchListener(new FocusTouchListener(this));
	phoneField.addTextChangedListener(new PhoneNumberWatcher(this));

	licenseField = (EditText) rootView.findViewById(R.id.colli_1_driverLic);
	platePicField = (EditText) rootView.findViewById(R.id.colli_1_Licplate);
	insuranceCoField = (EditText) rootView.findViewById(R.id.colli_1_insuranceComp);
	policyField = (EditText) rootView.findViewById(R.id.colli_1_policy);

	driverNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	licenseField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	platePicField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	policyField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	insuranceCoField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

	policyField.setOnEditorActionListener(new PolicyEditorListener(this));

	image1View = (ImageView)rootView.findViewById(R.id.other_image1);
	image2View = (ImageView)rootView.findViewById(R.id.other_image2);
	image3View = (ImageView)rootView.findViewById(R.id.other_image3);	

	requestJson  = new JSONObject();	
	database = DealershipApplication.getDatabase(context);
	dbHelper = DealershipApplication.getDatabaseHelper(context);

	prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
	prefsEditor = prefs.edit();
	userId = prefs.getString("user_id", null);	
	collisionVehicle = prefs.getString("collision_vehicle", "");
	collisionId = prefs.getInt("collision_id", 0);
	// collision_id is written back with the value just read, and collision_vehicle is copied into
	// collision_address; each change is committed separately.
	prefsEditor.putInt("collision_id", collisionId);
	prefsEditor.commit();
	prefsEditor.putString("collision_address", ""+collisionVehicle);
	prefsEditor.commit();	

	image1Label = (TextView) rootView.findViewById(R.id.first_picture_text);
	image2Label = (TextView) rootView.findViewById(R.id.second_picture_text);
	image3Label = (TextView) rootView.findViewById(R.id.third_picture_text);	

	
	// Text fields load before images; both queries use the collisionId read just above.
	loadOtherDriverFields();
	loadCollisionImages();
	

	saveButton = (Button) rootView.findViewById(R.id.colli_others_saveContinue);

	// Click listeners are attached only after loading, so they see the loaded paths and bitmaps.
	image1View.setOnClickListener(this);
	image2View.setOnClickListener(this);
	image3View.setOnClickListener(this);			
	saveButton.setOnClickListener(this);

	return rootView;

}

@Override
public void onResume()
{
	super.onResume();
	
	// When the feature flag stored under the title string is set, it is cleared and the text
	// fields are reloaded from the row. Clearing it first means the reload runs once for each time
	// the flag is set.
	if(DealershipApplication.isFeatureEnabled(getResources().getString(R.string.other_driver_info_title)))
	{
		DealershipApplication.putBooleanPreference(getResources().getString(R.string.other_driver_info_title), false);
		loadOtherDriverFields();
	}
	
	prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
	collisionId = prefs.getInt("collision_id", 0);		
	// The watcher is attached here rather than in onCreateView, so text filled during loading does
	// not reach it.
	driverNameField.addTextChangedListener(changeWatcher);	
	phoneField.addTextChangedListener(changeWatcher);
	licenseField.addTextChangedListener(changeWatcher);
	platePicField.addTextChangedListener(changeWatcher);
	insuranceCoField.addTextChangedListener(changeWatcher);		
	policyField.addTextChangedListener(changeWatcher);
}

@Override
public void onStart()
{
	super.onStart();
	// Reports a screen view each time the fragment starts, separately from the custom dimension
	// set in onCreateView.
	DealershipApplication.sendScreenView();
}

}
