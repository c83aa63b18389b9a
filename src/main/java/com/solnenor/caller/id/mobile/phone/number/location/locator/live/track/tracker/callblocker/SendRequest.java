/*
 * Shows a map and a button that either sends a location request for a contact or, when the contact
 * has no account, opens a share sheet with an install invitation. onCreate reads the sender and
 * receiver numbers and the userNotInDB flag from the launching Intent and wires the button.
 * sendRequestM posts the encoded number pair to the server, and the reply decides whether the
 * confirmation screen opens, the screen closes, or the button switches to invite mode. onMapReady
 * styles the map, checks the fine-location permission, starts the location client and centres on
 * the device's position. The back key also advances an interstitial ad counter that other screens
 * share through FloatingViewService.AD_COUNT.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRequest extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    GoogleMap mGoogleMap;
    String contactName;
    TextView requestedMobile, shareAppT;
    Button sendRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * Last parsed server reply. It is set only inside the request callback.
     */
    JSONObject responseData;
    /**
     * Base address for the request endpoint. "request" is appended to it directly, so it must
     * already end with its separator.
     */
    String serveUrl;
    /**
     * Phone numbers from the Intent extras. userNotInDB is "true" when the contact has no account,
     * and any other non-null value means the contact is registered.
     */
    String sender, reciver, userNotInDB;
    /**
     * Request code that links the permission prompt to onRequestPermissionsResult. Any other code
     * is ignored there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_request);

        // Extras are read once here, and sendRequestM later embeds sender and reciver exactly as
        // they are.
        reciver = getIntent().getStringExtra("reciverNumber");
        sender = getIntent().getStringExtra("senderNumber");
        userNotInDB = getIntent().getStringExtra("userNotInDB");
        requestedMobile = (TextView) findViewById(R.id.requestedMobile);
        shareAppT = (TextView) findViewById(R.id.shareAppT);
        requestedMobile.setText(getIntent().getStringExtra("contactName"));
        sendRequest = (Button) findViewById(R.id.sendRequest);
        // The reference is copied once, so a locateUrl set later in StaticDataHandler does not
        // reach this screen.
        serveUrl = StaticDataHandler.getInstance().getLocateUrl();

        // When there is no userNotInDB extra, neither branch runs and the button gets no click
        // listener, so tapping it does nothing.
        if (userNotInDB != null) {
            if (userNotInDB.equals("true")) {
                shareAppT.setText(getIntent().getStringExtra("contactName") + " dosen't use Mobile Number Location Finder. Send a invitation");
                sendRequest.setText("SEND INVITE");
                sendRequest.setBackgroundResource(R.drawable.card_bg_red);
                // The sender's first name falls back to an empty string when it was never
                // stored.
                SharedPreferences session = getSharedPreferences("MobileLocator", MODE_PRIVATE);
                contactName = session.getString("firstName", "");
                sendRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The invitation names the sender by the stored first name, followed by
                        // the app name and a store link built from this package name.
                        String msg = contactName + " has sent Mobile Location Finder request. With this app you can track your friends. Please install the app " + getString(R.string.app_name) + ": \n";
                        String sAux = msg;
                        sAux = sAux + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(sendIntent, "Shearing Option"));
                        // Finishing right after the chooser starts closes this screen whether or
                        // not the user actually shares.
                        finish();
                    }
                });
            } else {
                // Any value other than "true" means the contact is registered, so a tap sends a
                // request instead of an invite.
                sendRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequestM();
                    }
                });

            }
        }
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously, and onMapReady runs once it can be used.
        mapFragment.getMapAsync(this);
    }

    /**
     * Builds the request payload, encodes it and posts it. The result arrives later in the
     * callbacks below, on the main thread.
     */
    private void sendRequestM() {
        String authorizedData = "";
        if (SplashActivity.splashObj != null) {
            authorizedData = SplashActivity.splashObj.getAuthorizationKey();
        }
        byte[] data;
        String encodedParametr = null;
        // Fields are joined as name:value pairs separated by '~'. For example, sender 111 and
        // receiver 222 give "requestor_mobile:111~receiver_mobile:222~request_type:0~app_type:2".
        String coockieVal = "requestor_mobile:" + sender + "~receiver_mobile:" + reciver + "~request_type:0~app_type:2";
        String encodedString = null;
        data = coockieVal.getBytes();
        // Base64.DEFAULT wraps its output with line breaks every 76 characters.
        encodedParametr = Base64.encodeToString(data, Base64.DEFAULT);
        try {
            // Base64 output is plain ASCII, so rebuilding it from its bytes as UTF-8 yields the
            // same text.
            encodedString = new String(encodedParametr.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Removes the wrapping line breaks so the encoded value is a single line.
        encodedParametr = encodedString.replaceAll("\n", "");
        // The one-line Base64 text goes through FloatingViewService.insertPeriodically with "a"
        // and 1, and the result becomes the form field cookieval.
        String cookieVal = FloatingViewService.insertPeriodically(encodedParametr, "a", 1);
        // Newlines are stripped a second time after that step.
        cookieVal = cookieVal.replaceAll("\n", "");

        RequestParams params = new RequestParams();
        params.add("cookieval", cookieVal);
        AsyncHttpClient client = new AsyncHttpClient();
        // The authorization key comes from SplashActivity.splashObj. If that object is null, the
        // empty string set above is sent.
        client.addHeader("authorization", authorizedData);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Timeout in milliseconds: 90000 ms gives the server 90 s before onFailure runs.
        client.setTimeout(90000);

        client.post(serveUrl + "request", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                try {
                    responseData = new JSONObject(response);
                    // Status "1" means the server accepted the request. The server's "data" text
                    // is shown, and the contact details move on to RequestLocConfirmPopup.
                    if (responseData.getString("status").equals("1")) {
                        Toast.makeText(SendRequest.this, responseData.getString("data"), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(SendRequest.this, RequestLocConfirmPopup.class);
                        i.putExtra("contactName", getIntent().getStringExtra("contactName"));
                        i.putExtra("reciverId", getIntent().getStringExtra("reciverId"));
                        i.putExtra("senderNumber", getIntent().getStringExtra("senderNumber"));
                        i.putExtra("reciverNumber", getIntent().getStringExtra("reciverNumber"));
                        // The followRequest extra is forwarded under the different key FromFollow.
                        i.putExtra("FromFollow", getIntent().getStringExtra("followRequest"));
                        startActivity(i);
                        finish();
                    } else {
                        // For any other status, the "message" decides what happens. "Action
                        // already done" closes the screen, and every other message is treated as
                        // an unregistered contact.
                        if (responseData.getString("message").equals("Action already done")) {
                            Toast.makeText(SendRequest.this, "Already Request was sent", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            shareAppT.setText("This user dosen't use LocateNow. Send a LocateNow invitation");
                            sendRequest.setText("SEND INVITE");
                            sendRequest.setBackgroundResource(R.drawable.card_bg_red);
                            // Replacing the listener means later taps share the app instead of
                            // sending the request again.
                            sendRequest.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "");
                                    String msg = getString(R.string.app_name) + ": \n";
                                    String sAux = msg;
                                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                                    startActivity(Intent.createChooser(sendIntent, "Shearing Option"));
                                    finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON leaves the screen open, so the user can tap
                    // again.
                    Toast.makeText(SendRequest.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                Toast.makeText(SendRequest.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        // Below Android 6.0 (M), location permission is granted at install, so the client is built
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            } else {
                // Without the permission, no client is built here. onRequestPermissionsResult
                // builds it after the user grants access.
                checkLocationPermission();
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }


        Double cLat = null;
        Double cLng = null;
        // Coordinates are read only when canGetLocation is true. Otherwise cLat and cLng stay null
        // and the method returns below.
        GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
        if (gpsTracker.canGetLocation()) {
            cLat = gpsTracker.getLatitude();
            cLng = gpsTracker.getLongitude();
        }
        // Without a location there is no position to mark or centre on.
        if (cLat == null || cLng == null) {
            return;
        }
        LatLng contact = new LatLng(cLat, cLng);
        // The marker is placed at this device's position, as read from GPSTracker above.
        mGoogleMap.addMarker(new MarkerOptions().position(contact).title("Reuested Contact Position"));

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(contact));

        // Zoom level 17 follows the move, so the camera ends up centred on the marker and close
        // in.
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(17f));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * The location client's callbacks are empty. The client is only connected in
     * buildGoogleApiClient and disconnected in onDestroy.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Builds and connects a location client with this activity as its listener. Each call replaces
     * whatever client mGoogleApiClient held before.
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
     * Asks for fine location only while it is not granted. When the system says a rationale is
     * due, a dialog is shown first and its OK button makes the request. The answer comes back in
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(SendRequest.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Handles only MY_PERMISSIONS_REQUEST_LOCATION. An empty result array, which happens on
     * cancel, counts as a denial and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted: connect the location client if not done yet.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // Prevents building a second client when onMapReady already created one.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                    }
                } else {

                    // Permission denied: just inform the user.
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if permission was available at some point, hence the null check.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * super.onBackPressed runs first and finishes the screen, but the ad counting below still runs
     * afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MyUtils.isConnectedToInternet(SendRequest.this)) {
            if (StaticDataHandler.getInstance().getShowInterstitialAd() != null && StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")) {
                if (StaticDataHandler.getInstance().getAdFrequency() > 0) {
                    // Counting starts from the shared AD_COUNT. With a frequency of 3 and AD_COUNT
                    // at 0, three back presses raise it to 3. The fourth press matches, shows the
                    // ad if one is loaded, and resets the count to 0.
                    if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                        if (MainActivity.pObj != null) {
                            if (MainActivity.pObj.pInterstitialAd.isLoaded()) {
                                MainActivity.pObj.pInterstitialAd.show();
                            }
                        }
                        FloatingViewService.AD_COUNT = 0;
                    } else {
                        FloatingViewService.AD_COUNT = FloatingViewService.AD_COUNT + 1;
                    }
                }
            }
        }
    }
}
