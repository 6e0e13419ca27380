/*
 * Shows the tools menu screen and acts on each icon. The menu opens the calculator, collision
 * info, parking marker, QR scanner and a fuel-price website, and works a camera-flash torch. A
 * SurfaceView's holder callbacks open the back camera when the surface appears and release it when
 * the surface goes. Torch clicks reopen the camera with torch mode and start its preview. Child
 * screens start with request code 111. On return, RESULT_OK closes this screen too, and result
 * code 1 reopens the scanner.
 */
package com.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.CollisionInfo;
import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.obmeren.CaptureActivity;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ErrorDialogHelper;

import java.io.IOException;

/**
 * One instance serves as the click listener for every icon and button, and as the preview
 * surface's callback.
 */
public class Tools extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Static, so the torch state outlives this instance and is shared with any later one.
     */
    private static boolean flashOn = false;
    /**
     * Holds the open camera, or null. releaseCamera always nulls it, and the torch code tests for
     * null.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Filled by openCamera from the camera it just opened. The torch branch writes flash mode back
     * through it.
     */
    private Camera.Parameters cameraParameters = null;
    private ImageView calculatorIcon, collisionIcon, parkingMarkerIcon, qrScannerIcon, gasBuddyIcon, flashlightsOnIcon, flashlightsOffIcon;
    private Button backButton,homeButton;
    private String screenName;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private DealerDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Package-private because ProfileDialogListener reads both this and userId after the collision
     * click sets them.
     */
    Cursor vehicleCursor;
    String userId;
    private Context context;
    private CrashLogger exceptionHandler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools);

        surfaceView = (SurfaceView) findViewById(R.id.PREVIEW);
        // Registering the callback makes surfaceCreated open the camera once the preview surface
        // exists.
        surfaceView.getHolder().addCallback(this);

        screenName = getResources().getString(R.string.tools_screen_clicked);
        DealershipApplication.setDealerCustomDimension(screenName);
        backButton = (Button) findViewById(R.id.back);
        homeButton= (Button) findViewById(R.id.home);
        homeButton.setVisibility(View.VISIBLE);
        headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
        headerLayout.setBackgroundResource(R.drawable.top_bg_tools);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.tools));
        context = this;

        exceptionHandler = new CrashLogger(this);
        // This replaces the handler for the whole process, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        database = DealershipApplication.getDatabase(context);
        dbHelper = DealershipApplication.getDatabaseHelper(context);
        // This initial query is replaced by a fresh one on each collision click.
        vehicleCursor = dbHelper.queryVehicles(database);

        collisionIcon = (ImageView) findViewById(R.id.collision_icon);
        flashlightsOnIcon = (ImageView) findViewById(R.id.flashlights_on);
        flashlightsOffIcon = (ImageView) findViewById(R.id.flashlights_off);
        // The screen starts showing the torch as off.
        flashlightsOffIcon.setVisibility(View.VISIBLE);
        flashlightsOnIcon.setVisibility(View.GONE);
        calculatorIcon = (ImageView) findViewById(R.id.calculator);
        parkingMarkerIcon = (ImageView) findViewById(R.id.parking_marker);
        qrScannerIcon = (ImageView) findViewById(R.id.qr_scanner_icon); /*-- QR Scanner Icon --*/
        gasBuddyIcon = (ImageView) findViewById(R.id.gasbuddy);

        flashlightsOnIcon.setOnClickListener(this);
        collisionIcon.setOnClickListener(this);
        flashlightsOffIcon.setOnClickListener(this);
        flashlightsOnIcon.setOnClickListener(this);
        calculatorIcon.setOnClickListener(this);
        qrScannerIcon.setOnClickListener(this);
        parkingMarkerIcon.setOnClickListener(this);
        gasBuddyIcon.setOnClickListener(this);
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DealershipApplication.sendScreenView();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_scanner_icon:
                DealershipApplication.setDealerCustomDimension(getResources().getString(R.string.qrscanner_menu_clicked));
                openQrScanner();
                break;
            case R.id.back:
                DealershipApplication.sendEvent("Back Pressed", this.getResources().getString(R.string.back_clicked));
            	onBackPressed();
                break;
            case R.id.home:
            	DealershipApplication.sendEvent("Home Pressed", this.getResources().getString(R.string.home_clicked));
            	onBackPressed();
            	break;
            // Tapping the visible on icon turns the torch off. The preview is stopped before
            // release, and releasing the camera ends torch mode.
            case R.id.flashlights_on:
                DealershipApplication.sendEvent("Flash On", this.getResources().getString(R.string.flashon_clicked));
                flashOn = false;
                if (camera != null) {
                    camera.stopPreview();
                    releaseCamera();
                }
                flashlightsOnIcon.setVisibility(View.GONE);
                flashlightsOffIcon.setVisibility(View.VISIBLE);

                break;
            case R.id.flashlights_off:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

                    DealershipApplication.sendEvent("Flash Off", this.getResources().getString(R.string.flashoff_clicked));
                    flashOn = true;
                    flashlightsOffIcon.setVisibility(View.GONE);
                    flashlightsOnIcon.setVisibility(View.VISIBLE);
                    // Any camera held from surfaceCreated is released first, so openCamera can
                    // open it again and refill cameraParameters.
                    releaseCamera();
                    openCamera();
                    // the camera may not have opened (no back camera or camera busy): the torch stays off
                    if (camera == null) {
                        flashOn = false;
                        flashlightsOnIcon.setVisibility(View.GONE);
                        flashlightsOffIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                    // This uses the parameters just read in openCamera. The preview then runs on
                    // the holder set there.
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParameters);
                    camera.startPreview();
                } else {
                    new CustomToast(this, getResources().getString(R.string.flash_light_not_available));
                }
                break;

            case R.id.collision_icon:
                // The preferences and vehicle table are read again on every click, so a profile or
                // vehicle added on another screen is seen. The results go into the fields
                // ProfileDialogListener reads.
                SharedPreferences prefs = getSharedPreferences("com.dealership", MODE_PRIVATE);
                userId = prefs.getString("user_id", null);
                vehicleCursor = dbHelper.queryVehicles(database);
                if (userId == null) {
                    showProfileDialog(getResources().getString(R.string.dont_user_profile));
                } else if (vehicleCursor.getCount() == 0) {
                    showProfileDialog(getResources().getString(R.string.dont_vehicle_profile));
                } else {
                    DealershipApplication.sendEvent("Collision Menu Clicked", getResources().getString(R.string.collistion_menu_clicked));
                    Intent collisionIntent = new Intent(getBaseContext(), CollisionInfo.class);
                    startActivityForResult(collisionIntent, 111);
                }
                break;
            case R.id.calculator:
                DealershipApplication.sendEvent("Calculator Clicked", getResources().getString(R.string.calculate));
                Intent calculatorIntent = new Intent(Tools.this, ToolsCalculator.class);
                startActivityForResult(calculatorIntent, 111);
                break;
            case R.id.parking_marker:
                if (DealershipApplication.isNetworkAvailable(this)) {
                    DealershipApplication.sendEvent("Parking Marker Clicked", getResources().getString(R.string.parking_marker_menu_clicked));
                    // The torch camera is released before the map screen opens; flashOn and the on
                    // icon are left as they are.
                    if (flashOn) {
                        flashlightsOffIcon.setVisibility(View.VISIBLE);
                        if (camera != null) {
                            camera.stopPreview();
                            releaseCamera();
                        }
                    }
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // Both Google Play checks must pass before GPS is checked. With Play ready but
                    // GPS off, the user is offered the location settings instead.
                    if (DealershipApplication.isGooglePlayInstalled(this) && DealershipApplication.isGooglePlayServicesAvailable(this)) {
                        if (isGpsEnabled) {
                            Intent parkingIntent = new Intent(this, ParkingMarker.class);
                            startActivityForResult(parkingIntent, 111);
                        } else {
                            showGpsDialog();
                        }
                    } else {
                        new ErrorDialogHelper().showAlert(this, getResources().getString(R.string.google_play_error), getResources().getString(R.string.google_play_error_two));
                    }
                } else {
                    new CustomToast(getBaseContext(), getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.gasbuddy:
                if (DealershipApplication.isNetworkAvailable(this)) {
                    DealershipApplication.sendEvent("Gas Buddy Clicked", getResources().getString(R.string.gasbuddy_menu_clicked));
                    // The site address comes from a string resource and opens as an ACTION_VIEW
                    // intent.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.gasbuddy_website))), 111);
                } else {
                    new CustomToast(getBaseContext(), getResources().getString(R.string.no_internet));
                }
                break;
        }
    }

    private void showProfileDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.welcome));
        // Not cancelable, so the prompt ends only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.create_now), new ProfileDialogListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DismissAlertListener(this));

        AlertDialog profileDialog = builder.create();
        profileDialog.show();
    }

    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.gps_disabled)).setMessage(getResources().getString(R.string.gps_alert)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.enable_gps), new LocationSettingsListener(this));

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DismissDialogListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The message view can only be looked up after show(), because the dialog's content is
        // created then.
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Safe to call when no camera is open. Nulling the field makes later null checks skip a
     * released camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    // QR Scanner Function

    private void openQrScanner() {
        try {
            DealershipApplication.sendEvent("QR Scanner clicked", getResources().getString(R.string.qrscanner_menu_clicked));
            // A lit torch is switched off and its camera freed before the scanner activity starts.
            if (flashOn) {
                flashOn = false;
                flashlightsOffIcon.setVisibility(View.VISIBLE);
                if (camera != null) {
                    camera.stopPreview();
                    releaseCamera();
                }
            }

            Intent scanIntent = new Intent(getBaseContext(), CaptureActivity.class);
            startActivityForResult(scanIntent, 111);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the first back camera, attaches the current holder and caches its parameters. Errors
     * are printed; callers check camera for null.
     */
    public void openCamera() {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            cameraParameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // You can do anything here related to changes in the preview
    }

    /**
     * Clears the screen dimension set in onCreate before leaving. onDestroy does the same if the
     * activity ends another way.
     */
    public void onBackPressed() {
        DealershipApplication.clearDealerCustomDimension();
        super.onBackPressed();
    }

    protected void onDestroy() {
        DealershipApplication.clearDealerCustomDimension();
        super.onDestroy();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so openCamera, here and in the torch branch, attaches the preview to
        // this surface.
        this.surfaceHolder = holder;
        openCamera();
        // the camera may not have opened (no back camera or camera busy)
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview is stopped before the holder is dropped and the camera released.
            camera.stopPreview();
        }
        surfaceHolder = null;
        releaseCamera();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, the calculator's home button sets RESULT_OK, so this screen also finishes.
        // Its back button sets RESULT_CANCELED, and the menu stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            finish();
        } else if (resultCode == 1 && requestCode == 111) {
            openQrScanner();
        }
    }

    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen. With flashOn set, only the icon visibility changes;
        // the camera is not reopened here.
        if (flashOn) {
            flashlightsOffIcon.setVisibility(View.VISIBLE);
            flashlightsOnIcon.setVisibility(View.GONE);
        }

    }
}
