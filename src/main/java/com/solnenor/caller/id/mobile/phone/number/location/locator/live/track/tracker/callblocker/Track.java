/*
 * Fetches, from the locate server, the request entries tied to this device's stored mobile number
 * and shows them as a vertical list, with the contact-circle and profile screens one tap away.
 * onCreate binds the views, shows the loader, reads the server base URL from StaticDataHandler and
 * only then calls getRequestList. getRequestList builds an encoded cookieval form field and posts
 * it with the splash screen's authorization key. On a reply with status "1" it parses each entry
 * into a RequestListBean in followList, hands that list to a fresh FollowingListAdapter, or shows
 * the empty panel when the array is empty. Leaving the screen also advances the interstitial-ad
 * counter held in FloatingViewService.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Track extends AppCompatActivity {

    Button openContacts;
    RecyclerView follwoingList;
    AVLoadingIndicatorView aviLoader;
    String serveUrl;


    /**
     * Holds the last parsed server reply; it is replaced on every successful response.
     */
    JSONObject followingData;
    /**
     * Rows for the adapter; the same list object is passed to each new FollowingListAdapter, so it
     * is cleared before each fetch to avoid duplicate rows.
     */
    ArrayList<Object> followList = new ArrayList<Object>();
    FollowingListAdapter followData;
    LinearLayout noFollowingData,noFollowingImage,profileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);

        openContacts = (Button) findViewById(R.id.openContacts);
        follwoingList = (RecyclerView) findViewById(R.id.follwoingList);
        noFollowingData = (LinearLayout) findViewById(R.id.noFollowingData);
        profileView = (LinearLayout) findViewById(R.id.profileView);
        noFollowingImage = (LinearLayout) findViewById(R.id.noFollowingImage);
        aviLoader = (AVLoadingIndicatorView) findViewById(R.id.aviTrack);

        // The loader is shown before the request starts; the reply handlers in getRequestList hide
        // it on the data, empty-data, parse-error and network-failure paths.
        aviLoader.setVisibility(View.VISIBLE);
        // The URL must be set before getRequestList runs, because the request path is serveUrl +
        // "list".
        serveUrl = StaticDataHandler.getInstance().getLocateUrl();

        openContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactCircle = new Intent(Track.this,ContactCircles.class);
                startActivity(contactCircle);
            }
        });

        // The empty-state image opens the same ContactCircles screen as the button, so users with
        // no entries have a direct path to add some.
        noFollowingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactCircle = new Intent(Track.this,ContactCircles.class);
                startActivity(contactCircle);
            }
        });
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Track.this,Profile.class));
            }
        });

        getRequestList();
    }

    //fetch the list of users being followed
    private void getRequestList() {

        // Clearing first keeps a repeated call from appending the same entries a second time.
        followList.clear();

        String authKey = "";

        // When the splash object is absent the header is sent with an empty authorization value
        // rather than being omitted.
        if(SplashActivity.splashObj != null){
            authKey = SplashActivity.splashObj.getAuthorizationKey();
        }

        //get mobile number from local storage
        SharedPreferences preferences = getSharedPreferences("MobileLocator",MODE_PRIVATE);
        String mobileNumber = preferences.getString("mobileNumber","");

        // For a stored number "12345" this gives
        // "receiver_mobile:12345~request_type:1~app_type:2"; with no stored number the
        // receiver_mobile part is empty.
        String key = "receiver_mobile:" + mobileNumber + "~request_type:1" + "~app_type:2";

        // Base64.DEFAULT wraps output at 76 characters and ends it with a newline, which is why
        // newlines are stripped afterwards.
        byte[] data = Base64.encode(key.getBytes(), Base64.DEFAULT);
        String base64 = null;
        try {
            base64 = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        base64 = base64.replaceAll("\n", "");

        // The Base64 text is passed through FloatingViewService.insertPeriodically with "a" and 1
        // before being sent as the cookieval form field; any newlines in that result are removed
        // too.
        String cookieVal = FloatingViewService.insertPeriodically(base64, "a", 1);
        cookieVal = cookieVal.replaceAll("\n", "");

        RequestParams params = new RequestParams();
        params.add("cookieval",cookieVal);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("authorization", authKey);
        client.addHeader("Content-Type","application/x-www-form-urlencoded");
        // 1000*90 ms gives a 90-second timeout for the list request.
        client.setTimeout(1000*90);

        client.post(serveUrl + "list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    followingData = new JSONObject(response);

                    String status = followingData.getString("status");

                    // Only status "1" changes the screen; any other status leaves the views as
                    // they were.
                    if (status.equals("1")) {
                        JSONArray data = followingData.getJSONArray("data");

                        if (data != null && data.length() > 0) {
                            aviLoader.setVisibility(View.GONE);
                            noFollowingData.setVisibility(View.GONE);
                            follwoingList.setVisibility(View.VISIBLE);
                            // Each entry must carry all five string keys; a missing key throws
                            // JSONException, which ends the loop and skips setting the adapter.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject entry = data.getJSONObject(i);

                                String userName = entry.getString("first_name");
                                String latitude = entry.getString("loc_latitude");
                                String rMobile = entry.getString("requestor_mobile");
                                String mobileNumber = entry.getString("receiver_mobile");
                                String longitude = entry.getString("loc_longitude");

                                // Constructor order is name, latitude, requestor mobile, receiver
                                // mobile, longitude.
                                followList.add(new RequestListBean(userName,latitude,rMobile,mobileNumber,longitude));
                            }
                            follwoingList.setHasFixedSize(true);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Track.this);
                            follwoingList.setLayoutManager(linearLayoutManager);

                            // A new adapter is built on each successful reply and wraps the shared
                            // followList.
                            followData = new FollowingListAdapter(Track.this,followList);
                            follwoingList.setAdapter(followData);
                        } else {
                            aviLoader.setVisibility(View.GONE);
                            noFollowingData.setVisibility(View.VISIBLE);
                            follwoingList.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    aviLoader.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                aviLoader.setVisibility(View.GONE);
                Toast.makeText(Track.this,"Network error, Please try again!",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the screen closes before the ad logic decides whether
        // to show an interstitial.
        super.onBackPressed();

        //Show ad after back pressed
        if(MyUtils.isConnectedToInternet(Track.this)){
            if (StaticDataHandler.getInstance().getShowInterstitialAd() != null &&
                    StaticDataHandler.getInstance().getShowInterstitialAd().equals("true") &&
                    StaticDataHandler.getInstance().getAdFrequency() > 0) {
                // With an ad frequency of 3 and a counter starting at 0, the first three back
                // presses raise it to 3 and the fourth shows the ad, so one ad per four qualifying
                // presses.
                if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                    if(MainActivity.pObj != null && MainActivity.pObj.pInterstitialAd.isLoaded()){
                        MainActivity.pObj.pInterstitialAd.show();
                    }
                    // The counter resets even when no ad was loaded, so the cycle restarts either
                    // way.
                    FloatingViewService.AD_COUNT = 0;
                } else {
                    FloatingViewService.AD_COUNT++;
                }
            }
        }
    }
}
