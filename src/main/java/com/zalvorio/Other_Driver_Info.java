/*
 * A fragment form that collects the other driver's name, phone, licence, plate, insurance company
 * and policy, plus up to three photos, for the current collision record. It stores them in the
 * local database and then posts them to a server. onCreateView binds the fields, reads the user
 * and collision id from the "com.dealership" preferences, and fills the form through
 * loadDriverInfo and loadPictures. A photo tap records the slot and opens a Gallery/Camera chooser
 * or a preview popup, and onActivityResult decodes the picture into that slot. Saving runs
 * saveAndSubmit, whose server reply returns through onResponse to handleSubmitResponse. Most state
 * is static, so every instance of the class shares it.
 */
package com.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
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
 * Implements OnClickListener for the three photo slots and the save button. Implements
 * ResponseCallback so the fragment can pass itself as the callback for the server request.
 */
public class Other_Driver_Info extends Fragment implements OnClickListener, ResponseCallback
{
	/**
	 * Photo slot views. Slot 1 pairs with image6Path, image1Bitmap and label1, slot 2 with
	 * image7Path, image2Bitmap and label2, and slot 3 with image8Path, image3Bitmap and label3.
	 * Any change to a slot must keep these four in step.
	 */
	static ImageView imageView1, imageView2, imageView3;
	private static View rootView;
	private static SharedPreferences prefs ;
	private static Cursor cursor;
	private static DealerDatabaseHelper dbHelper;
	private static SQLiteDatabase database;
	private static PhotoDataListener listener;
	private static Bundle dataBundle;
	private static JSONObject requestJson, responseJson;
	private static String userId, savedDriverName, savedDriverPhone,savedInsuranceCompany,savedInsurancePicPath;
	private static EditText driverNameField, driverLicField, licPlateField, insuranceCompField ;
	static EditText driverPhoneField, policyField ;
	static Context appContext;
	private static  Editor prefsEditor ;
	private static int submitState = 0;
	/**
	 * onClick sets exactly one of these to true for each photo tap. onActivityResult reads them to
	 * choose the slot for request codes 0 and 100, while code 200 uses pendingImageId instead.
	 */
	private static boolean pickingImage1 = false, pickingImage2, pickingImage3;
	private static int collisionId;
	/**
	 * photoFilePath holds the output file of the last camera launch. onActivityResult reads it
	 * again for codes 100 and 300, because the camera writes to that file rather than returning
	 * the image in the Intent.
	 */
	private static String photoFilePath, clickEventName, savedPlatePicPath,collisionVehicle,savedPlateImagePath;
	private CrashLogger exceptionHandler;
	private ResponseCallback responseHandler;
	/**
	 * Raw list sized to three null entries in onCreateView, one per photo slot. It must exist
	 * before loadPictures calls set on it.
	 */
	private ArrayList imagePaths;
	/**
	 * Filled by addImage just before OtherPhotoDisplayTask starts, so the task receives the newest
	 * replacement photo and its path.
	 */
	Bitmap pendingBitmap;
	/**
	 * hasUnsavedChanges becomes true when a photo slot changes. It is cleared when saving starts
	 * and again on a successful server reply.
	 */
	public static boolean isSubmitting=false, hasUnsavedChanges=false;
	static Bitmap image1Bitmap, image2Bitmap, image3Bitmap;
	private Button saveButton ;
    static String image6Path, image7Path, image8Path;
    TextView label1, label2, label3;
    private int retries=0;
    
    /**
     * View id of the photo slot tapped last. Request code 200 results use it to choose which slot
     * to fill.
     */
    int pendingImageId;
    String pendingPath;
    
	/**
	 * One watcher shared by all six text fields. onResume registers it on each of them.
	 */
	public TextWatcher textWatcher = new DriverTextWatcher( this) ;

	/*
	 * Default Constructor
	 */
	public Other_Driver_Info( ){ 
		
	}

	/*
	 * Constructor with Activity and OnDataChanged Listener
	 */
	public Other_Driver_Info (Activity activity, final PhotoDataListener listnr ) {
		
		// Stored in a static field, so the listener from the most recent two-argument construction
		// is the one every instance notifies.
		listener = listnr;
	}

	/*
	 * Loading the data to TextFields 
	 */
	private void loadDriverInfo() {
		
		// Requires dbHelper, database and collisionId, which onCreateView sets first. Only the
		// first matching row is read, and when no row exists the fields keep their current text.
		cursor = dbHelper.queryCollisionEntries(database, collisionId); 
		
		if ( cursor.moveToNext()){
			driverNameField.setText(cursor.getString(cursor.getColumnIndex( "collision_other_drivername" )));
			driverPhoneField.setText(cursor.getString(cursor.getColumnIndex( "collision_other_driverphone" )));
			driverLicField.setText(cursor.getString(cursor.getColumnIndex( "collision_other_driverlic" )));
			// The plate field is filled from the plate_pic column and the policy field from
			// insurance_no_pic. saveAndSubmit writes the fields back to the same columns, so both
			// places must change together.
			licPlateField.setText(cursor.getString(cursor.getColumnIndex( "collision_other_driver_plate_pic")));
			insuranceCompField.setText(cursor.getString(cursor.getColumnIndex( "collision_other_driver_insurance_co" )));
			policyField.setText(cursor.getString(cursor.getColumnIndex( "collision_other_driver_insurance_no_pic")));
			// Snapshot of the values as loaded. The two plate path copies come from the same
			// column.
			savedDriverName = cursor.getString(cursor.getColumnIndex("collision_other_drivername"));
			savedDriverPhone = cursor.getString(cursor.getColumnIndex( "collision_other_driverphone"));
			savedPlatePicPath = cursor.getString(cursor.getColumnIndex( "collision_other_driver_plate_pic"));
			savedPlateImagePath = cursor.getString(cursor.getColumnIndex( "collision_other_driver_plate_pic"));
			savedInsuranceCompany = cursor.getString(cursor.getColumnIndex( "collision_other_driver_insurance_co"));
			savedInsurancePicPath = cursor.getString(cursor.getColumnIndex( "collision_other_driver_insurance_no_pic"));
		}
	}
	
	/*
	 * Loads the stored pictures, falling back to the application's values
	 */
	private void loadPictures() {

		// imagePaths holds one entry per slot 0, 1, 2, null while the slot is empty. Each stored
		// path falls back to the application's make, model or year.
		cursor = dbHelper.queryCollisionEntries(database, collisionId); 
		// With no row for collisionId, no slot path is set and no image loads.
		if ( cursor.moveToNext()){
			
			image6Path=cursor.getString(cursor.getColumnIndex("collision_image6"));
			image7Path=cursor.getString(cursor.getColumnIndex("collision_image7"));
			image8Path=cursor.getString(cursor.getColumnIndex("collision_image8"));
			// A slot uses its stored path only when that path is non-empty. Example:
			// collision_image6 is "" and getVehicleMake returns a non-empty path p, so image6Path
			// and entry 0 both become p.
			if(image6Path!=null && (!image6Path.equals(""))){				
				imagePaths.set(0,image6Path);
			}else{
				if(DealershipApplication.getVehicleMake()!=null && (!DealershipApplication.getVehicleMake().equals(""))){
					image6Path=DealershipApplication.getVehicleMake();
					imagePaths.set(0, DealershipApplication.getVehicleMake());
					}
			}
			
			if(image7Path!=null && (!image7Path.equals(""))){
				imagePaths.set(1,image7Path);
			}else{
				if(DealershipApplication.getVehicleModel()!=null && (!DealershipApplication.getVehicleModel().equals(""))){
					image7Path=DealershipApplication.getVehicleModel();
					imagePaths.set(1, DealershipApplication.getVehicleModel());}
			}
			
			// Slot 3 checks only for null. A stored empty string is therefore kept and loaded as
			// is, and falls back to the vehicle year only when the column is null.
			if (image8Path!=null){
				imagePaths.set(2,image8Path);
			}else{
				if(DealershipApplication.getVehicleYear()!=null && (!DealershipApplication.getVehicleYear().equals(""))){
					image8Path=DealershipApplication.getVehicleYear();
					imagePaths.set(2, DealershipApplication.getVehicleYear());}
			}
			// The list position goes to the load task as the slot index. Empty slots are skipped.
			for(int j=0;j<imagePaths.size();j++){
				if(imagePaths.get(j)!=null){loadImageAt((String) imagePaths.get(j),j);}
			}
		}
	}

	/**
	 * Reads the MediaStore DATA column for the given content URI and returns its value from the
	 * first row. It returns null when the query yields no cursor.
	 */
	public String getRealPathFromUri(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
	    if(cursor != null){
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
	    	return cursor.getString(column_index);
	    }else{return null;}

	}	
	
	/**
	 * Shows the bitmap in a focusable popup centred on screen. The replace button goes to
	 * DriverPopupConfirmListener and the close button to DriverPopupDismissListener, each holding
	 * this popup so it can be dismissed. Any exception is printed, and the popup may then be
	 * missing or partly wired.
	 */
	private void showImagePopup(Bitmap photoToShow){
		try {
			LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final View bitmapPopup = layoutInflater.inflate(R.layout.replaceimage, null);
			final PopupWindow pw = new PopupWindow(bitmapPopup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pw.showAtLocation(bitmapPopup, Gravity.CENTER, 0, 0);
			final Button cancelBtn = (Button) bitmapPopup.findViewById(R.id.closebutton);
			ImageView picture=(ImageView) bitmapPopup.findViewById(R.id.replace_image);
			picture.setImageBitmap(photoToShow);
			Button replaceButton=(Button) bitmapPopup.findViewById(R.id.replacebutton);
			replaceButton.setOnClickListener(new DriverPopupConfirmListener(this, pw));
			cancelBtn.setOnClickListener(new DriverPopupDismissListener(this,pw));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Offers the same two choices as showPhotoPickerDialog, but passes the tapped index, 0 for
	 * Gallery and 1 for Camera, to PhotoChoiceDialogListener.
	 */
	public void showImageSourceDialog(){
	    String []options={"Gallery ","Camera"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
	    builder.setTitle("Select").setItems(options,new PhotoChoiceDialogListener(this));
	    builder.show();
	}
	
	/**
	 * Returns null for a null or empty path. A path whose text starts with "content" is loaded
	 * through loadBitmapFromUri. Any other path that is not a directory is decoded with
	 * decodeSampledBitmap(file, 10, 0), and a directory yields null.
	 */
	private Bitmap loadBitmap(String imagePath){	
		Bitmap photo=null;
		if(imagePath != null){
			Uri imageUri=Uri.parse(imagePath);
			if(!TextUtils.isEmpty(imagePath)){
				File file=new File(imagePath);
				if(imageUri.toString().startsWith("content")){
					photo=DealershipApplication.loadBitmapFromUri(file,imageUri,appContext);
				}else if(!file.isDirectory()){
					photo=DealershipApplication.decodeSampledBitmap(file, 10, 0);
				}
			}
			
		}
		return photo;
	}
	public void addImage(Bitmap pict , String realPath){

		// Both fields must be set before the task starts, because the task works from them and not
		// from the arguments.
		pendingBitmap=pict;
		pendingPath=realPath;
		
		new OtherPhotoDisplayTask(this).execute();
	}
	
	/**
	 * Writes into the shared requestJson that saveAndSubmit has just recreated, so keys from an
	 * earlier request are not carried over. The text fields are read at call time. If a put fails,
	 * the exception is printed and whatever keys were already added are still sent.
	 */
	public void submitOtherDriverInfo( final ResponseCallback responseCallback){
		
		try {
			
			requestJson.put("userId", userId);
			requestJson.put("CollisionID", collisionId );
			requestJson.put("webservice", "submitOtherDriverInfo");
			requestJson.put("CollisionOtherDriverInsuranceCo", insuranceCompField.getText().toString());
			requestJson.put("CollisionOtherDriverName", driverNameField.getText().toString());
			// The plate text goes under CollisionOtherDriverLicPic and the policy text under
			// CollisionOtherDriverInsuranceNoPic, the same fields saveAndSubmit stores them in.
			// The plain plate and insurance-number keys are sent empty.
			requestJson.put("CollisionOtherDriverLicPic", licPlateField.getText().toString());	
			requestJson.put("CollisionOtherDriverLic", driverLicField.getText().toString());
			requestJson.put("CollisionOtherDriverPhone", driverPhoneField.getText().toString());
			requestJson.put("CollisionNo", "2");
			requestJson.put("PersonalProfileUserId", userId);
			requestJson.put("PersonalProfileCollisionNo", "1");
			requestJson.put("CollisionOtherDriverPlate","");
			requestJson.put("CollisionOtherDriverPlatePic", "");
			requestJson.put("CollisionOtherDriverInsuranceNoPic", policyField.getText().toString());
			requestJson.put("CollisionOtherDriverInsuranceNo", "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		submitState = 1;
		// The server reply goes to responseCallback. From the save button this is the fragment
		// itself, which leads to handleSubmitResponse.
		new ServerRequestTask( appContext, responseCallback).execute(requestJson.toString());
	}

	/**
	 * resultCode arrives as a string and is parsed to an int. 0 counts as success; every other
	 * value takes the default branch.
	 */
	public void handleSubmitResponse(String response) {
		
		try {
			
			responseJson = new JSONObject(response);
			
			switch (Integer.parseInt(responseJson.getString("resultCode"))){
			
				case 0:
					
					prefs = appContext.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
					// The preferences are read again here because the response arrives
					// asynchronously, after the values read in saveAndSubmit.
					collisionId = prefs.getInt("collision_id" , 0);
					prefsEditor = prefs.edit();
					userId = prefs.getString("user_id", null);
					collisionId = prefs.getInt("collision_id" , 0);
					// Updates only the in-memory bundle from saveAndSubmit; the database is not
					// written again here.
					dataBundle.putInt("Id", collisionId);
					// A user_id already in preferences is kept. The userId from the response is
					// stored only when preferences hold none.
					if(userId != null)
						
						prefsEditor.putString("user_id", userId);
					else
					    prefsEditor.putString("user_id", responseJson.getString("userId") );
					new CustomToast(appContext,appContext.getResources().getString(R.string.saved_success));
					prefsEditor.commit();
					hasUnsavedChanges=false;
					isSubmitting=false;
					// The change listener is notified only after the flags are cleared and the
					// editor is committed. This uses the static listener set by the two-argument
					// constructor; a fragment the system re-created has none to notify.
					if(listener != null)
						listener.onDataChanged();
					break;
					
				// Puts a null user_id into the shared static editor. This branch does not call
				// commit, so the value is stored only when a later commit on the same editor runs.
				default :
					
					prefsEditor.putString("user_id", null);
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the path and the slot index as strings to PhotoLoadTask. For example, index 2 becomes
	 * "2", meaning slot 3. An OutOfMemoryError while starting the task shows the out_of_memory
	 * toast instead.
	 */
	public void loadImageAt(String imagePath, int index){
		
		try{
			new PhotoLoadTask(this).execute(new String[]{imagePath,""+index});
		}catch(Exception err){
			err.printStackTrace();
		}catch(OutOfMemoryError er){
			new CustomToast(appContext,getResources().getString(R.string.out_of_memory));
		}
	}	
	
	// Displays Photo choosing dialog for Gallery or Camera
	
	public void showPhotoPickerDialog(){
		
	    // Called from onClick for an empty slot. The chosen option index is handled by
	    // DriverPhotoChoiceListener.
	    String []options={"Gallery ","Camera"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
	    builder.setTitle("Select").setItems(options, new DriverPhotoChoiceListener(this));
	    builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Handles four request codes: 0 (gallery, slot from the picking flags), 100 (camera from
		 // launchCamera), 200 (gallery, slot from pendingImageId) and 300 (replacement photo from
		 // launchCameraForReplace). Of these, only 300 checks resultCode.
		 String imgPath = null;
		 Bitmap photo = null ;
		 
		 if (requestCode == 0) {
			 
			File imageFileFromSDcard;

				if (data != null) {
					
					Uri originalUri = data.getData();
					// The URI is resolved to a MediaStore file path first. A null result skips
					// decoding and shows the error_image toast further down.
					imgPath = getRealPathFromUri(originalUri);
					
					if (imgPath != null){
						imgPath = imgPath.toString();
						
						try{   
						    Uri imageUri=Uri.parse(imgPath);
							imageFileFromSDcard = new File(imgPath);
							imgPath = imageFileFromSDcard.getAbsolutePath();
							// The content branch runs only when the resolved string itself begins
							// with "content"; any other path is decoded as a file.
							if(imageUri.toString().startsWith("content")){
						    	photo=DealershipApplication.loadBitmapFromUri(imageFileFromSDcard,imageUri,appContext);
							}else{
								photo=DealershipApplication.decodeSampledBitmap(imageFileFromSDcard, 10, 0);
							}
						}catch (Exception e) {
							e.printStackTrace();
							photo = null;
						}
                    
						// A decode failure leaves photo null, yet the chosen slot still records
						// the path, clears its image view and is marked as changed.
						if (pickingImage1 ) {

							image1Bitmap=photo;
							image6Path = imgPath;
							imageView1.setScaleType(ScaleType.FIT_XY);
							imageView1.setImageBitmap(photo);
							label1.setText(getResources().getString(R.string.edit_picture));
							hasUnsavedChanges = true;
						}

						else if (pickingImage2	) {
	
							image2Bitmap=photo;
							image7Path = imgPath;
							imageView2.setScaleType(ScaleType.FIT_XY);
							imageView2.setImageBitmap(photo);
							label2.setText(getResources().getString(R.string.edit_picture));
							hasUnsavedChanges = true;
						}
						
						else if (pickingImage3) {
	
							image3Bitmap=photo;
							image8Path = imgPath;
							imageView3.setScaleType(ScaleType.FIT_XY);
							imageView3.setImageBitmap(photo);
							label3.setText(getResources().getString(R.string.edit_picture));
							hasUnsavedChanges = true;
						}
					} else {
						new CustomToast(appContext,appContext.getResources().getString(R.string.error_image));
						}
						}
	
			} else if (requestCode == 100) {
				// Camera Clicked
				File photoFile=null;
				try{   
					Uri imageUri=Uri.parse(photoFilePath);		
						photoFile=new File(photoFilePath);
						imgPath = photoFile.getAbsolutePath();
						if(imageUri.toString().startsWith("content")){
						    photo=DealershipApplication.loadBitmapFromUri(photoFile,imageUri,appContext);
						}else{
							photo=DealershipApplication.decodeSampledBitmap(photoFile, 10, 0);
						}
				} catch (Exception e) {
					e.printStackTrace();
					photo = null;
				}
				// When the camera file cannot be decoded, no slot changes and hasUnsavedChanges
				// stays as it was. Unlike the gallery branch, a successful capture also passes the
				// path to its slot's holder: setVehicleMake, setVehicleModel or setVehicleYear.
				if(photo!= null){
					if(pickingImage1){
						hasUnsavedChanges = true;
						 image6Path = imgPath;
						 imageView1.setScaleType(ScaleType.FIT_XY);
						 imageView1.setImageBitmap(photo);
						 image1Bitmap=photo;
						 label1.setText(getResources().getString(R.string.edit_picture));
						 DealershipApplication.setVehicleMake(image6Path);
						 }
                    else if(pickingImage2){
                    	hasUnsavedChanges = true;
                         image7Path = imgPath;
                         imageView2.setScaleType(ScaleType.FIT_XY);
                         imageView2.setImageBitmap(photo);
							label2.setText(getResources().getString(R.string.edit_picture));
							image2Bitmap=photo;
							DealershipApplication.setVehicleModel(image7Path);
                         }
                    else if(pickingImage3){
                    	hasUnsavedChanges = true;
                         image8Path = imgPath;
                         imageView3.setScaleType(ScaleType.FIT_XY);
                         imageView3.setImageBitmap(photo);
							label3.setText(getResources().getString(R.string.edit_picture));
							image3Bitmap=photo;
							DealershipApplication.setVehicleYear(image8Path);
                         }
				}
			} else if(requestCode==200){

				// Results with code 200 mark the form as changed before the slot is chosen. A
				// pendingImageId matching none of the three views therefore changes no slot. This
				// branch leaves each view's scale type unchanged.
				if (data != null) {
					
					try{  
					Uri originalUri = data.getData();
					imgPath = getRealPathFromUri(originalUri);
					if (imgPath!= null){
					imgPath = imgPath.toString();
					Uri imageUri=Uri.parse(imgPath);
					File imageFileFromSDcard = new File(imgPath);
					imgPath = imageFileFromSDcard.getAbsolutePath();
					if(imageUri.toString().startsWith("content")){
			    		photo=DealershipApplication.loadBitmapFromUri(imageFileFromSDcard,imageUri,appContext);
					}else{
						photo=DealershipApplication.decodeSampledBitmap(imageFileFromSDcard, 10, 0);
					}
					 
					 // Any exception inside this block, including a failed decode, is printed and
					 // leaves the slots as they were.
					 if (originalUri != null) {
						 
						 hasUnsavedChanges = true;
						 
						 switch (pendingImageId ) {
							case R.id.other_image1:
								image1Bitmap=photo;
								image6Path = imgPath;
								imageView1.setImageBitmap(photo);
								label1.setText(getResources().getString(R.string.edit_picture));
								break;
								
							case R.id.other_image2:
								image2Bitmap=photo;
								image7Path = imgPath;
								imageView2.setImageBitmap(photo);
								label2.setText(getResources().getString(R.string.edit_picture));
								break;
								
							case R.id.other_image3:
								image3Bitmap=photo;
								image8Path = imgPath;
								imageView3.setImageBitmap(photo);
								label3.setText(getResources().getString(R.string.edit_picture));
								break;

							default:
								break;
						}
						}
					}else {
						new CustomToast(appContext,appContext.getResources().getString(R.string.error_image));
						}
					}catch (Exception e) {
						e.printStackTrace();
						}
				}
					}else if(requestCode==300 && resultCode==Activity.RESULT_OK){
						 // Replacement photo taken by the camera; a cancelled camera changes nothing
						 File photoFile=null;
						 
					        // photoFilePath comes from launchCameraForReplace. The decoded photo
					        // is passed to addImage even when decoding returned null.
					        Uri imageUri=Uri.parse(photoFilePath);
							photoFile=new File(photoFilePath);
							if(imageUri.toString().startsWith("content")){
							     photo=DealershipApplication.loadBitmapFromUri(photoFile,imageUri,appContext);
							}else{
								photo=DealershipApplication.decodeSampledBitmap(photoFile, 10,0);
							}
							addImage(photo,photoFile.getAbsolutePath());
					}
}
	/**
	 * Makes sure the app-named folder exists under external storage, using mkdir, which creates
	 * only the last level. It then starts the camera with request code 100, writing to a PNG named
	 * from the current time.
	 */
	public void launchCamera(){
    	Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    	File directory =new File(Environment.getExternalStorageDirectory()
		+"/"+getResources().getString(R.string.app_name));
     	if(!directory.exists()){
      	 directory.mkdir();
     	}
     	Calendar cal = Calendar.getInstance();
     	// Calendar.MONTH is zero-based, so 1 is added; a MONTH value of 0 is written as 1.
     	// Calendar.HOUR is the 12-hour field, so two captures at the same clock reading in the
     	// morning and the afternoon, or two in the same second, get the same file name.
     	String currentDate = cal.get(Calendar.DATE)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR)+" "+cal.get(Calendar.HOUR)+"-"+cal.get(Calendar.MINUTE)+"-"+cal.get(Calendar.SECOND);
     	photoFilePath=String.format(Environment.getExternalStorageDirectory()
        +"/"+getResources().getString(R.string.app_name)+"/"+"%s.png","Other_Driver_Info"+"("+currentDate+")");
     	Uri uri=Uri.fromFile(new File(photoFilePath));
     	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
     	startActivityForResult(cameraIntent,100);
	   }

   /**
    * Identical to launchCamera apart from the request code, so the file name follows the same
    * rules.
    */
   public void launchCameraForReplace(){
	    	Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    	File directory =new File(Environment.getExternalStorageDirectory()
			+"/"+getResources().getString(R.string.app_name));
	     	if(!directory.exists()){
	      	 directory.mkdir();
	     	}
	     	Calendar cal = Calendar.getInstance();
	     	String currentDate = cal.get(Calendar.DATE)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR)+" "+cal.get(Calendar.HOUR)+"-"+cal.get(Calendar.MINUTE)+"-"+cal.get(Calendar.SECOND);
	     	photoFilePath=String.format(Environment.getExternalStorageDirectory()
	        +"/"+getResources().getString(R.string.app_name)+"/"+"%s.png","Other_Driver_Info"+"("+currentDate+")");
	     	Uri uri=Uri.fromFile(new File(photoFilePath));
	     	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
	     	// Request code 300 routes the capture to addImage instead of filling a slot
	     	// directly.
	     	startActivityForResult(cameraIntent,300);
}
	
	/*
	 * save button clicked event
	 */
	private void saveAndContinue() {
		
		// The flag is cleared before the request goes out. A failed save therefore does not
		// restore it.
		hasUnsavedChanges=false;
		 saveAndSubmit( responseHandler);
	}

	/*
	 * Do Photo selection action
	 * 
	 */
	@Override
	public void  onClick(View v) {
		
		// For each photo slot, a null path opens the Gallery/Camera chooser. When both the path
		// and the bitmap are set, the bitmap is reloaded from the path and shown in the replace
		// popup. When the path is set but the bitmap is null, the chooser opens.
		switch (v.getId()) {
			case R.id.other_image1:
				
				pendingImageId = R.id.other_image1;
				pickingImage1 = true;
				pickingImage2 = false;
				pickingImage3 = false;
				if(image6Path == null){
					showPhotoPickerDialog();
				}else{
					// Example: after onCreateView resets the bitmaps, a slot loaded with a path
					// but no bitmap yet opens the chooser rather than the popup.
					if(image6Path!= null && image1Bitmap != null){
						image1Bitmap=loadBitmap(image6Path);
						showImagePopup(image1Bitmap);
					}else{
						if(image1Bitmap == null){
							showPhotoPickerDialog();
						}
					}
				}
				break;

			case R.id.other_image2:
				
				pendingImageId = R.id.other_image2;
				pickingImage1 = false;
				pickingImage2 = true;
				pickingImage3 = false;
				if(image7Path == null){
					showPhotoPickerDialog();
				}else{
					if(image7Path != null && image2Bitmap != null){
						image2Bitmap=loadBitmap(image7Path);
						showImagePopup(image2Bitmap);
					}else{
						if(image2Bitmap == null){
							showPhotoPickerDialog();
						}
					}
				}
				
				break;
				
			case R.id.other_image3:
				
				pendingImageId = R.id.other_image3;
				pickingImage1 = false;
				pickingImage2 = false;
				pickingImage3 = true;
				if(image8Path == null){
					showPhotoPickerDialog();
				}else{
					if(image8Path != null  && image3Bitmap != null){
						image3Bitmap=loadBitmap(image8Path);
						showImagePopup(image3Bitmap);
					}else{
						if(image3Bitmap == null){
							showPhotoPickerDialog();
						}
					}
				}
				break;
				
				
			case R.id.colli_others_saveContinue:

				// Without a network, nothing is saved, not even locally, and a no_internet toast
				// is shown.
				if (DealershipApplication.isNetworkAvailable( appContext )) {

					DealershipApplication.sendEvent("button_click", getResources().getString(R.string.other_driver_screen_btn_clicked));
					saveAndContinue();
					
				} else {
					new CustomToast(appContext,getResources().getString(R.string.no_internet));
				}

				break;

			default:
				break;
		}

	}
	
	/*
	 * Stores the data to the Local Database
	 */
	
 public void saveAndSubmit( final ResponseCallback responseCallback){
	 	
		 // Reloads the database handles and collisionId before every save. It copies the six
		 // fields and three photo paths into a new dataBundle, writes them locally, and only then
		 // sends them to the server.
		 requestJson = new JSONObject();
	
		database = DealershipApplication.getDatabase(appContext);
	    dbHelper = DealershipApplication.getDatabaseHelper(appContext);
	    
	    prefs = appContext.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
	    collisionId = prefs.getInt("collision_id" , 0);
	   
	    dataBundle = new  Bundle();
	    
	    dataBundle.putInt("Id", collisionId);
	    dataBundle.putString("collision_other_drivername", driverNameField.getText().toString());
	    dataBundle.putString("collision_other_driverphone", driverPhoneField.getText().toString());
	    dataBundle.putString("collision_other_driverlic", driverLicField.getText().toString());
	    dataBundle.putString("collision_other_driver_plate_pic", licPlateField.getText().toString());
	    dataBundle.putString("collision_other_driver_insurance_co", insuranceCompField.getText().toString());
	    dataBundle.putString("collision_other_driver_insurance_no_pic", policyField.getText().toString());
	    dataBundle.putString("collision_image6", image6Path);
	    dataBundle.putString("collision_image7", image7Path);
	    dataBundle.putString("collision_image8", image8Path);
	    	
	    cursor = dbHelper.queryCollisionEntries(database, collisionId); 
			
		// A row whose collision_value is set is updated as is. A row with a null collision_value
		// is marked "inserted" and then updated. When no row exists, one is inserted and marked
		// "inserted".
		if ( cursor.moveToNext())
		{
			String value=cursor.getString(cursor.getColumnIndex("collision_value"));
			
			if(value!=null){
				dbHelper.updateCollisionOtherDriver(database, dataBundle,true);
			}else{
				dataBundle.putString("collision_value", "inserted");
				dbHelper.updateCollisionOtherDriver(database, dataBundle,true);
			}
		}else{
			dataBundle.putString("collision_value", "inserted");
			dbHelper.insertCollisionOtherDriver(database, dataBundle,true);
		}
		// The server request is sent after the local write whatever its outcome, so the database
		// already holds the values if the request fails.
		submitOtherDriverInfo (responseCallback);
	    
}

 @Override
 public void onResponse (String result) {
	 
	 // Entry point of ResponseCallback, through which ServerRequestTask delivers the reply text.
	 handleSubmitResponse( result );
 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order of steps matters. appContext must be set before the database and preference
		// reads, imagePaths before loadPictures, and the fields and labels before loadDriverInfo
		// and loadPictures fill them.
		rootView = inflater.inflate(R.layout.other_driverinfo, container, false);
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		clickEventName = getResources().getString(R.string.other_driver_screen_clicked);
		DealershipApplication.setDealerCustomDimension(clickEventName);
		
		appContext = getActivity();
		
		responseHandler = this;
		imagePaths=new ArrayList(Arrays.asList(new String[3]));
		
		exceptionHandler = new CrashLogger( appContext );
		// Installs the CrashLogger as the default handler for uncaught exceptions on every thread
		// of the process, replacing it on each view creation.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		
		// Reset so that onClick treats every slot as having no bitmap until a photo is chosen.
		image1Bitmap=null;
		image2Bitmap=null;
		image3Bitmap=null;

		driverNameField = (EditText) rootView.findViewById(R.id.colli_1_drivername);
		driverPhoneField = (EditText) rootView.findViewById(R.id.colli_1_phno);
		driverPhoneField.setOnTouchListener(new FocusOnTouchListener(this));
		driverLicField = (EditText) rootView.findViewById(R.id.colli_1_driverLic);
		licPlateField = (EditText) rootView.findViewById(R.id.colli_1_Licplate);
		insuranceCompField = (EditText) rootView.findViewById(R.id.colli_1_insuranceComp);
		policyField = (EditText) rootView.findViewById(R.id.colli_1_policy);
		driverNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		driverLicField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		licPlateField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		policyField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		insuranceCompField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		policyField.setOnEditorActionListener(new HideKeyboardOnActionListener(this));
		
		imageView1 = (ImageView) rootView.findViewById(R.id.other_image1);
		imageView2 = (ImageView) rootView.findViewById(R.id.other_image2);
		imageView3 = (ImageView) rootView.findViewById(R.id.other_image3);

		requestJson = new JSONObject();

		database = DealershipApplication.getDatabase( appContext );
		dbHelper = DealershipApplication.getDatabaseHelper( appContext );
		
		prefs = appContext.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		prefsEditor =  prefs.edit();
		userId = prefs.getString("user_id", null);
		
		collisionVehicle = prefs.getString("collision_vehicle", "");
		collisionId = prefs.getInt("collision_id" , 0);
		// Writes the id back unchanged. An absent key is read as 0, and 0 is then stored.
		// collision_address receives collision_vehicle, or "" when that key is absent.
		prefsEditor.putInt("collision_id", collisionId);
		prefsEditor.commit();
		
		prefsEditor.putString("collision_address",""+ collisionVehicle);
		prefsEditor.commit();
		
		label1=(TextView) rootView.findViewById(R.id.first_picture_text);
		label2=(TextView) rootView.findViewById(R.id.second_picture_text);
		label3=(TextView) rootView.findViewById(R.id.third_picture_text);

		loadDriverInfo();
		loadPictures();
		saveButton = (Button) rootView.findViewById(R.id.colli_others_saveContinue);
		
		imageView1.setOnClickListener( this );
		imageView2.setOnClickListener( this );
		imageView3.setOnClickListener( this );
		saveButton.setOnClickListener( this );
		return rootView;
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		// A one-shot refresh. While the flag stored under the screen title is true, it is cleared
		// and the text fields are reloaded from the database.
		if ( DealershipApplication.isFeatureEnabled(getResources().getString(R.string.other_driver_info_title))) {
			
			DealershipApplication.putBooleanPreference(getResources().getString(R.string.other_driver_info_title), false);
			loadDriverInfo();
			
		} 
		prefs = appContext.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		collisionId = prefs.getInt("collision_id" , 0);
		
		// On the first resume the loads from onCreateView run before the watcher is attached, so
		// filling the form does not pass through it.
		driverNameField.addTextChangedListener( textWatcher );
		driverPhoneField.addTextChangedListener( textWatcher );
		driverLicField.addTextChangedListener( textWatcher );
		licPlateField.addTextChangedListener( textWatcher );
		insuranceCompField.addTextChangedListener( textWatcher );
		policyField.addTextChangedListener( textWatcher );
		
		
	}
	
	@Override
	public void onStart() {

	    super.onStart();
	    
	    // Reports a screen view on every start, including returns from the camera or gallery.
	    DealershipApplication.sendScreenView();

	  }
}
