/*
 * Shows places of a requested type near the device's current position. onCreate reads the "Type"
 * extra and takes coordinates from GPSTracker; if a fix is available it runs a Places nearby
 * search, otherwise it opens the location-settings check, and onActivityResult retries once the
 * dialog closes. validateNearPlaces turns the JSON results into PlacesNearBean rows with a
 * distance label and a saddr/daddr string, shows them through PlacesNearAdapter and may open the
 * rating screen three seconds later. A chained native-ad loader and insertAdsInMenuItems share
 * placesNear and the adLoaded/dataLoaded flags, so the list is rebuilt with ads only once both are
 * true. onBackPressed advances a static interstitial counter.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.desai.vatsal.mydynamictoast.MyDynamicToast;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMePlaces extends AppCompatActivity {

    /**
     * Visible from onCreate until results are shown or the screen closes; a JSON parse error in
     * the request callback leaves it showing.
     */
    AVLoadingIndicatorView aviLoader;
    /**
     * Sent as the types query parameter and also stored in every PlacesNearBean.
     */
    String typeOfPlace;
    double latitudeC = 0.0;
    double langitudeC = 0.0;
    GPSTracker gps;
    RecyclerView placesList;
    /**
     * Holds PlacesNearBean rows and, after insertion, NativeAd objects, so the element type is
     * Object; the adapter is given this same list, not a copy.
     */
    ArrayList<Object> placesNear = new ArrayList<>();
    /**
     * Passed to startResolutionForResult and matched in onActivityResult to recognise the settings
     * dialog's result.
     */
    int REQUEST_CHECK_SETTINGS = 1;
    Handler handler;
    /**
     * The ad chain stops after this many successful loads.
     */
    public static final int NUMBER_OF_ADS = 5;
    private List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * insertAdsInMenuItems does nothing until both are true.
     */
    boolean adLoaded, dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_me_places);

        gps = new GPSTracker(getApplicationContext());

        typeOfPlace = getIntent().getStringExtra("Type");

        placesList = (RecyclerView) findViewById(R.id.placesNearView);
        aviLoader = (AVLoadingIndicatorView) findViewById(R.id.aviPlacesNear);

        aviLoader.setVisibility(View.VISIBLE);

        // Only a present value other than "true" marks ads as done; when the setting is null,
        // adLoaded stays false.
        if (StaticDataHandler.getInstance().getRecyclerAds() != null && !StaticDataHandler.getInstance().getRecyclerAds().equals("true")) {

            adLoaded = true;

        }


        getCurrentLatLang(typeOfPlace);

    }

    /**
     * When no fix is available nothing is requested here; the search starts later from
     * onActivityResult.
     */
    private void getCurrentLatLang(String typeOfPlace) {
        if (gps.canGetLocation()) {
            latitudeC = gps.getLatitude();
            langitudeC = gps.getLongitude();
            getNearByPlaces(latitudeC, langitudeC, typeOfPlace);
        } else {
            displayLocationSettingsRequest(NearMePlaces.this);
        }
    }

    private void getNearByPlaces(double latitudeC, double langitudeC, String typeOfPlace) {

        // Searches within a 2000 m radius of the given coordinates, joined with their default
        // Double text form.
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" + latitudeC + "," + langitudeC + "&radius=2000&types=" + typeOfPlace + "&key=YOUR_API_KEY";

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Timeout is 90000 ms, that is 90 seconds.
        client.setTimeout(90000);

        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                // called when response HTTP status is "200 OK"

                try {
                    JSONObject obj = new JSONObject(response);

                    validateNearPlaces(obj);

                } catch (JSONException e) {
                    // Only a message is shown; the screen stays open.
                    Toast.makeText(NearMePlaces.this, "Error Occurred [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {

                // Any request failure closes the screen after the message.
                MyDynamicToast.informationMessage(NearMePlaces.this, "Network error, Please try again!");

                finish();

            }

        });

    }

    /**
     * Every result must have name, vicinity, geometry.location lat/lng and a non-empty types
     * array; a single missing field throws, the catch closes the screen with no message, and rows
     * added so far are never shown.
     */
    private void validateNearPlaces(JSONObject obj) {

        try {

            JSONArray results = obj.getJSONArray("results");

            int resultCount = results.length();

            // Location availability is checked again because it may have changed while the request
            // ran.
            if (gps.canGetLocation()) {

                // With zero results the loader is hidden and the screen closes with a message.
                if (resultCount > 0) {

                    // Loop through each of the places returned and add them to our collection.
                    for (int i = 0; i < results.length(); i++) {

                        JSONObject place = (JSONObject) results.get(i);

                        String name = place.getString("name");
                        String vicinity = place.getString("vicinity");

                        JSONObject geometry = place.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");
                        JSONArray types_array = place.getJSONArray("types");

                        // Only the first listed type is kept; an empty array throws JSONException.
                        String types = types_array.getString(0);

                        // getString returns numeric JSON values as text, which is then parsed back
                        // to double.
                        double destination_lat = Double.parseDouble(location.getString("lat"));
                        double destination_lang = Double.parseDouble(location.getString("lng"));

                        // The position is re-read for each place, so distance and saddr use the
                        // latest fix.
                        latitudeC = gps.getLatitude();
                        langitudeC = gps.getLongitude();
                        double distance = distance(latitudeC, langitudeC, destination_lat, destination_lang);

                        String placeDistance;

                        // number of digits before the decimal point
                        int c = (int) Math.log10(distance) + 1;

                        if (c <= 3) {

                            String str1 = Double.toString(distance);
                            // Cutting at the decimal point drops the fraction, e.g. 845.3 becomes
                            // "845 m".
                            str1 = str1.substring(0, str1.indexOf('.'));
                            placeDistance = str1 + " m";

                        } else {

                            String str1 = Double.toString(distance);
                            str1 = str1.substring(0, str1.indexOf('.'));
                            // For 1520.7 the text "1520" becomes 1520.0 / 1000 = 1.52, giving
                            // "1.52 km".
                            placeDistance = Double.valueOf(str1) / 1000 + " km";
                        }


                        String saddr = "saddr=" + latitudeC + "," + langitudeC;
                        String daddr = "&daddr=" + destination_lat + "," + destination_lang;
                        // Produces "saddr=lat,lng&daddr=lat,lng", stored in the bean as its route
                        // string.
                        String finalUrl = saddr + daddr;

                        placesNear.add(new PlacesNearBean(name, vicinity, placeDistance, types,
                                typeOfPlace, finalUrl));

                        // Set on each row, so any parsed place marks the data as present.
                        dataLoaded = true;
                    }

                    aviLoader.setVisibility(View.GONE);

                    placesList.setHasFixedSize(true);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    placesList.setLayoutManager(layoutManager);

                    PlacesNearAdapter adapter = new PlacesNearAdapter(NearMePlaces.this, placesNear);
                    // Shows the rows at once, without waiting for ads.
                    placesList.setAdapter(adapter);

                    // The prompt is skipped if the screen is finishing when the delay ends.
                    if (!DataHandler.getInstance().isRatingDone(NearMePlaces.this)) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                if (!isFinishing()) {
                                    displayRatingPopUp();
                                }

                            }
                        }, 3000);
                    }

                } else {

                    aviLoader.setVisibility(View.GONE);

                    finish();

                    MyDynamicToast.informationMessage(NearMePlaces.this, "No places found near you");
                }

            } else {

                aviLoader.setVisibility(View.GONE);

                finish();

                MyDynamicToast.informationMessage(NearMePlaces.this, "Enable your gps and try again");
            }

        } catch (JSONException e) {
            e.printStackTrace();

            finish();
        }

    }

    /**
     * Haversine distance in metres with an earth radius of 6371000 m; 0.01 degrees of latitude at
     * equal longitude gives c of about 0.000174533 rad and about 1111.9 m.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        int R = 6371000;  //radius of earth in m
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // The result passes through float, so only about seven significant digits survive.
        float d = (float) (R * c);
        return d;
    }

    /**
     * Asks Play services whether current settings satisfy a high-accuracy request; SUCCESS and
     * unlisted codes do nothing, and only RESOLUTION_REQUIRED opens the system dialog, whose
     * outcome arrives in onActivityResult.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // These intervals only describe the request being checked; no location updates are
        // registered here.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Requests the dialog without an option to stop asking.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client is only needed for this one check.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(NearMePlaces.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                }
            }
        });
    }

    /**
     * resultCode is ignored; whether the user accepted or cancelled, a fresh tracker decides the
     * outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tracker is rebuilt so it sees the location state after the settings dialog.
        if (requestCode == REQUEST_CHECK_SETTINGS) {

            gps = new GPSTracker(getApplicationContext());

            if (gps.canGetLocation()) {

                latitudeC = gps.getLatitude();
                langitudeC = gps.getLongitude();

                getNearByPlaces(latitudeC, langitudeC, typeOfPlace);
            } else {

                finish();

                MyDynamicToast.informationMessage(NearMePlaces.this, "Enable your gps and try again");
            }
        }
    }

    /**
     * Opens RatingActivity on top of this screen.
     */
    private void displayRatingPopUp() {

        startActivity(new Intent(NearMePlaces.this, RatingActivity.class));

    }

    /**
     * Clears earlier ads so the chain starts again at index 0.
     */
    private void loadNativeAd() {

        mNativeAds.clear();

        loadNativeAd(0);

    }

    /**
     * Loads ads one at a time: each loaded install or content ad is appended and the next index
     * requested, while a failure requests the same index again, so the count advances only on
     * loads; at NUMBER_OF_ADS it sets adLoaded and attempts insertion.
     */
    private void loadNativeAd(final int adLoadCount) {

        if (adLoadCount >= NUMBER_OF_ADS) {

            adLoaded = true;

            insertAdsInMenuItems();

            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(NearMePlaces.this,
                getString(R.string.ad_unit_id));

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader adLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                mNativeAds.add(ad);
                loadNativeAd(adLoadCount + 1);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                mNativeAds.add(ad);
                loadNativeAd(adLoadCount + 1);
            }
        }).withNativeAdOptions(adOptions)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("PhoneNumber", "The previous native ad failed to load. Attempting to" +
                                " load another.");
                        loadNativeAd(adLoadCount);

                    }
                }).build();

        // Asks the mediation adapter for an expandable AdChoices icon.
        FacebookAdapter.FacebookExtrasBundleBuilder facebookExtrasBundleBuilder = new FacebookAdapter.FacebookExtrasBundleBuilder();
        facebookExtrasBundleBuilder.setNativeAdChoicesIconExpandable(true);
        Bundle facebookExtrasBundle = facebookExtrasBundleBuilder.build();

        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, facebookExtrasBundle).build());


    }

    /**
     * Runs only when both rows and ads are ready; inserts ads when the recycler-ads setting is
     * "true", then rebuilds the adapter on the same list.
     */
    private void insertAdsInMenuItems() {

        if (adLoaded && dataLoaded) {

            aviLoader.setVisibility(View.GONE);

            if (StaticDataHandler.getInstance().getRecyclerAds() != null && StaticDataHandler.getInstance().getRecyclerAds().equals("true")) {
                // Each ad goes at 2, 7, 12, ..., and every insertion shifts later rows, giving two
                // places, an ad, then an ad after every four places; five ads turn 27 places into
                // 32 items.
                if (placesNear.size() >= 27) {
                    int i = 2;
                    for (final NativeAd mNativeAd : mNativeAds) {
                        placesNear.add(i, mNativeAd);
                        i = i + 5;
                    }
                } else if (placesNear.size() >= 5 && placesNear.size() < 27) {
                    // Size checks include ads already inserted; with 9 places the first ad makes
                    // 10 items, so a second goes at 8 and the list ends at 11.
                    placesNear.add(4, mNativeAds.get(0));
                    if (placesNear.size() >= 10) {
                        placesNear.add(8, mNativeAds.get(1));
                    }
                    if (placesNear.size() >= 15) {
                        placesNear.add(12, mNativeAds.get(2));
                    }
                    if (placesNear.size() >= 20) {
                        placesNear.add(16, mNativeAds.get(3));
                    }
                } else if (placesNear.size() >= 1 && placesNear.size() < 5) {
                    // With one to four places a single ad follows the first; with none, nothing is
                    // inserted.
                    placesNear.add(1, mNativeAds.get(0));
                }
            }

            placesList.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            placesList.setLayoutManager(layoutManager);

            PlacesNearAdapter adapter = new PlacesNearAdapter(NearMePlaces.this, placesNear);
            placesList.setAdapter(adapter);

            // Same three-second rating prompt as after the first display.
            if (!DataHandler.getInstance().isRatingDone(NearMePlaces.this)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        displayRatingPopUp();

                    }
                }, 3000);
            }
        }

    }

    /**
     * Closes the screen first, then may show the interstitial held by MainActivity.pObj, driven by
     * the static FloatingViewService.AD_COUNT shared with other screens.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (MyUtils.isConnectedToInternet(NearMePlaces.this) && (StaticDataHandler.getInstance().getShowInterstitialAd() != null)
                && (StaticDataHandler.getInstance().getShowInterstitialAd().equals("true"))) {

            // A frequency of zero or less turns the interstitial off here.
            if (StaticDataHandler.getInstance().getAdFrequency() > 0) {
                // With frequency 3 and the counter at 0, three presses raise it to 3, and the
                // fourth shows the ad and resets it.
                if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {

                    if ((MainActivity.pObj != null) && (MainActivity.pObj.pInterstitialAd.isLoaded())) {

                        MainActivity.pObj.pInterstitialAd.show();

                    }

                    // Reset even when no ad was loaded, so an unready ad still restarts the count.
                    FloatingViewService.AD_COUNT = 0;

                } else {

                    FloatingViewService.AD_COUNT++;

                }
            }
        }

    }

}
