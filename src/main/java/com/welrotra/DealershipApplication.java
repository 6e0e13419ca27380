/*
 * An Application subclass that holds process-wide static state: the analytics tracker, one
 * shared-preferences file and its editor, the database helper and handle, a Facebook client, and
 * in-memory user and vehicle fields, together with server action names and URLs. onCreate fills
 * the tracker, the preferences, the helper and the Facebook client. Every static preference helper
 * dereferences preferences or preferencesEditor, so those helpers work only after onCreate has
 * run. The rest are image helpers, which decode, scale to a square thumbnail and rotate by EXIF,
 * and small device checks for network, SIM and Play services.
 */
package com.welrotra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvorio.util.InfoFetchTask;
import com.jalrilia.database.DealerDatabaseHelper;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.SessionStore;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.twitter.android.TwitterHelper;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import twitter4j.Twitter;

public class DealershipApplication extends Application {
	public static Facebook facebook;
	public static TwitterHelper twitter;
	public static Twitter twitterClient;

	public static AsyncFacebookRunner asyncFacebookRunner;
	
	public static int mode;
	public static Context appContext;
	/**
	 * Held only in memory through the static setters and getters below; none of these is written
	 * to preferences.
	 */
	static String userId, vehicleVin,userName, userEmail, userPhone, vehicleMake, vehicleModel, vehicleYear, vehicleTrim;
	
	
	/**
	 * Null until onCreate runs; the put, save, get and is helpers throw a NullPointerException
	 * before then.
	 */
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor preferencesEditor;
	
	/**
	 * Null until onCreate; sendEvent, sendScreenView and the dimension setters check for null, but
	 * onCreate's own start event does not.
	 */
	private static Tracker tracker ;
	public static SQLiteDatabase database;
	public static DealerDatabaseHelper databaseHelper;
	/**
	 * Set to true by openDatabase only on the writable path, and by openDatabaseFrom on both
	 * paths. Nothing shown here sets it back to false.
	 */
	public static boolean databaseReady;
	public static int modeNone = 0;
	public static String rewardPointsAction="GetCxRewardPoints";
	public static String dealerCode="43023";
	public static int textFieldType = 0;
	public static int phoneFieldType = 1;
	public static int emailFieldType = 2;
	public static int maxCollisions = 3;
	public static int digitsFieldType = 3;
	public static int maxVehicles = 3;
	public static String apiUrl="https://uat.service-host.example/api/WebserviceMasterController.php";
	public static String rewardPointsUrl="http://203.0.113.52/RewardPoints/RewardPoints.aspx";
	public static String recentTransactionsUrl="http://203.0.113.52/RecentTransactions/RecentTransactions.aspx";
	public static String appName = "SampleDealer";
	/**
	 * Built once when the class loads, so with the values shown it is "SampleDealer.db".
	 */
	public static String databaseName = appName+".db";
	public static String apiResultKey = "api_result",apiResultsKey="api_results";
	public static String submitPersonalProfileAction = "SubmitPersonalProfile",changePersonalProfileAction = "ChangePersonalProfile";
	public static String submitApplnInfoAction = "submitApplnInfo";
	public static String submitVehicleProfileAction = "SubmitVehicleProfile", changeVehicleProfileAction = "ChangeVehicleProfile";
	public static String deleteVehicleProfileAction = "DeleteVehicleProfile";
	public static String submitCustomerFeedbackAction = "SubmitCustomerFeedback";
	public static String submitQuoteRequestAction = "SubmitQuoteRequest";
	public static String getAllDealCategoriesAction = "GetAllDealCategories";
	public static String getDealsByCategoryAction = "GetDealsByCategory";
	public static String getDealDetailsAction = "GetDealDetails";
	public static String getNewsAction = "GetNews";
	public static String getInventoryAllAction = "GetInventoryAll";
	public static String getCMakeAction = "GetCMake";
	public static String getSModelAction = "GetSModel";
	public static String getYearsAction = "GetYears";
	public static String getAllYearsAction = "GetALLYears";
	public static String getListsAction = "GetLists";
	public static String getInventoryOtherCategoriesAction = "GetInventoryOtherCategories";
	public static String submitRequestInfoAction = "SubmitRequestInfo";
	
	public static String pendingValue=null, pendingExtraValue=null;
	
	
	public static AndroidHttpClient httpClient = null;
	
	
	public static Hashtable dataTable = new Hashtable();
	public static String pulseKey = "YOUR_PULSE_KEY", projectNumber = "YOUR_GCM_SENDER_ID";
	
	public static String deleteCollisionReportAction = "DeleteCollisionReport";
	
	public static int counter = 0;
	/**
	 * Read once when the class loads, not on each use.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
	public static String getAppointmentDetailsAction = "GetAppointmentDetails";
	public static String submitConfirmationAction = "SubmitConfirmation";
	
	
	Bitmap cachedBitmap = null;

	
	
	/**
	 * Stores the app mode and returns it.
	 * @param data : Input Integer
	 * @return : Integer
	 */
	
	
	public static int setMode(int data) {
		mode = data;
		return mode;
	}
	
	
	
	/**
	 * Chooses a square edge length from the image width. Both modes return 64 for widths under
	 * 200. Size 2 gives 200, 250, 300 or 400 at the <500, <1000, <2000 and <4000 breaks and 450
	 * above 4000, so width 800 gives 250. Size 1 gives 100, 150, 250, 300 or 450 at the same
	 * breaks. A width of exactly 4000 passes none of the comparisons: size 2 returns 120 and size
	 * 1 falls through to 64. Any other size value also returns 64.
	 */
	public static int thumbnailSize(Bitmap incomingImage, int size) {
		if(size == 2) {
			if(incomingImage.getWidth() >= 200) {
				if(incomingImage.getWidth() < 500) {
					return 200;
				} else if(incomingImage.getWidth() < 1000) {
					return 250;
				} else if(incomingImage.getWidth() < 2000) {
					return 300;
				} else if(incomingImage.getWidth() < 4000) {
					return 400;
				} else if(incomingImage.getWidth() > 4000) {
					return 450;
				}
				else {
					return 120;
				}
			} else {
				return 64;
			}
		} else if(size == 1) {
			if(incomingImage.getWidth() >= 200) {
				if(incomingImage.getWidth() < 500) {
					return 100;
				} else if(incomingImage.getWidth() < 1000) {
					return 150;
				} else if(incomingImage.getWidth() < 2000) {
					return 250;
				} else if(incomingImage.getWidth() < 4000) {
					return 300;
				} else if(incomingImage.getWidth() > 4000) {
					return 450;
				}
			} else {
				return 64;
			}
		}
		return 64;
	}
	
	
	/**
	 * Replaces the static helper with a new one on every call. A read-only open leaves
	 * databaseReady unchanged.
	 */
	public static SQLiteDatabase openDatabase(Context ctx, boolean readonly)
	{		
		databaseHelper = new DealerDatabaseHelper(ctx);
		if (readonly)
		{
			database = databaseHelper.getReadableDatabase();
		}
		else
		{
			database = databaseHelper.getWritableDatabase();
			databaseReady=true;
		}
		return database;
	}
	
	public static SQLiteDatabase openDatabaseFrom(DealerDatabaseHelper helper, boolean readonly) {

		try {
			// An IOException here is only printed, and the open below still goes ahead.
			helper.reopenIfMissing();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (readonly) {
			databaseReady=true;
			return helper.getReadableDatabase();
		} else {
			databaseReady=true;
			return helper.getWritableDatabase();
		}
	}
	
	/**
	 * A null bitmap comes back as null. If the EXIF read fails, orientation stays 0 and the matrix
	 * stays identity. Flipped and other orientations also keep the identity matrix, but a new
	 * bitmap is still created.
	 */
	public static Bitmap rotateBitmapByExif(Bitmap bitmap, String filePath) {
		
		if(bitmap!=null) {
			int orientation = 0;
			try {
				ExifInterface exif = new ExifInterface(filePath);
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// create a matrix for the manipulation
			Matrix matrix = new Matrix();

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			}

			// The final true turns on filtering, so rotated pixels are smoothed.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);
			}
		return bitmap;
	}

	/**
	 * Returns null when the file is missing, when decoding yields nothing, or when memory runs
	 * out. A sampleSize of 4 gives a quarter of the width and height. Mode 1 then squashes the
	 * result to a square of thumbnailSize(decoded, 2).
	 */
	public static Bitmap decodeSampledBitmap(File f, int sampleSize, int mode) {

		 Bitmap b = null;

		try {


			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream fileStream = new FileInputStream(f.getAbsolutePath());
			BitmapFactory.decodeStream(fileStream, null,options);
			options.inSampleSize = sampleSize;
			
			// Sets a 48 KB scratch buffer for the decoder.
			options.inTempStorage = new byte[48 * 1024];
			options.inJustDecodeBounds = false;
			// A fresh stream is opened for the real decode, because the bounds pass has already
			// read the first one.
			fileStream = new FileInputStream(f.getAbsolutePath());
			Bitmap decoded = BitmapFactory.decodeStream(fileStream,null, options);
			if (decoded == null) {
				return null;
			}

			if (mode == 1) {
				int size = thumbnailSize(decoded, 2);
				decoded = Bitmap.createScaledBitmap(decoded, size, size, false);

			}

			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			decoded.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
			// EXIF orientation is read from the source file, because the decoded bitmap carries
			// none.
			b = rotateBitmapByExif(decoded, f.getAbsolutePath());
		} catch (FileNotFoundException e) {

		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return b;
	}

	/**
	 * Decodes the content at uri, scales it to a square of thumbnailSize(bitmap, 1), and
	 * round-trips it through JPEG at quality 100. It then rotates it using the EXIF of imageFile,
	 * not of the uri. Any exception is printed, and the bitmap is returned as far as it got:
	 * possibly null, unscaled or unrotated.
	 */
	public static Bitmap loadBitmapFromUri(File imageFile, Uri uri,Context context) {
		Bitmap bitmap = null;
		try {

			InputStream inputStream = context.getContentResolver().openInputStream(uri);

			bitmap = BitmapFactory.decodeStream(inputStream);
			int size = thumbnailSize(bitmap, 1);
			bitmap = Bitmap.createScaledBitmap(bitmap, size,size, false);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));

			bitmap = rotateBitmapByExif(bitmap, imageFile.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}
	
	
	public static void hideKeyboard(Activity activity) {
		try {
			
		    InputMethodManager inputManager = (InputMethodManager) activity
		            .getSystemService(Context.INPUT_METHOD_SERVICE);

		    // When no view has focus, getCurrentFocus() returns null. The NullPointerException
		    // that follows is caught below and the keyboard stays as it is.
		    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
		            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


		} catch(Exception ex) { ex.printStackTrace(); }
	}
	
	
	public static void broadcastMessage(Context context, String message)
    {
        // Only receivers registered for this action string get the text, under the "message"
        // extra.
        Intent intent = new Intent("com.dealership.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

	
	
	
	public static void setUserId(String id) {
		userId = id;
		
	}
	
	public static void putIntPreference(String key, int value) 
	{
		preferencesEditor.putInt(key, value);
		// commit writes to disk synchronously on the calling thread; the same holds for every
		// commit in this class.
		preferencesEditor.commit();
	}
	
	/**
	 * Runs only when external storage is mounted. Each call appends to <external
	 * storage>/<app_name>/log/Request.txt, creating the folders if needed. Each entry starts on a
	 * new line with "Request Log at::", the current date-time and then the text, and a line break
	 * follows it.
	 */
	public static void appendRequestLog(String valueToAppend, Context ctx)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			  try {
				  String reqToAppend;
				  File directory = Environment.getExternalStorageDirectory();
				  String todaysDate = DateFormat.getDateTimeInstance().format(new Date());
				  reqToAppend = "\nRequest Log at::"+todaysDate+valueToAppend;
				  	File subDirectory = new File(directory.getAbsolutePath() + "/"+ctx.getResources().getString(R.string.app_name)+"/log");
				  	if(!subDirectory.exists())
				  		subDirectory.mkdirs(); 		
				  	File file = new File(subDirectory, "Request.txt");
				  	// The true argument opens the file in append mode, so earlier entries are
				  	// kept.
				  	BufferedWriter buf = new BufferedWriter(new FileWriter(file, true)); 
				  	buf.append(reqToAppend);
				  	buf.newLine();
				  	buf.close();			  	
			  } catch (IOException e) {
			      e.printStackTrace();
			  }
			  catch (Exception e) {
				  e.printStackTrace();
			  }
		}
	}
	
	public static void sendEvent(String category, String label)
	{
		if (tracker!=null)
		{
			// "UX" is always the event category; the category argument is sent as the event action
			// and label as the label.
			tracker.send(MapBuilder.createEvent("UX", category, label, null)
					.build());
		}
	}
	
	 public static void putBooleanPreference(String settingName, boolean value) 
	 {
		 preferencesEditor.putBoolean(settingName, value);
		 preferencesEditor.commit();
	 }
	 
	 public static boolean isNetworkAvailable(Context context)
		{
		    ConnectivityManager connectivityManager = (ConnectivityManager)
		        context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Asks for the active network three times. The result is false when there is none, or
		    // when it is not both available and connected.
		    return (connectivityManager.getActiveNetworkInfo() != null &&
		            connectivityManager.getActiveNetworkInfo().isAvailable() &&
		            connectivityManager.getActiveNetworkInfo().isConnected());
		}
	 
	/**
	 * A non-null database is returned as it is, open or not. When it is null, a new helper is
	 * built on the application context, replacing any earlier one, and opened for writing through
	 * openDatabaseFrom, which sets databaseReady.
	 */
	public static SQLiteDatabase getDatabase(Context ctx)
	{		
		if (database!=null)
		{
			if (database.isOpen())
			{
				
			}
		}
		else
		{
			// This test is always true inside this else branch, so initDatabase runs on every
			// first open.
			if (database==null)
				initDatabase(ctx);
			database = openDatabaseFrom(databaseHelper,false);
		}
		return database;
	}
	
	 public static void setUserName(String name) {
			userName = name;
			
	}
	 
	 public static void saveBooleanPreference(String key, boolean value) 
	 {
		 preferencesEditor.putBoolean(key, value);
		 preferencesEditor.commit();
	 }
	 
	 /**
	  * The context is not used; the result is whichever helper was built last by onCreate,
	  * openDatabase or getDatabase.
	  */
	 public static DealerDatabaseHelper getDatabaseHelper(Context ctx)
	 {
		 return databaseHelper;
	 }
	 
	 public static void enablePushNotifications() {
			preferencesEditor.putInt("push_noti", 1);
			preferencesEditor.commit();
	 }

	public static void setUserEmail(String email) {
		userEmail = email;
		
}
	
	public static String getStoredUserId() {
		return userId;
	}
	
	 public static void setUserPhone(String phone) {
			userPhone = phone;
			
}
	 
	  public static boolean isGooglePlayInstalled(Context ctx)
		{

		    PackageManager pm = ctx.getPackageManager();
		    boolean installed = false;
		    try {
		       // Checks only that the package is installed, not its version or whether it is
		       // enabled.
		       pm.getPackageInfo("com.google.android.gms", PackageManager.GET_ACTIVITIES);
		       installed = true;
		    } catch (PackageManager.NameNotFoundException e) {
		       installed = false;
		    }
		    return installed;
		}
	  
	  public static String getUserName() {
			return userName;
		}
	 
	 public static void setVehicleVin(String vin) {
			vehicleVin = vin;
			
}
	 
	 public static boolean isGooglePlayServicesAvailable (final Context context) 
	 {
		  // Stricter than isGooglePlayInstalled: SUCCESS also needs Play services to be present,
		  // up to date and enabled.
		  return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	 }
	 
	 public static String getUserEmail() {
			return userEmail;
		}
	 
	 public static boolean hasSimCard(Context ctx)
	 {
		 TelephonyManager telMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		 int simState = telMgr.getSimState();
		 boolean result = true;
		 // States not listed here, such as PIN or PUK required, keep the default of true.
		 switch (simState) {
		 	case TelephonyManager.SIM_STATE_ABSENT: 
		 		result = false; // NO SIM FLAG  
		 		break;
		 	case TelephonyManager.SIM_STATE_UNKNOWN:
		 		result = false;
		 		break;
		 	case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		 		result = false;
		 		break;
		 	case TelephonyManager.SIM_STATE_READY: 
		 		result = true;
		 		break;
		 }
		 return result;
	 }
	 
	 
	 public static void setVehicleMake(String make) {
			vehicleMake = make;
			
	}
	 
	 public static String getUserPhone() {
			return userPhone;
	}
	 
	 public static void syncPendingRequests(Context context)
	 {
		 try {
			 if (DealershipApplication.isNetworkAvailable(context)) {

				// The passed context is used only for the network check; the task gets the static
				// appContext set in onCreate. Any exception from starting it is printed and
				// swallowed.
				new InfoFetchTask(null, appContext,false).execute();

			 }
		 }
		 catch(Exception ex){ex.printStackTrace(); }
	 }
	 
	 public static void setVehicleModel(String model) {
			vehicleModel = model;
			
	}
	 
	 public static String getVehicleVin() {
			return vehicleVin;
	}
	 
	 private static void initDatabase(Context ctx)
	 {
		 databaseHelper = new DealerDatabaseHelper(ctx.getApplicationContext());
	 }
	 
	 public static void setVehicleYear(String year) {
			vehicleYear = year;
			
	}
	 public static String getVehicleMake() {
			return vehicleMake;
	}
	 
	 public static void setVehicleTrim(String trim) {
			vehicleTrim = trim;
			
		}
	 public static String getVehicleModel() {
			return vehicleModel;
	}
	 
	 public static boolean isFeatureEnabled(String featureName)
	 {
		 // Missing keys read as false; isSettingEnabled below reads the same way.
		 return preferences.getBoolean(featureName, false);
	 }
	
	 public static String getVehicleYear() {
			return vehicleYear;
	}
	
	 public static boolean isSettingEnabled(String featureName)
	 {
		 return preferences.getBoolean(featureName, false);
	 }
	
	 //getters and setters
	 public static String getDealerName() {
		 
		 // Unset reads as the string "0". The address and coordinate getters below return null
		 // when unset.
		 return preferences.getString("dealer_name", "0");
	 }
	 
	 public static void saveVersionNo(String versionNo)
	 {
		 preferencesEditor.putString("version_no", versionNo);
		 preferencesEditor.commit();
	 }
	 public static void sendScreenView()
	 {
		 if (tracker!=null)
		 {
			 tracker.send(MapBuilder.createAppView().build());
		 }
	 }
	 
	 public static void saveDealerName(String name) {
		 preferencesEditor.putString("dealer_name", name);
		 preferencesEditor.commit();
	 }
	 
	 public static void clearDealerCustomDimension()
	{
		if (tracker!=null)
		{
			// "&cd" is the parameter that set writes on the tracker, so the value rides on every
			// later hit until it is cleared here.
			tracker.set("&cd",null);
		}
	}
	
	public static void setDealerCustomDimension(String name)
	{
		if (tracker!=null)
		{
			tracker.set("&cd",name);
		}
	}
	 
	 public static String getDealerAddress() {
		 return preferences.getString("dealer_address", null);
	 }
	 
	 public static void saveDealerAddress(String address) {
		 preferencesEditor.putString("dealer_address", address);
		 preferencesEditor.commit();
	 }
	 
	 public static String getDealerLatitude() {
		 return preferences.getString("dealer_latitude", null);
	 }
	 
	 public static void saveDealerLatitude(String latitude) {
		 preferencesEditor.putString("dealer_latitude", latitude);
		 preferencesEditor.commit();
	 }
	 
	 public static String getDealerLongitude() {
		 return preferences.getString("dealer_longitude", null);
	 }

	 public static void saveDealerLongitude(String longitude) {
		 preferencesEditor.putString("dealer_longitude", longitude);
		 preferencesEditor.commit();
	 }
	 
	public static String formatUrl(String img) {
		String url = img;
		try { 
			 StringTokenizer tokenizer = new StringTokenizer(img, "/");
			 String result = "";
			 
			 while(tokenizer.hasMoreElements()) {
				 String token = tokenizer.nextElement().toString();
				 String part = "";
				 if(token.toLowerCase().endsWith(".jpg") || token.toLowerCase().endsWith(".jpeg") || token.toLowerCase().endsWith(".png")) {
					 part = token.replaceAll("\\s", "%20");	
				 }
				 else if(token.toLowerCase().endsWith("http:") || token.toLowerCase().endsWith("https:")) {
					 part = token + "//";
				 }
				 else {
					 part = token + "/";
				 }
				  result += part.replaceAll("\\s", "%20");
			  } 
			if(result != null && !TextUtils.isEmpty(result)) {
				if(result.toLowerCase().endsWith(".png") || result.toLowerCase().endsWith("jpg") || result.toLowerCase().endsWith(".jpeg")) {
					url = result;
				}
				else {
					url = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Points a server URL at the base given by the system property dealership.server
	 * (e.g. http://127.0.0.1:8765): its scheme://host[:port] is replaced. Unset, the url stays.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("dealership.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
	}

	public static int getIntPreference(String settingName) 
	{
		// Missing keys read as 0.
		return preferences.getInt(settingName, 0);
	}
	
	 public Typeface getRegularTypeface()
	 {
		 // A new Typeface is loaded from assets on each call, so the apply methods below load one
		 // per view.
		 return Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
	 }
	 
	 public Typeface getBoldTypeface()
	 {
		 return Typeface.createFromAsset(getAssets(), "fonts/DroidSans-Bold.ttf");
	 }
	 
	 public void savePreference(String settingName, String value)
	 {
		 preferencesEditor.putString(settingName, value);
		 preferencesEditor.commit();
	 }
	 
	 public void applyRegularFontToButtons(Button... btn)
	 {
		 for (int i=0; i<btn.length;i++)
		 {
			 btn[i].setTypeface(getRegularTypeface());
		 }
	 }
	 
	 public void applyRegularFontToViews(TextView...textViews)
	 {
		 for (int i=0;i<textViews.length;i++)
		 {
			 textViews[i].setTypeface(getRegularTypeface());
		 }
	 }	 
	
	 public void applyBoldFontToViews(TextView...textViews)
	 {
		 for (int i=0;i<textViews.length;i++)
		 {
			 textViews[i].setTypeface(getBoldTypeface());
		 }
	 }	 
	
	public String getStringPreference(String settingName) 
	{
			// Missing keys read as "", and a null result is also turned into "".
			String result = preferences.getString(settingName, "");
			if (result==null)
				return "";
			return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The tracker is set first, because the start event at the end of this method uses it
		// without a null check.
		tracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		preferences = getSharedPreferences("com.dealership", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		databaseHelper = new DealerDatabaseHelper(this);
		facebook = new Facebook(getResources().getString(R.string.fb_app_id));
	    asyncFacebookRunner = new AsyncFacebookRunner(facebook);
	    // Restores any saved Facebook session into the new client before other code uses it.
	    SessionStore.restore(facebook, this);
	    appContext = getApplicationContext();  
	    
		// Setting "&sc" to "start" marks this hit as the beginning of a new analytics session.
		tracker.send(MapBuilder.createEvent("UX", appContext.getResources().getString(R.string.app_name)+" Starts", null, null)
				.set("&sc","start")
				.build());

	} 
	 

	    @Override  
	    public void onLowMemory() {  
	        super.onLowMemory();  
	    }  
		
	
}
