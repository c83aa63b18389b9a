/*
 * Screen that loads and lists the people the logged-in user follows. onCreate shows a loader and
 * calls getRequestList, which posts the stored mobile number and requestType() as an encoded form
 * field to the server's "list" endpoint. On a status "1" reply each entry in "data" becomes a
 * RequestListBean in followList, which is handed to the adapter from listAdapter; an empty list,
 * another status or bad JSON shows the empty-state view instead. requestType and listAdapter are
 * protected, so a subclass can reuse the same load path with another type code and adapter.
 * onBackPressed also advances a shared counter that shows an interstitial ad every so often.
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

public class Following extends AppCompatActivity {

    RecyclerView follwoingList;
    AVLoadingIndicatorView aviLoader;
    FollowingListAdapter followData;
    LinearLayout noFollowingData;
    String serveUrl;
    private View fgMainView;
    JSONObject followingData;
    /**
     * Rows built from the server reply; it is the same list object handed to the adapter.
     */
    ArrayList<Object> followList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        follwoingList=(RecyclerView)findViewById(R.id.follwoingList);
        noFollowingData = (LinearLayout)findViewById(R.id.noFollowingData);
        aviLoader = (AVLoadingIndicatorView)findViewById(R.id.aviFollowing);

        // The loader stays visible until one of the response callbacks hides it.
        aviLoader.setVisibility(View.VISIBLE);
        serveUrl= StaticDataHandler.getInstance().getLocateUrl();
        getRequestList();

    }

    private void getRequestList() {
        // Cleared first so a repeat call does not append a second copy of the rows.
        if(followList!=null){
            followList.clear();
        }

        String mToken="";
        if(SplashActivity.splashObj!=null){
            mToken=SplashActivity.splashObj.getAuthorizationKey();
        }
        // The logged-in number read from the "MobileLocator" prefs; if none is stored, an empty
        // string is sent.
        SharedPreferences spMobile=getSharedPreferences("MobileLocator", MODE_PRIVATE);
        String loggedMobile = spMobile.getString("mobileNumber", "");
        // The request payload is sent Base64-encoded and padded by insertPeriodically
        String s="receiver_mobile:"+loggedMobile+"~request_type:"+requestType()+"~app_type:2";
        // The pairs joined by "~" are Base64-encoded using the platform charset of getBytes.
        byte[] encodeByte = Base64.encode(s.getBytes(), Base64.DEFAULT);
        String mMessage=null;
        try {
            mMessage = new String(encodeByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Base64.DEFAULT wraps long output with newlines, so they are stripped before and after
        // insertPeriodically.
        mMessage=mMessage.replaceAll("\n","");
        mMessage= FloatingViewService.insertPeriodically(mMessage, "a", 1);
        mMessage= mMessage.replaceAll("\n","");
        // The list is fetched from the "list" endpoint under the base URL from StaticDataHandler.
        String finalMessage=serveUrl+"list";
        RequestParams params = new RequestParams();
        params.add("cookieval",mMessage);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("authorization", mToken);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.setTimeout(90000);
        client.post(finalMessage,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    followingData = new JSONObject(response);
                    String status=followingData.getString("status");
                    // Only status "1" is read as a list; any other status hides the loader and
                    // shows the empty-state view, leaving the list's visibility as it was.
                    if(status.equals("1")){
                        JSONArray requestArray=followingData.getJSONArray("data");
                        if(requestArray!=null){
                            // An empty "data" array swaps the list for the empty-state view rather
                            // than setting an empty adapter.
                            if(requestArray.length()>0){
                                aviLoader.setVisibility(View.GONE);
                                noFollowingData.setVisibility(View.GONE);
                                follwoingList.setVisibility(View.VISIBLE);
                                // Each entry must have all five keys; a missing one throws
                                // JSONException and ends in the empty-state branch below.
                                for(int i=0;i<requestArray.length();i++){
                                    JSONObject locateObj=requestArray.getJSONObject(i);
                                    followList.add(new RequestListBean(locateObj.getString("first_name"),locateObj.getString("loc_latitude"),locateObj.getString("requestor_mobile"),locateObj.getString("receiver_mobile"),locateObj.getString("loc_longitude")));
                                }

                                // The layout manager and adapter are set only after every row is
                                // added, so the adapter sees the full list from its first bind.
                                follwoingList.setHasFixedSize(true);
                                LinearLayoutManager mManager = new LinearLayoutManager(Following.this);
                                follwoingList.setLayoutManager(mManager);
                                follwoingList.setAdapter(listAdapter(followList));

                            }else{
                                aviLoader.setVisibility(View.GONE);
                                noFollowingData.setVisibility(View.VISIBLE);
                                follwoingList.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        aviLoader.setVisibility(View.GONE);
                        noFollowingData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is shown the same way as an empty list.
                    aviLoader.setVisibility(View.GONE);
                    noFollowingData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // On a network failure the loader is hidden and a toast is shown, but the
                // empty-state view is not.
                aviLoader.setVisibility(View.GONE);
                Toast.makeText(Following.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The type code sent as request_type; "1" is used for this list.
     */
    protected String requestType() {
        return "1";
    }

    /**
     * Builds the adapter for the fetched rows and keeps it in followData.
     */
    protected RecyclerView.Adapter listAdapter(ArrayList<Object> rows) {
        return followData = new FollowingListAdapter(this, rows);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Counting happens only while online, with the "true" flag set and a frequency above zero.
        if(MyUtils.isConnectedToInternet(this) && StaticDataHandler.getInstance().getShowInterstitialAd()!=null&& StaticDataHandler.getInstance().getShowInterstitialAd().equals("true")&&StaticDataHandler.getInstance().getAdFrequency()>0){
            // With frequency 3 and AD_COUNT starting at 0, presses one to three raise it to 3, and
            // the fourth press finds it equal, tries to show the ad and resets it to 0, so the ad
            // comes every fourth qualifying press.
            if(StaticDataHandler.getInstance().getAdFrequency()==FloatingViewService.AD_COUNT){
                if(MainActivity.pObj!=null){
                    // The ad is shown only if MainActivity.pObj exists and its ad has loaded, but
                    // the counter resets either way.
                    if(MainActivity.pObj.pInterstitialAd.isLoaded()){
                        MainActivity.pObj.pInterstitialAd.show();

                    }
                }
                FloatingViewService.AD_COUNT =0;
            }else{
                FloatingViewService.AD_COUNT++;
            }
        }
    }
}
