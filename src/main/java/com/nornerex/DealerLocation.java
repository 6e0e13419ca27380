/*
 * Shows a dealer's position on a map from the caller's extras and, when the marker's info window
 * is tapped, opens a driving-directions page from the user to the dealer. In onCreate a
 * LocationClient connects, onConnected asks for updates, and the first fix in onLocationChanged is
 * kept in userLocation before stopLocationUpdates tears the client down. A tap runs
 * fetchUserLocation, which prefers the map's own location over userLocation and sends the
 * coordinates to JsonFetcher with this activity as the JsonCallback. onResults then takes the
 * first formatted_address and passes it to openDirections, which starts MyWebView with request
 * code 111. onActivityResult turns an OK result from MyWebView into an OK result for this screen.
 */
package com.nornerex;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tools.MyWebView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerLocation extends FragmentActivity 
implements View.OnClickListener,
JsonCallback,
GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnInfoWindowClickListener{
	private Intent intent;
	private DealershipApplication app;
	private String screenName;
	private Button backButton,homeButton;
	private RelativeLayout headerLayout;
	private TextView titleView;
	private String dealerName,dealerAddress;
	private GoogleMap map;
	private LatLng dealerLatLng;
	private String directionsUrl;
	private CrashLogger exceptionHandler;
	private LocationClient locationClient;
	/**
	 * Last fix stored by onLocationChanged; fetchUserLocation uses it only when the map's own
	 * my-location value is null.
	 */
	private Location userLocation;
	private LocationRequest locationRequest;
	/**
	 * Zero is used for both the interval and the fastest interval so a fix arrives as soon as
	 * possible; onLocationChanged stops updates after the first one anyway.
	 */
	private int interval = 0;
	private int fastestInterval = 0;
	/**
	 * Reset to "" on every failed lookup, so openDirections builds a destination-only URL.
	 */
	private String formattedAddress = "";
	/* Appends a line to the location log file in the app's private storage (it holds the user's locations) */
	private void logToFile(String logStr) 
	{
		try {
			DateFormat df = DateFormat
					.getDateTimeInstance();
			String current = df.format(new Date());

			// The log folder is created on first use.
			File dir =
					new File(getFilesDir(), "log");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File logFile = new File(dir, "DealerLocation.txt");
			BufferedWriter writer;

			// The second argument opens the file in append mode, so each call adds a line instead
			// of overwriting earlier entries.
			writer = new BufferedWriter(new FileWriter(logFile, true));
			writer.append("Marking Location Log at::" +current+ logStr);
			writer.newLine();
			writer.close();
		} catch (IOException e) {

			// Logging errors are only printed, so a failed write never interrupts the caller's
			// location flow.
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	private void openDirections(String userAddress){
		try 
		{
			// Both parts are URL-encoded, so "12 Main St" and "4 Oak Ave" become
			// saddr=12+Main+St&daddr=4+Oak+Ave.
			if(!TextUtils.isEmpty(userAddress) && !TextUtils.isEmpty(dealerAddress)){
				directionsUrl = "http://maps.google.com/maps?saddr="+URLEncoder.encode(userAddress, "UTF-8")+"&daddr="+URLEncoder.encode(dealerAddress, "UTF-8");
			}else if(TextUtils.isEmpty(userAddress)){
				// With no user address only the daddr parameter is sent, which is the case when no
				// location or geocoding result was available.
				directionsUrl = "http://maps.google.com/maps?&daddr="+URLEncoder.encode(dealerAddress, "UTF-8");
			}else if(TextUtils.isEmpty(dealerAddress)){
				directionsUrl = "http://maps.google.com/maps?&saddr="+URLEncoder.encode(userAddress, "UTF-8");
			}else if(TextUtils.isEmpty(userAddress) && TextUtils.isEmpty(dealerAddress)){
				directionsUrl = "http://maps.google.com/maps?saddr="+userAddress+"&daddr="+dealerAddress;
			}

			// MyWebView reads the page from the "website" extra; request code 111 is matched in
			// onActivityResult.
			Intent directionsIntent = new Intent(getBaseContext(),MyWebView.class);
			directionsIntent.putExtra("from", "info");
			directionsIntent.putExtra("website", directionsUrl);
			directionsIntent.putExtra("title", getResources().getString(R.string.direction));
			startActivityForResult(directionsIntent, 111);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void fetchUserLocation(){
		try 
		{
			LatLng userLatLng = null;
			logToFile("Inside Trying to get User Location::");
			// The map's value can be null, for example before the my-location layer has a fix; the
			// layer is only enabled in onCreate when dealer coordinates were passed.
			Location location = map.getMyLocation();
			if(location != null){
				logToFile("Inside we got User Location::from Default Google Map::");
				userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			}else if(userLocation != null){
				logToFile("Inside we got User Location::from Location Class::");
				userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
			}else{
				logToFile("Inside we could not get User Location::");
			}
			if(userLatLng != null){
				// The lookup URL is a resource prefix followed by "lat,lng", such as 12.97,77.59,
				// plus "&sensor=false".
				String userLocationUrl = getResources().getString(R.string.location_address)+userLatLng.latitude+","+userLatLng.longitude+"&sensor=false";
				new JsonFetcher(this, this, userLocationUrl, "results",true);
			}else{
				// No coordinates from either source, so directions open with an empty start.
				openDirections("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Even on an exception the user still gets a directions page, with only the
			// destination filled in.
			openDirections("");
			logToFile("Getting Exception at Get User Present Location::"+e.getMessage());
		}
	}
	@Override
	public void onLocationChanged(Location location) {
		// Only the first non-null fix matters: it is stored and updates stop at once, so later
		// fixes never overwrite it.
		if(location != null){
			logToFile("Dealer Location : ON Location Changed::Location Points:::::::::"+location.getLatitude()+" : "+location.getLongitude());
			userLocation = location;
			stopLocationUpdates();
		}
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		logToFile("Dealer Location : Location Service Connected:::");
		// Runs after connect() in onCreate succeeds; it uses the request built there.
		locationClient.requestLocationUpdates(locationRequest, this);
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		try {
			// Without a resolution nothing is done, so userLocation stays null and
			// fetchUserLocation depends on the map's location alone.
			if (result.hasResolution()) {
				result.startResolutionForResult(this, 20000);
			} 
		}  catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The address lookup needs the network; without it a toast is shown and no directions
		// open.
		if(DealershipApplication.isNetworkAvailable(this)){
			fetchUserLocation();
		}else{
			new CustomToast(DealerLocation.this, getResources().getString(R.string.no_internet));
		}
	}
	@Override
	public void onResults(JSONArray resultsArray) {
		try {
			if(resultsArray != null){
				// Only the first result is read; an empty array makes getJSONObject(0) throw, and
				// the catch below still opens destination-only directions.
				JSONObject addressObject = resultsArray.getJSONObject(0);
				if(addressObject.has("formatted_address")){
					formattedAddress = addressObject.getString("formatted_address");
				}else{
					formattedAddress ="";
				}
			}else{
				formattedAddress ="";
			}
			openDirections(formattedAddress);
		} catch (Exception e) {
			formattedAddress ="";
			openDirections(formattedAddress);
			e.printStackTrace();
		}

	}
	@Override
	public void onDisconnected() {
		logToFile("Dealer Location : Location Service Dis Connected:::");
		stopLocationUpdates();
	}
	/**
	 * Called from onLocationChanged, onDisconnected, onBackPressed and onDestroy; after the first
	 * call both fields are null, so later calls only log.
	 */
	public void stopLocationUpdates(){
		try {
			logToFile("Dealer Location : Stoping GPS:::");
			/* Check if the location client is not null*/
			if(locationClient != null){

				/* Check if the location client is connected*/
				if(locationClient.isConnected()){

					/*
					 * Stop any active locations updates,
					 * disconnect and drop the location client
					 * */
					logToFile("Dealer Location : Removing Updates:::");
					// Updates are removed only on a connected client, since removal needs a live
					// connection.
					locationClient.removeLocationUpdates(this);
					locationClient.disconnect();
					locationClient = null;

				}else{

					/* Disconnect (a connection still being made then never reports) and drop the location client*/
					locationClient.disconnect();
					locationClient = null;
				}

			}
			/* Set the location request to null */
			if(locationRequest != null){
				logToFile("Dealer Location : Removing Request:::");
				locationRequest = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the MyWebView launch; an OK result there is passed up so the caller can close
		// too. The 20000 resolution result reaches only the superclass.
		if(requestCode == 111 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		logToFile("Dealer Location : On Back::");
		stopLocationUpdates();
		// Clears the custom dimension that onCreate set for this screen.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		// Home reports RESULT_OK and back RESULT_CANCELED; these screens' onActivityResult
		// handlers finish on OK, which unwinds the stack.
		switch (v.getId()) {
		case R.id.home:
			setResult(RESULT_OK);
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.home_clicked));
			finish();
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.back_clicked));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_location);
		app = (DealershipApplication) getApplicationContext();
		screenName = getResources().getString(R.string.dealer_location_screen);;
		exceptionHandler = new CrashLogger(this);
		// Sets the process-wide default handler, so every later uncaught exception on any thread
		// goes to this CrashLogger.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		DealershipApplication.setDealerCustomDimension(screenName);
		intent = getIntent();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		homeButton = (Button)findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.location));
		headerLayout.setBackgroundResource(R.drawable.top_bg_info);
		app.applyRegularFontToViews(titleView, backButton);

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.mapView)).getMap();

		// The caller supplies "dealername", "dealeraddress" and a "dealer_location" bundle holding
		// "lat" and "lng" doubles.
		if(intent != null){
			if(intent.hasExtra("dealername")){
				dealerName = intent.getStringExtra("dealername");
			}
			if(intent.hasExtra("dealeraddress")){
				dealerAddress = intent.getStringExtra("dealeraddress");
			}
			if(intent.hasExtra("dealer_location")){
				Bundle bundle = intent.getBundleExtra("dealer_location");
				dealerLatLng = new LatLng(bundle.getDouble("lat"), 
						bundle.getDouble("lng"));
			}
		}

		// Without coordinates there is no marker, camera move or info-window listener, so
		// directions can't be opened from this screen.
		if(dealerLatLng != null){
			// Centres on the dealer at zoom level 10 with no tilt or bearing.
			CameraPosition cameraPosition = new CameraPosition(dealerLatLng, 10, 0, 0);
			map.setMyLocationEnabled(true);
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			// Null name or address becomes "" before the marker is built; openDirections treats ""
			// as missing.
			if(dealerName == null)dealerName = "";
			if(dealerAddress == null)dealerAddress = "";

			map.addMarker(new MarkerOptions()
			.position(dealerLatLng)
			.title(dealerName)
			.snippet(dealerAddress)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red))
			.visible(true)
			);
			map.setOnInfoWindowClickListener(this);
		}

		/* Create a new global location parameters object*/
		locationRequest = LocationRequest.create();

		/* Set the update interval*/
		locationRequest.setInterval(interval);

		/* Use high  accuracy*/
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		/* Set the fastest update interval*/
		locationRequest.setFastestInterval(fastestInterval);
		/*
		 * Create a new location client, using the enclosing class to
		 * handle callbacks.
		 */
		locationClient = new LocationClient(this, this, this);
		// The connection is asynchronous: onConnected or onConnectionFailed follows later.
		locationClient.connect();

	}
	@Override
	protected void onDestroy() {

		logToFile("Dealer Location : On Destroy::");
		// Tears down the location client in case no fix ever arrived.
		stopLocationUpdates();
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}
	@Override
	protected void onStart() {

		super.onStart();
		// A screen view is sent on every start, including returns from MyWebView.
		DealershipApplication.sendScreenView();
	}

}
