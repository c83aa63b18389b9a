/*
 * Shows the location requests stored against this device's saved mobile number. onCreate binds the
 * views, reads the base server URL, shows the loader and calls getRequestList. That method encodes
 * the number into one form field and posts it to the base URL plus "list". The success callback
 * parses the JSON reply, fills requestList with RequestListBean rows and attaches a
 * RequestListAdapter, or shows the noData view. onBackPressed advances a back-press counter,
 * FloatingViewService.AD_COUNT, which STDCodesActivity also uses to decide when to show an
 * interstitial ad.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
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

public class Requests extends AppCompatActivity {
    /**
     * Made visible only when the reply's data array has rows, and hidden when that array is empty.
     */
    RecyclerView reuestList;

    RequestListAdapter requestedData;
    /**
     * Cleared before the request is sent and filled in the success callback; the adapter receives
     * this same list object.
     */
    ArrayList<Object> requestList = new ArrayList<>();

    String serveUrl;
    JSONObject requestorData;
    LinearLayout noData;
    AVLoadingIndicatorView aviLoader;
    private View reMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        reuestList = (RecyclerView) findViewById(R.id.reuestList);
        noData = (LinearLayout)findViewById(R.id.noData);
        aviLoader = (AVLoadingIndicatorView)findViewById(R.id.aviRequests);
        // Base URL only; getRequestList appends "list" when posting.
        serveUrl = StaticDataHandler.getInstance().getLocateUrl();

        // Each response path in the callbacks hides the loader again.
        aviLoader.setVisibility(View.VISIBLE);
        try {
            getRequestList();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getRequestList() throws UnsupportedEncodingException {
        // The key falls back to an empty string when splashObj is null, and it is sent as the
        // authorization header.
        String authKey = SplashActivity.splashObj != null ? SplashActivity.splashObj.getAuthorizationKey() : "";
        SharedPreferences sharedPreferencesObj = getSharedPreferences("MobileLocator", MODE_PRIVATE);

        // Defaults to an empty string when no number is stored, and the request is still sent with
        // nothing after "receiver_mobile:".
        String mobileNumber = sharedPreferencesObj.getString("mobileNumber", "");

        // Pairs are written as key:value and joined by "~"; for example, number 9876543210 gives
        // "receiver_mobile:9876543210~request_type:4~app_type:2".
        String inputString = "receiver_mobile:" + mobileNumber + "~request_type:4~app_type:2";
        // Base64.DEFAULT breaks long output into lines and ends it with a newline, which is why
        // newlines are stripped below.
        byte[] data = Base64.encode(inputString.getBytes(), Base64.DEFAULT);
        String orginalString = new String(data, "UTF-8");
        orginalString = orginalString.replaceAll("\n", ""); // main data
        String finalCookieData = FloatingViewService.insertPeriodically(orginalString, "a", 1);
        finalCookieData = finalCookieData.replaceAll("\n", ""); // main data
        requestList.clear();
        RequestParams params = new RequestParams();
        params.add("cookieval", finalCookieData);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("authorization", authKey);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Timeout in milliseconds, so 90000 is 90 seconds.
        client.setTimeout(90000);
        client.post(serveUrl+"list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {

                    requestorData = new JSONObject(response);
                    // A missing "status" key throws JSONException and is handled by the catch
                    // below.
                    String status = requestorData.getString("status");
                    // Any status other than "1" hides the loader and shows the empty view.
                    if(status.equals("1")) {
                        // getJSONArray throws JSONException when "data" is missing or is not an
                        // array, so that case also ends in the catch.
                        JSONArray dataArray = requestorData.getJSONArray("data");
                        if(dataArray != null){
                            if(dataArray.length() > 0){
                                aviLoader.setVisibility(View.GONE);
                                noData.setVisibility(View.GONE);
                                reuestList.setVisibility(View.VISIBLE);
                                for(int j=0; j<dataArray.length();j++) {
                                    JSONObject dataObject = dataArray.getJSONObject(j);
                                    // Each row must have first_name, requestor_mobile and
                                    // receiver_mobile. If a key is missing, the loop stops and the
                                    // adapter is never set, but the rows already added stay and
                                    // the catch shows noData.
                                    RequestListBean bean = new RequestListBean(dataObject.getString("first_name"), "", dataObject.getString("requestor_mobile"), dataObject.getString("receiver_mobile"), "");
                                    requestList.add(bean);
                                }

                                reuestList.setHasFixedSize(true);

// use a linear layout manager
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(Requests.this);
                                reuestList.setLayoutManager(mLayoutManager);

                                // The adapter is built on requestList itself, so it shows exactly
                                // the rows added above.
                                requestedData = new RequestListAdapter(Requests.this, requestList);
                                reuestList.setAdapter(requestedData);
                            }
                            else{
                                aviLoader.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                                reuestList.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        // Only the loader and the empty view change here; the list keeps whatever
                        // visibility it had.
                        aviLoader.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // In this case the loader is hidden and the empty view shown.
                    aviLoader.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // On network failure the empty view is not shown, only a toast.
                aviLoader.setVisibility(View.GONE);
                Toast.makeText(Requests.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The activity finishes first; the ad check runs afterwards.
        super.onBackPressed();
        // The counter moves only when online, the ad flag is "true" and the frequency is above 0.
        // With a frequency of 3 and AD_COUNT at 0, three presses raise it to 3, and the fourth
        // press shows the ad and resets it.
        if(MyUtils.isConnectedToInternet(Requests.this)) {
            if (StaticDataHandler.getInstance().getShowInterstitialAd() != null && StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")) {
                if (StaticDataHandler.getInstance().getAdFrequency() > 0) {
                    if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                        if(MainActivity.pObj != null){
                            if (MainActivity.pObj.pInterstitialAd.isLoaded()) {
                                MainActivity.pObj.pInterstitialAd.show();
                            }
                        }
                        // The counter is reset even when no ad was shown because pObj is null or
                        // the ad isn't loaded.
                        FloatingViewService.AD_COUNT = 0;

                    } else {
                        FloatingViewService.AD_COUNT = FloatingViewService.AD_COUNT + 1;
                    }
                }
            }
        }
    }
}
