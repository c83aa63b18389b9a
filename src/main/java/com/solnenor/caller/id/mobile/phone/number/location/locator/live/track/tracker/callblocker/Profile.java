/*
 * Shows the signed-in user's name and three counts (followers, following and pending requests),
 * and opens a separate screen when each count's button is tapped. onCreate reads the name from the
 * "MobileLocator" preferences, shows a loading spinner and calls getRequestList. That method posts
 * to the server's counts endpoint and, when the status is "1", fills the three buttons and reveals
 * the user panel. onRestart repeats the fetch only when one of the shared static edited flags is
 * set. Back presses also advance a shared interstitial-ad counter.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        followedUser = (Button) findViewById(R.id.followedUser);
        followingUser = (Button) findViewById(R.id.followingUser);
        requestedUser = (Button) findViewById(R.id.requestedUser);
        userdata = (LinearLayout) findViewById(R.id.userdata);
        userName = (TextView) findViewById(R.id.userName);
        editProfile = (ImageView) findViewById(R.id.editProfile);
        // Base URL for getRequestList, which appends "counts" to it; it must be set here, before
        // that first call.
        serveUrl = StaticDataHandler.getInstance().getLocateUrl();
        SharedPreferences preferences = getSharedPreferences("MobileLocator", MODE_PRIVATE);
        String fName = preferences.getString("firstName", "");
        String lName = preferences.getString("lastNname", "");
        userName.setText(fName + " " + lName);
        followedUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Profile.this, Followers.class));
            }
        });

        followingUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Profile.this, Following.class));
            }
        });

        requestedUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Profile.this, Requests.class));
            }
        });

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Profile.this, EditProfile.class));
            }
        });

        aviLoader = (AVLoadingIndicatorView) findViewById(R.id.aviProfile);
        aviLoader.setVisibility(View.VISIBLE);

        // Fetches the counts with request_type 4. The spinner shown just above is hidden only when
        // a response arrives that either has status "1" or fails to parse.
        getRequestList("4");
    }

    String serveUrl, requestCount;
    Button followedUser, followingUser, requestedUser;
    LinearLayout userdata;
    TextView userName;
    JSONObject requestorData;
    String followingCount, followersCount;
    ImageView editProfile;
    AVLoadingIndicatorView aviLoader;

    private void getRequestList(String reqType) {

        // Stays empty unless SplashActivity.splashObj exists; in that case its authorization key
        // is sent as the authorization header.
        String authKey = "";

        if (SplashActivity.splashObj != null) {
            authKey = SplashActivity.splashObj.getAuthorizationKey();
        }

        SharedPreferences preferences = getSharedPreferences("MobileLocator", MODE_PRIVATE);
        String mobileNum = preferences.getString("mobileNumber", "");

        // Fields are joined as key:value pairs separated by "~", for example
        // receiver_mobile:<number>~request_type:4~app_type:2, and the whole string is then
        // Base64-encoded.
        String infoString = "receiver_mobile:" + mobileNum + "~request_type:" + reqType + "~app_type:2";
        byte[] encoded = android.util.Base64.encode(infoString.getBytes(), android.util.Base64.DEFAULT);
        String string64 = null;
        try {
            string64 = new String(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT splits its output into lines, so newlines are stripped both before and
        // after the insertPeriodically step to keep the cookieval form value on one line.
        String finalString64 = string64.replaceAll("\n", "");
        finalString64 = FloatingViewService.insertPeriodically(finalString64, "a", 1).replaceAll("\n", "");

        RequestParams requestParams = new RequestParams();
        requestParams.add("cookieval", finalString64);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("authorization", authKey);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // 90 seconds, given in milliseconds.
        client.setTimeout(90 * 1000);
        client.post(serveUrl + "counts", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    requestorData = new JSONObject(response);
                    String status = requestorData.getString("status");
                    // Any status other than "1" changes nothing on screen: the spinner stays
                    // visible and the buttons keep their old text.
                    if (status.equals("1")) {
                        requestCount = requestorData.getString("reqListCount");
                        followingCount = requestorData.getString("followingCount");
                        followersCount = requestorData.getString("follwersCount");
                        aviLoader.setVisibility(View.GONE);
                        userdata.setVisibility(View.VISIBLE);
                        followedUser.setText(followersCount);
                        followingUser.setText(followingCount);
                        requestedUser.setText(requestCount);
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed hides the spinner but does not reveal the
                    // user panel or update the counts.
                    aviLoader.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // Only a toast is shown; the spinner stays visible and no retry is made.
                Toast.makeText(Profile.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Public and static, so the values outlive any single Profile instance and any class can set
     * them; onRestart reads and clears them.
     */
    public static Boolean requestEdited = false, followingEdited = false, followersEdited = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only if at least one flag is set. All three flags are cleared before the
        // request, so a later restart will not refetch unless a flag is set again. The panel stays
        // hidden until the new counts arrive.
        if (requestEdited || followersEdited || followingEdited) {
            userdata.setVisibility(View.GONE);
            requestEdited = false;
            followersEdited = false;
            followingEdited = false;
            aviLoader.setVisibility(View.VISIBLE);
            getRequestList("4");
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Counts back presses only while online, the interstitial setting is the string "true" and
        // the ad frequency is positive. With a frequency of 3 and AD_COUNT at 0, presses raise the
        // counter to 1, 2 and 3. The next press shows the ad if it is loaded and resets the
        // counter to 0. super.onBackPressed runs first, so the activity is already finishing when
        // the ad appears.
        if (MyUtils.isConnectedToInternet(Profile.this) && StaticDataHandler.getInstance().getShowInterstitialAd() != null && StaticDataHandler.getInstance().getShowInterstitialAd().equals("true") && StaticDataHandler.getInstance().getAdFrequency() > 0) {
            if (StaticDataHandler.getInstance().getAdFrequency() == FloatingViewService.AD_COUNT) {
                if (MainActivity.pObj != null) {
                    if (MainActivity.pObj.pInterstitialAd.isLoaded()) {
                        MainActivity.pObj.pInterstitialAd.show();
                    }
                }
                FloatingViewService.AD_COUNT = 0;
            } else {
                FloatingViewService.AD_COUNT++;
            }
        }
    }
}
