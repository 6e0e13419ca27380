package com.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.JsonCallback;
import com.zalvorio.util.JsonFetcher;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class displays the Google map view.
 * 
 */
public class MapScreen extends FragmentActivity implements View.OnClickListener, JsonCallback ,GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,LocationListener,GoogleMap.OnMapClickListener {

//Google map
private GoogleMap map;
//Position of camera
private CameraPosition cameraPosition;

//latitude
private double latitude;
//longitude
private double longitude;
//Address
private String address="";

//Context
private Context context;
//Exception handler
private CrashLogger exceptionHandler;
//Header title
private TextView titleView;
//Back button
private Button backButton;
//Mark button
private Button markButton;
//Loading screen
private RelativeLayout loadingView;
//Location Request
private LocationRequest locationRequest;
//Location Client
private LocationClient locationClient;
//Recent Location
private Location lastLocation;
/**
 * Never reassigned in this class, so onCreate always passes 0 as both the interval and the fastest
 * interval to the location request.
 */
private int interval=0;
private int fastestInterval=0;
private String screenTitle="";

/**
 * This method is used to write the log messages
 * into the log text file, in the app's private storage
 * (the messages hold the user's locations)
 */
private void logToFile(String message){
	// Appends one line per call to <app files>/log/MarkingLocation.txt. Any failure, including a
	// null context, is printed and dropped, so logging never interrupts the map flow.
	try {
		String currentDateTime = DateFormat.getDateTimeInstance().format(new Date());
		File logDir  = new File(context.getFilesDir(), "log");
		if(!logDir.exists()){
			logDir.mkdirs();
		}
		File logFile = new File(logDir, "MarkingLocation.txt");
		BufferedWriter writer = new BufferedWriter(new FileWriter(logFile,true));
		// The message follows the timestamp with no separator, e.g. "Marking Location Log
		// at::<date>Inside Trying to get User Location::".
		writer.append("Marking Location Log at::"+currentDateTime + message);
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
 * This method is used to plot user location in Map
 */
private void updateMapToUserLocation() {
	try{
		LatLng userLocation=getUserLocation();
		if(userLocation!=null){
			// Clearing removes every marker, including one placed by a map tap, so only the user's
			// position stays marked.
			map.clear();
			cameraPosition = new CameraPosition.Builder().target(userLocation).zoom(14.2f).bearing(360).tilt(15.0f).build();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			map.addMarker(new MarkerOptions().position(userLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red)));
			// These are the values the mark button sends. They change only when a location was
			// found, so a failed lookup keeps the previous values, which are 0.0 before any fix.
			latitude=userLocation.latitude;
			longitude=userLocation.longitude;
		}
		else{
			logToFile("Inside Could not Get Location::");
		}
	}catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * This method is used to get user current location
 */
private LatLng getUserLocation(){
	LatLng userLocation = null;
	try{
		logToFile("Inside Trying to get User Location::");
		// The map's own fix is preferred and lastLocation from onLocationChanged is the fallback.
		// Returns null when neither exists; exceptions are logged and also give null.
		Location myLocation = map.getMyLocation();
		if(myLocation!=null){
			logToFile("Inside we got User Location::from Default Google Map::");
			userLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
		}
		else if(lastLocation!=null){
			logToFile("Inside we got User Location::from Location Class::");
			userLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		}
		else{
			logToFile("Inside we could not get User Location::");
		}
	}catch (Exception e) {
		e.printStackTrace();
		logToFile("Getting Exception at Get User Present Location::"+e.getMessage());
	}
	return userLocation;
}

@Override
public void onLocationChanged(Location location) {
	// Only the first non-null fix is acted on, because stopLocationUpdates runs right after. The
	// map is updated first so lastLocation is already set as the fallback. The loading view stays
	// visible until a fix arrives.
	if(location!=null){
		logToFile("Map Screen : ON Location Changed::"+"Location Points:::::::::" + location.getLatitude()+" : "+location.getLongitude());
		lastLocation = location;
		updateMapToUserLocation();
		stopLocationUpdates();
		if(loadingView!=null){
			loadingView.setVisibility(View.INVISIBLE);
		}
	}
}

@Override
public void onConnected(Bundle connectionHint) {
	logToFile("Map Screen : Location Service Connected:::");
	// Updates are requested only after the client reports a connection. Each fix reaches
	// onLocationChanged on this activity.
	locationClient.requestLocationUpdates(locationRequest, this);
}

@Override
public void onConnectionFailed(ConnectionResult result) {
	if (result.hasResolution()) {
		try {
			// 20000 is the request code for the resolution flow's result.
			result.startResolutionForResult(this, 20000);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}
}

/**
 * Moves the marker to the point selected on the map
 */
@Override
public void onMapClick(LatLng point) {
	// Overwrites the coordinates so the mark button reports this point instead of the device
	// position. Clearing first keeps a single marker on the map.
	if(point!=null){
		try{
			latitude=point.latitude;
			longitude=point.longitude;
			//Clear map
			map.clear();
			//Plot marker at selected position
			map.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red)));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}

@Override
public void onResults(JSONArray results) {
	try{
		if(results!=null){
			// Only the first result's formatted_address is used. An empty array throws here; the
			// exception is caught and the address is left empty.
			JSONObject jsonObj = results.getJSONObject(0);
			if(jsonObj.has("formatted_address")) {
				address=jsonObj.getString("formatted_address");
			}	
			else{
				address="";
			}
		}
		else{
			address="";
		}
	}catch (Exception e) {
		address="";
		e.printStackTrace();
	}
	//Create intent
	Intent intent =new Intent();
	// The result is sent whether or not an address was found, so the caller always gets
	// coordinates, with an address that may be empty.
	intent.putExtra("latitude", latitude);
	intent.putExtra("longitude", longitude);
	intent.putExtra("address", address);
	//Set response and finish current class
	setResult(RESULT_OK, intent);
	finish();
}

@Override
public void onDisconnected() {
	logToFile("Map Screen : Location Service Dis Connected:::");
	stopLocationUpdates();
}

/**
 * This method is used to stop location updates
 * after getting user position.
 */
public void stopLocationUpdates(){
	try{
		logToFile("Map Screen : Stoping GPS:::");
		if(locationClient!=null){
			// The client is disconnected, which also ends a connection still being made, and both
			// references are nulled either way, so later calls from back, onDisconnected or
			// onDestroy only write log lines.
			if(locationClient.isConnected()){
				logToFile("Map Screen : Removing Updates:::");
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
			logToFile("Map Screen : Removing Request:::");
			locationRequest=null;
		}
	} catch(Exception e){
		e.printStackTrace();
	}
}

@Override
public void onBackPressed() {
	DealershipApplication.clearDealerCustomDimension();
	logToFile("Map Screen : On Back::");
	//Stop location updates
	stopLocationUpdates();
	super.onBackPressed();
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.mapback:
		DealershipApplication.sendEvent("button_click",getResources().getString(R.string.back_clicked));
		//Stop location updates
		stopLocationUpdates();
		//Set response and finish current class
		setResult(RESULT_CANCELED);
		finish();
		break;
	case R.id.marklocator:
		DealershipApplication.sendEvent("button_click",getResources().getString(R.string.save_clicked));
		//Build the URL
		String url=context.getResources().getString(R.string.location_address)+latitude+","+longitude+"&sensor=false";
		//Fetch JSON data
		new JsonFetcher(this, this, url,"results",true);
		break;
	default:
		break;
	}	
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	//Set layout
	setContentView(R.layout.mapview);
	screenTitle=getResources().getString(R.string.mark_location_screen);
	//Track screen
	DealershipApplication.setDealerCustomDimension(screenTitle);
	//Get map view
	map=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.sheltersview)).getMap();
	//Enable map features
	map.setMyLocationEnabled(true);
	//Enable UI settings
	map.getUiSettings().setMyLocationButtonEnabled(true);
	map.getUiSettings().setCompassEnabled(true);
	map.getUiSettings().setZoomControlsEnabled(true);
	//Register map listener
	map.setOnMapClickListener(this);
	//Get context
	context=this;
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
	//Loading Layer
	loadingView = (RelativeLayout)findViewById(R.id.loading);
	//Show the loading view
	loadingView.setVisibility(View.VISIBLE);
	//Header title
	titleView=(TextView)findViewById(R.id.mapviewtitle);
	titleView.setText(getResources().getString(R.string.location));
	//Mark button
	markButton=(Button)findViewById(R.id.marklocator);
	markButton.setTextColor(Color.WHITE);
	//Back button
	backButton=(Button)findViewById(R.id.mapback);
	//Make button visible
	backButton.setVisibility(View.VISIBLE);
	//Register callbacks
	backButton.setOnClickListener(this);
	markButton.setOnClickListener(this);
	//Create new Crash Logger
	exceptionHandler = new CrashLogger(context);
	//Register the Crash Logger
	Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	logToFile("Map Screen : Starting:");
}

@Override
protected void onDestroy() {
	DealershipApplication.clearDealerCustomDimension();
	logToFile("Map Screen : On Destroy::");
	//Stop location updates
	stopLocationUpdates();
	super.onDestroy();
}


@Override
protected void onStart() {
	super.onStart();
	DealershipApplication.sendScreenView();
}

}
