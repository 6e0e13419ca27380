/*
 * Saves where the user parked, shows it as a car marker, and opens driving directions to it in
 * MyWebView. onCreate hides the park and direction buttons and starts a high-accuracy location
 * request. The first fix, in onLocationChanged, runs restoreParkingState, stops updates and hides
 * the loading layer. The park button's text doubles as the toggle state. The parked spot is kept
 * in SharedPreferences under three keys: a status flag and the two coordinates stored as strings.
 * The user's position comes from the map's my-location layer first and otherwise from the last fix
 * received.
 */
package com.tools;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CustomToast;
import com.zalvorio.util.CrashLogger;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class ParkingMarker extends FragmentActivity implements View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,LocationListener {	

//Park button
private Button parkButton;
//Direction button
private Button directionButton;
//Home button
private Button homeButton;
//Back button
private Button backButton;
//Header layout
private RelativeLayout headerLayout;
//Google map
private GoogleMap map;
//Position of camera
private CameraPosition cameraPosition;
//Latitude
private double parkedLatitude;
//Longitude
private double parkedLongitude;
//Lat Long
private LatLng parkedLatLng;
//Title
private TextView titleView;
//Location Request
private LocationRequest locationRequest;
//Location Client
private LocationClient locationClient;
//Recent Location
private Location lastLocation;
//Exception handler
private CrashLogger exceptionHandler;
/**
 * A zero interval and zero fastest interval ask for fixes as often as possible. Only the first fix
 * is used, because updates stop as soon as it arrives.
 */
int interval=0;
int fastestInterval=0;
//Shared preferences
private SharedPreferences prefs;
/**
 * Created once in onCreate and reused for every write, both in saveParkedLocation and in the clear
 * branch of onClick.
 */
private SharedPreferences.Editor prefsEditor;
/**
 * Coordinates are written with ""+double, for example 48.1 becomes "48.1", and read back with
 * Double.parseDouble.
 */
private final String latitudeKey="latitude",longitudeKey="longitude",parkingStatusKey="parkingStatus";
//Loading screen
private RelativeLayout loadingView;

/**
 * This method is used to update the SharedPreferences with the app state
 */
private void saveParkedLocation(double latitude, double longitude){
	// commit() writes synchronously, so restoreParkingState on a later launch and the direction
	// button see the new spot immediately.
	prefsEditor.putBoolean(parkingStatusKey, true);
	prefsEditor.putString(latitudeKey, ""+latitude);
	prefsEditor.putString(longitudeKey, ""+longitude);
	prefsEditor.commit();
}
private String screenTitle="";

/**
 * This method is used to write the log messages
 * into the log text file, in the app's private storage
 * (the messages hold the user's locations)
 */
private void logToFile(String message){
	// Appends one timestamped line per call to files/log/ParkingMarker.txt and creates the
	// directory on first use. Any failure is printed and dropped, so a logging error never stops
	// the parking flow.
	try {
		String currentDateTime = DateFormat.getDateTimeInstance().format(new Date());
		File logDir  = new File(getFilesDir(), "log");
		if(!logDir.exists()){
			logDir.mkdirs();
		}
		File logFile = new File(logDir, "ParkingMarker.txt");
		BufferedWriter writer = new BufferedWriter(new FileWriter(logFile,true));
		writer.append("Parking Marker Log at:"+currentDateTime + message);
		writer.newLine();
		writer.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * This method is used to restore saved states from SharedPreferences
 */
private void restoreParkingState(){
	// Both buttons are revealed only here, after the first fix; the not-parked branch hides the
	// direction button again.
	parkButton.setVisibility(View.VISIBLE);
	directionButton.setVisibility(View.VISIBLE);
	// A missing coordinate defaults to "0.00". For a saved "48.1" and "11.6", the car marker goes
	// there and the camera moves to it at zoom 13.2. If either coordinate is exactly zero, nothing
	// is plotted, but the button still reads Clear.
	if(prefs.getBoolean(parkingStatusKey, false)){
		parkedLatitude=Double.parseDouble(prefs.getString(latitudeKey, "0.00"));
		parkedLongitude=Double.parseDouble(prefs.getString(longitudeKey, "0.00"));
		//If Any GPS position is there
		if(parkedLatitude!=0.00 && parkedLongitude!=0.00){
			//Create lat lng and plot the car
			parkedLatLng = new LatLng(parkedLatitude, parkedLongitude);
			cameraPosition = new CameraPosition.Builder().target(parkedLatLng).zoom(13.2f).bearing(360).tilt(15.0f).build();
			//Set marker for parked location
			map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).position(parkedLatLng));
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			logToFile("Successfully Plotted already Parked Location::"+"at::"+parkedLatitude+","+parkedLongitude);
		}
		parkButton.setText(getResources().getString(R.string.clear));
		directionButton.setVisibility(View.VISIBLE);
	}
	else{
		parkButton.setText(getResources().getString(R.string.park_here));
		//Hide Get direction button
		directionButton.setVisibility(View.INVISIBLE);
		// With no parked spot, the camera is centered on the user without a marker. If no position
		// is known yet, the camera is left as it is.
		LatLng userLocation=getUserLocation();
		if(userLocation!=null){
			cameraPosition = new CameraPosition.Builder().target(userLocation).zoom(13.2f).bearing(360).tilt(15.0f).build();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			logToFile("Successfully zoomed to Location::"+"at::"+userLocation.latitude+","+userLocation.longitude);
		}
	}

}

/**
 * This method is used to get user current location
 */
private LatLng getUserLocation(){
	// Returns null when neither source has a position, so every caller checks for null. The map
	// layer only reports a position because onCreate calls setMyLocationEnabled(true).
	LatLng userLocation = null;
	logToFile("Inside Trying to get User Location::");
	Location myLocation = map.getMyLocation();
	if(myLocation!=null){
		logToFile("Inside we got User Location::from Default Google Map::");
		userLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
	}
	else if(lastLocation!=null){
		logToFile("Inside we got User Location::from Location Class::");
		userLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
	}
	return userLocation;
}

@Override
public void onLocationChanged(Location location) {
	// The first fix drives the screen's setup. If no fix ever arrives, the buttons stay hidden and
	// the loading layer stays visible.
	if(location!=null){
		logToFile("Parking Screen : ON Location Changed::"+"Location Points:::::::::" + location.getLatitude()+" : "+location.getLongitude());
		lastLocation = location;
		restoreParkingState();
		stopLocationUpdates();
		if(loadingView!=null){
			loadingView.setVisibility(View.INVISIBLE);
		}
	}
}

@Override
public void onConnected(Bundle connectionHint) {
	logToFile("Parking Screen : Location Service Connected:::");
	// Registers this activity as the listener, using the request built in onCreate; the first fix
	// then lands in onLocationChanged.
	locationClient.requestLocationUpdates(locationRequest, this);
}

@Override
public void onConnectionFailed(ConnectionResult result) {
	// Only a failure that offers a resolution starts one, with request code 20000, which
	// onActivityResult does not check. Any other failure leaves the loading layer showing.
	if (result.hasResolution()) {
		try {
			result.startResolutionForResult(this, 20000);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}
}

@Override
public void onDisconnected() {
	logToFile("Parking Marker : Location Service Dis Connected:::");
	stopLocationUpdates();
}

/**
 * This method is used to stop location updates
 * after getting user position.
 */
public void stopLocationUpdates(){
	// Can be called any number of times: once both references are null, later calls only log.
	// Back, home, the direction result, disconnect and onDestroy all reach it.
	try{
		logToFile("Parking Screen : Stoping GPS:::");
		if(locationClient!=null){
			// Disconnecting also ends a connection still being made, so no onConnected comes for a
			// dropped client.
			if(locationClient.isConnected()){
				logToFile("Parking Screen : Removing Updates:::");
				locationClient.removeLocationUpdates(this);
				locationClient.disconnect();
				locationClient=null;
			}
			else{
				locationClient.disconnect();
				locationClient=null;
			}
		}
		if(locationRequest!=null){
			logToFile("Parking Screen : Removing Request:::");
			locationRequest=null;
		}
	} catch(Exception e){
		e.printStackTrace();
	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// 111 is the request code used to open directions. MyWebView's home button returns RESULT_OK,
	// so this screen closes too and passes RESULT_OK on. A back press in the web view returns
	// RESULT_CANCELED and keeps this screen open.
	if(requestCode==111 && resultCode==RESULT_OK){
		setResult(RESULT_OK);
		finish();
	}
}

@Override
public void onBackPressed() {
	// Stops updates before the default back handling finishes the activity.
	stopLocationUpdates();
	DealershipApplication.clearDealerCustomDimension();
	super.onBackPressed();
}


@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.home:
		DealershipApplication.sendEvent("button_click",getResources().getString(R.string.home_clicked));
		stopLocationUpdates();
		setResult(RESULT_OK);
		finish();
		break;
	// onBackPressed stops updates again, but the client is already null by then, so the second
	// call only logs.
	case R.id.back:
		DealershipApplication.sendEvent("button_click",getResources().getString(R.string.back_clicked));
		stopLocationUpdates();
		setResult(RESULT_CANCELED);
		onBackPressed();
		break;
	// The button text acts as the toggle. If it matches park_here, ignoring case, this tap parks;
	// any other text, namely Clear, means this tap clears.
	case R.id.park_here:
		//If the text is Park Here
		//Then user clicked on Park Here button
		if(parkButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.park_here))){
			DealershipApplication.sendEvent("Park Here Clicked",getResources().getString(R.string.park_here_clicked));
			//If Google map gives Location
			if(map.getMyLocation()!=null){
				//Create marker
				map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).position(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())));
				cameraPosition = new CameraPosition.Builder().target(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())).zoom(13.2f).bearing(360).tilt(15.0f).build();
				map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				parkButton.setText(getResources().getString(R.string.clear));
				directionButton.setVisibility(View.VISIBLE);
				logToFile("Successfully Parked from default Map Location after clicking park here button::"+"at::"+map.getMyLocation().getLatitude()+","+map.getMyLocation().getLongitude());
				//Save Location with shared preferences
				saveParkedLocation(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
			}
			//If location class gives the Location
			else if(lastLocation!=null){
				DealershipApplication.sendEvent("Cleared Parking Marker",getResources().getString(R.string.clear_clicked));
				//Create marker
				map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
				cameraPosition = new CameraPosition.Builder().target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).zoom(13.2f).bearing(360).tilt(15.0f).build();
				map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				parkButton.setText(getResources().getString(R.string.clear));
				directionButton.setVisibility(View.VISIBLE);
				logToFile("Successfully Parked from Location Class after clicking park here button::"+"at::"+lastLocation.getLatitude()+","+lastLocation.getLongitude());
				//Save Location with shared preferences
				saveParkedLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
			}
			//Could not get location
			else{
				// With no position from either source nothing changes, and the button keeps
				// reading Park Here.
				logToFile("Could not Get GPS Location:::");
			}
		}
		else{
			// Removes the car marker. It then resets the flag to false and both coordinates to
			// "0.0", so restoreParkingState and the direction button both find no parked spot.
			map.clear();
			parkButton.setText(getResources().getString(R.string.park_here));
			//Hide Get direction button
			directionButton.setVisibility(View.INVISIBLE);
			//Remove location preference
			prefsEditor.putBoolean(parkingStatusKey, false);
			prefsEditor.putString(latitudeKey, "0.0");
			prefsEditor.putString(longitudeKey, "0.0");
			prefsEditor.commit();
		}
		break;
	case R.id.direction:
	// Without a network, only a no_internet message is shown. With a network, nothing happens when
	// either the user's position or the saved spot is unknown.
	if(DealershipApplication.isNetworkAvailable(this)){
		//Track event
		DealershipApplication.sendEvent("Direction Clicked",getResources().getString(R.string.direction_clicked));
		//Get user current location
		LatLng userLocation=getUserLocation();
		//Retrieve saved location
		if(prefs!=null){
			// Reads the spot from SharedPreferences rather than from parkedLatitude and
			// parkedLongitude, which only restoreParkingState sets. This way a spot saved during
			// this visit is also used.
			LatLng previousLatLng = new LatLng(Double.parseDouble(prefs.getString(latitudeKey, "0.00")), Double.parseDouble(prefs.getString(longitudeKey, "0.00")));
			if(userLocation!=null && previousLatLng!=null){
				//Check if a parked location is saved
				if(previousLatLng.latitude!=0.00&&previousLatLng.longitude!=0.00){
					Intent websiteIntent =new Intent(ParkingMarker.this,MyWebView.class);
					websiteIntent.putExtra("title",getResources().getString(R.string.direction));
					websiteIntent.putExtra("from", "parking_marker");
					// For a user at 40.0,-74.0 and a car at 40.1,-74.1, the address ends in
					// saddr=40.0,-74.0&daddr=40.1,-74.1&mode=driving.
					websiteIntent.putExtra("website", "http://maps.google.com/maps?saddr="+userLocation.latitude+","+ userLocation.longitude+"&daddr="+ previousLatLng.latitude +","+ previousLatLng.longitude+"&mode=driving");
					// The result comes back to onActivityResult under this same code, 111.
					startActivityForResult(websiteIntent, 111);
				}
			}
		}
	}
	else{
		new CustomToast(this, getResources().getString(R.string.no_internet));
	}

	break;
	}
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	//Set layout
	setContentView(R.layout.parkingmarker);
	// The title is set as the analytics custom dimension; onBackPressed and onDestroy clear it.
	screenTitle=getResources().getString(R.string.parking_marker_screen);
	DealershipApplication.setDealerCustomDimension(screenTitle);
	parkButton=(Button)findViewById(R.id.park_here);
	parkButton.setOnClickListener(this);
	directionButton=(Button)findViewById(R.id.direction);
	directionButton.setOnClickListener(this);
	backButton=(Button)findViewById(R.id.back);
	backButton.setOnClickListener(this);
	homeButton=(Button)findViewById(R.id.home);
	homeButton.setOnClickListener(this);
	backButton.setVisibility(View.VISIBLE);
	homeButton.setVisibility(View.VISIBLE);
	//Loading Layer
	loadingView = (RelativeLayout)findViewById(R.id.loading);
	//Show the loading view
	loadingView.setVisibility(View.VISIBLE);
	//Header layout
	headerLayout=(RelativeLayout)findViewById(R.id.mainheader);
	//Change background of header layout
	headerLayout.setBackgroundResource(R.drawable.top_bg_parking);	
	//Initialize location request object
	locationRequest = LocationRequest.create();
	//Interval between GPS updates
	locationRequest.setInterval(interval);
	//Priority
	locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	locationRequest.setFastestInterval(fastestInterval);
	//Initialize location client
	locationClient = new LocationClient(this, this,this);
	//Connect location client
	locationClient.connect();
	//Retrieve Stored Shared Preferences
	prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	// The preferences file is named after the package and opened in private mode, and a single
	// editor is kept for every write.
	prefsEditor=prefs.edit();
	//Create new Crash Logger
	exceptionHandler = new CrashLogger(this);
	//Register the Crash Logger
	Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	//Get map view
	map=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.parkingmarker)).getMap();
	// Without this, map.getMyLocation() would give no position, and getUserLocation would rely
	// only on the fix from the location client.
	map.setMyLocationEnabled(true);
	// Both buttons stay hidden until restoreParkingState runs on the first fix, so neither can be
	// tapped before a position or the saved state is known.
	parkButton.setVisibility(View.INVISIBLE);
	directionButton.setVisibility(View.INVISIBLE);
	titleView=(TextView)findViewById(R.id.title);
	titleView.setText(getResources().getString(R.string.parkingmarker));
}

@Override
protected void onDestroy() {
	//Stop location updates
	stopLocationUpdates();
	// The analytics dimension is cleared after updates are stopped.
	DealershipApplication.clearDealerCustomDimension();
	super.onDestroy();
}

@Override
protected void onStart() {
	super.onStart();
	// A screen view is sent each time the activity becomes visible, including on return from
	// directions.
	DealershipApplication.sendScreenView();
}
}
