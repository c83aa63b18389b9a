/*
 * Shows where a contact is after a location request. When opened from the contacts screen with
 * fromContacts set, it only waits: after 6 s a toast says the contact may not have answered, and
 * after 20 s a timer closes the screen unless the intent carries requestAccept. When opened from
 * an acceptance, it reads the coordinates and message from the intent, resolves a display name,
 * reverse-geocodes the point and loads a map with a marker there. The map callback also enables
 * the device's own location layer and builds a location client once permission is held. Pressing
 * back can open a rating screen after a successful lookup, and onDestroy stops updates and
 * disconnects the client.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.desai.vatsal.mydynamictoast.MyCustomToast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLocStatus extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, com.google.android.gms.location.LocationListener {


    /**
     * Request code 99, matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    GoogleMap mGoogleMap;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;

    TextView locStatus;
    TextView locStatusBar;
    LinearLayout showLocation;
    double latitude;
    double langitude;
    String requesteMessage;
    String requestTitle;
    ProgressDialog prgDialog;
    /**
     * Set only after an address was shown; it decides whether back opens the rating screen, and it
     * is cleared once that happens.
     */
    boolean requestLocStatusResult;
    boolean fromScreen;
    String reciverName;
    public static int count;
    /**
     * Static, so all instances share it; onCreate replaces it with a new Handler on every
     * creation.
     */
    public static Handler handler = new Handler();
    public static Boolean finishActivity;
    AVLoadingIndicatorView aviLoader;
    /**
     * True between onResume and onPause or onStop; it gates the interstitial.
     */
    boolean isActivityIsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_loc_status);
        locStatusBar = (TextView) findViewById(R.id.locStatusBar);
        fromScreen = getIntent().getBooleanExtra("fromContacts", false);
        handler = new Handler();

        // Posted on both launch paths; after 20,000 ms (20 s) it closes the screen unless the
        // intent marked the request as accepted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                checkNotificationRecived();

            }
        }, 20000);

        locStatus = (TextView) findViewById(R.id.locStatus);
        aviLoader = (AVLoadingIndicatorView) findViewById(R.id.aviRequestStatus);
        aviLoader.setVisibility(View.VISIBLE);

        if (fromScreen) {

            locStatus.setText("Note:Please wait until requested contact accept your location request.");
            reciverName = getIntent().getStringExtra("reuestedUser");
            locStatusBar.setText("Present location of " + reciverName);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    MyCustomToast myCustomToast = new MyCustomToast(RequestLocStatus.this);
                    myCustomToast.setCustomMessageText("Requested contact not accept or unavailable.please ignore this message if you have already received!");
                    myCustomToast.setCustomMessageTextSize(17f);
                    myCustomToast.setCustomMessageDuration(Toast.LENGTH_LONG);
                    myCustomToast.setCustomMessageBackgroundColor("#0099CC");
                    myCustomToast.setCustomMessageTextColor(Color.WHITE);
                    myCustomToast.show();
                }
            }, 6000);

        } else {
            fromScreen = false;
            // Static flag shared across instances, set only on this notification path.
            finishActivity = true;
            // parseDouble throws on a missing or non-numeric extra, so both coordinates must
            // arrive as numeric strings.
            latitude = Double.parseDouble(getIntent().getStringExtra("latitude"));
            langitude = Double.parseDouble(getIntent().getStringExtra("langitude"));
            requesteMessage = getIntent().getStringExtra("message");
            requestTitle = getIntent().getStringExtra("title");

            // check message or title
            if (requesteMessage.contains("Tap to view his location")) {

                locStatusBar.setText("Present location of " + requestTitle.split(" ")[0]);

            } else {

                // Uses the same lookup as the request popup: the first token is compared with
                // stored numbers stripped of spaces and +91, the last match wins, and the raw
                // token is the fallback.
                String[] values = requesteMessage.split(" ");

                // pick contact name for user
                String contacsString = getSharedPreferences("MobileLocator", MODE_PRIVATE).getString("contactsList", "");
                JSONArray contactsArray = null;
                try {
                    contactsArray = new JSONArray(contacsString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String coName = "";
                for (int i = 0; contactsArray != null && i < contactsArray.length(); i++) {

                    JSONObject temp = null;
                    try {
                        temp = contactsArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String contactNumber = "";
                    try {
                        contactNumber = temp.getString("PhNumer").replace(" ", "").replace("+91", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (contactNumber.equals(values[0])) {
                        try {
                            coName = temp.getString("ContactName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (coName != null && !coName.equals("")) {
                    locStatusBar.setText("Present location of " + coName);
                } else {
                    locStatusBar.setText("Present location of " + values[0]);
                }
            }

            // A latitude of "0.0" is read as the contact having location off; the map is then
            // never loaded, so the loader stays visible.
            if (getIntent().getStringExtra("latitude").equals("0.0") || getIntent().getStringExtra("latitude") == null || getIntent().getStringExtra("latitude") == "") {

                locStatus.setText("Note:Location permissions are not enabled in Requested contact.");

            } else {

                // This version of the helper returns null on failure, so the address text and the
                // result flag are set only when geocoding succeeded.
                String address_w = getCompleteAddressString(latitude, langitude);
                if (address_w != null) {
                    locStatus.setText("Address : " + address_w);
                    requestLocStatusResult = true;
                }

                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                // Loads the map asynchronously; marker placement continues in onMapReady.
                mapFragment.getMapAsync(this);
            }
        }

        showLocation = (LinearLayout) findViewById(R.id.showLoc);

    }

    /**
     * Closes the screen unless the launching intent had requestAccept set to true.
     */
    private void checkNotificationRecived() {
        if (!getIntent().getBooleanExtra("requestAccept", false))


            finish();
    }


    private void displayRatingPopUp() {
        Intent in11 = new Intent(RequestLocStatus.this, RatingActivity.class);
        startActivity(in11);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Location Permission already granted
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            } else {
                //Request Location Permission
                checkLocationPermission();
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }

        LatLng contact = new LatLng(latitude, langitude);
        googleMap.addMarker(new MarkerOptions().position(contact)
                .title("Reuested Contact Position"));

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(contact));
        // Centers on the contact first, then animates to zoom level 17 around that point.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(17f));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        aviLoader.setVisibility(View.GONE);
        showLocation.setVisibility(View.VISIBLE);

    }

    /**
     * Connecting leads to onConnected, which starts the location updates.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

    }

    /**
     * Same line-joining as the request popup, but returns null instead of "" when geocoding fails
     * or finds nothing.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strAdd;
    }

    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // When a rationale is due, an explanation dialog is shown first and its OK button
            // issues the same request as the else branch.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(RequestLocStatus.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // The guard avoids building a second client when onMapReady already
                        // created one.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // Reveals the panel that onMapReady left hidden while permission was
                        // missing.
                        aviLoader.setVisibility(View.GONE);
                        showLocation.setVisibility(View.VISIBLE);
                    }
                } else {


                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        //Location Update
        mLocationRequest = new LocationRequest();
        // Asks for updates every 1000 ms at balanced power accuracy.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        //Request Location Update
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates are requested only when fine location is held, because the client may
            // connect without it.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onBackPressed() {

        // Closes directly when a rating was already given or no address was shown. Otherwise it
        // opens the rating screen once, clears the flag and closes.
        if (DataHandler.getInstance().isRatingDone(RequestLocStatus.this) || requestLocStatusResult == false) {
            finish();
        } else {

            displayRatingPopUp();
            requestLocStatusResult = false;
            finish();
        }
    }


    // interstitial ad
    public void displayMyInterstitialAd() {

        // The shared interstitial from MainActivity is shown only while this screen is in the
        // foreground; the screen closes either way.
        if (MainActivity.pObj != null && isActivityIsVisible) {
            MainActivity.pObj.pInterstitialAd.show();
        }
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        isActivityIsVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityIsVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityIsVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed only from a connected client, but disconnect is called whenever a
        // client was built.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }
}
