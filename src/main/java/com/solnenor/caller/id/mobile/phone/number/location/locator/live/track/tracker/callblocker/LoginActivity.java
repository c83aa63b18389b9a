/*
 * Signs a user in by phone number and password and, after a successful login, can check the number
 * on a second service. On start it reads the device id, two base URLs and a stored messaging id.
 * If location is available and the "MobileLocator" preferences mark the user as registered, it
 * posts the current coordinates; otherwise it offers the location settings screen and checks again
 * when that screen returns. A valid form posts to the login endpoint, and a status of 1 stores the
 * user's flags and names, may run the number check, and may open Track or GetLocation. The number
 * check either stores the returned id and token and reports them back, or first signs up with the
 * names from the login reply. The steps share state through fields (number, password, names) and
 * the "MobileLocator" preferences, so each later call depends on earlier ones having filled them.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.desai.vatsal.mydynamictoast.MyCustomToast;
import com.desai.vatsal.mydynamictoast.MyDynamicToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Base URL for the login, update-location and update-userid requests; each request appends its
     * path to it.
     */
    String serveUrl;
    /**
     * Last coordinates read from GPSTracker; they stay 0.0 until a fix is read, and updateLocation
     * sends whatever they hold.
     */
    double lati21, lang21;
    /**
     * mobileNo and pass are filled by validateLogin and reused by every later request in the
     * chain, including signup; firebaseid is "" when no "regId" is stored.
     */
    String serveUrlD, mobileNo, pass, deviceId, firebaseid;
    AVLoadingIndicatorView avi;
    EditText logMobile, logpassword;

    GPSTracker gps;
    /**
     * Base URL for the check_number_exist and signup requests. firstname, lastname and genderS
     * come from the login reply and are sent again by registerUserOther, so they are null until a
     * login succeeds.
     */
    String serveUrlN, firstname, lastname,genderS;

    {
        lati21 = 0.0;
        lang21 = 0.0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        avi = findViewById(R.id.avi);
        logMobile = findViewById(R.id.log_mobile);
        logpassword = findViewById(R.id.log_password);


        deviceId = DataHandler.getInstance().getDeviceId();
        serveUrlN = StaticDataHandler.getInstance().getUrln();
        serveUrl = StaticDataHandler.getInstance().getUrl();
        // The messaging id is read once here, so a value stored while this activity is open is not
        // sent.
        SharedPreferences prefs = this.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        firebaseid = prefs.getString("regId", "");


        SharedPreferences showcmrequired = getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
        Boolean needtologin = showcmrequired.getBoolean("login", false);
        // finish() only schedules the activity to close; the rest of onCreate, including the GPS
        // check and a possible location post, still runs.
        if (needtologin) {
            finish();
        }

        gps = new GPSTracker(getApplicationContext());
        // Check if GPS enabled
        if (gps.canGetLocation()) {

            // Coordinates are only read when a provider is available; otherwise the dialog lets
            // the user open settings, and onActivityResult repeats this block.
            lati21 = gps.getLatitude();
            lang21 = gps.getLongitude();
            //code to check the mobile number registered or not start here
            SharedPreferences showcmrequired1 = LoginActivity.this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
            Boolean needtoregister = showcmrequired1.getBoolean("registered", false);
            // Only a user marked registered, which a successful login sets, gets a location post,
            // so a first-time visitor sends nothing here.
            if (needtoregister) {
                updateLocation();
            }

        } else {
            showGPSDiabledDialog();
        }

    }

    /**
     * Posts the device id and the coordinates as form strings built with "" + double, so 12.5 is
     * sent as "12.5" and an unread fix as "0.0". The reply goes to validateJson1; a network
     * failure shows a toast and nothing retries.
     */
    private void updateLocation() {
        RequestParams params = new RequestParams();
        params.put("deviceId", DataHandler.getInstance().getDeviceId());
        params.put("latitude", "" + lati21);
        params.put("longitude", "" + lang21);
        AsyncHttpClient client = new AsyncHttpClient();
        // The same authorization header and form content type are set on each request to serveUrl;
        // requests to serveUrlN send a Bearer value as a form field instead.
        client.addHeader("authorization", "YOUR_AUTHORIZATION_KEY");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // 90000 ms, so each request in this class waits up to 90 seconds.
        client.setTimeout(90000);


        client.post(serveUrl + "update-location", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    validateJson1(jObject);

                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Error Occurred [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                Toast.makeText(LoginActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only checks that the reply carries a "status"; its value is not read, and a reply without it
     * shows a toast.
     */
    private void validateJson1(JSONObject jObject) {
        try {
            jObject.getString("status");

        } catch (JSONException e) {
            Toast.makeText(LoginActivity.this, "Something went wrong Please try again later", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call, so each return from settings with location still off
     * shows a fresh one; the isFinishing check skips it when the activity is closing, such as
     * after the finish in onCreate.
     */
    public void showGPSDiabledDialog() {
        AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this);
        if (gpsDialog != null && !(this.isFinishing())) {
            gpsDialog.setTitle("GPS Disabled");
            gpsDialog.setMessage("Gps is disabled, in order to use the application properly you need to enable GPS of your device");
            gpsDialog.setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    try {
                        // Request code 1 is the one onActivityResult matches, so returning from
                        // settings re-runs the location check.
                        startActivityForResult(myIntent, 1);
                    } catch (ActivityNotFoundException e) {
                        MyCustomToast myCustomToast = new MyCustomToast(LoginActivity.this);
                        myCustomToast.setCustomMessageText("You must need to enable GPS location");
                        myCustomToast.setCustomMessageTextSize(17);
                        myCustomToast.setCustomMessageDuration(Toast.LENGTH_LONG);
                        myCustomToast.setCustomMessageBackgroundColor("#0099CC");
                        myCustomToast.setCustomMessageTextColor(Color.WHITE);
                        myCustomToast.show();
                    }
                }
            });
            // The negative button only dismisses the dialog; the activity stays open and the
            // coordinates keep their previous values.
            gpsDialog.setNegativeButton("No, Just Exit", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            });
            gpsDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Other request codes are ignored. If location is still off when settings returns, the
        // dialog is shown again, so the user can move between dialog and settings until location
        // is enabled or the dialog is declined.
        if (requestCode == 1) {

            gps = new GPSTracker(getApplicationContext());
            // Check if GPS enabled
            if (gps.canGetLocation()) {

                lati21 = gps.getLatitude();
                lang21 = gps.getLongitude();
                //code to check the mobile number registered or not start here
                SharedPreferences showcmrequired = LoginActivity.this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
                Boolean needtoregister = showcmrequired.getBoolean("registered", false);
                if (needtoregister) {
                    updateLocation();
                }

            } else {
                showGPSDiabledDialog();
            }
        }
    }

    /**
     * Checks stop at the first failure: a 9-digit number such as "987654321" marks the number
     * field and the password is not checked; a 10-digit number with "abc12" (5 characters) marks
     * the password field. Only when both pass is the number saved and the login posted.
     */
    public void validateLogin(View view) {
        mobileNo = logMobile.getText().toString();
        pass = logpassword.getText().toString();
        if (mobileNo != null && mobileNo.length() < 10) {
            logMobile.setError("Please enter a Valid Mobile number");
        } else if (pass.length() < 6) {
            logpassword.setError("Password length should be 6 and above");
        } else {
            // The number is stored before the server answers, so it is kept even if the login then
            // fails.
            this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE)
                    .edit()
                    .putString("mobileNumber", mobileNo)
                    .apply();
            loginUser();
        }
    }

    /**
     * Shows the indicator, then posts the number, password, device id, messaging id and a fixed
     * app type; each outcome hides the indicator again, validateJson doing so first. The reply is
     * handled by validateJson.
     */
    private void loginUser() {
        RequestParams params = new RequestParams();
        avi.setVisibility(View.VISIBLE);
        params.put("phone", mobileNo);
        params.put("password", pass);
        params.put("deviceid", deviceId);
        params.put("firebaseid", firebaseid);
        params.put("apptype", "MNT_HC");
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("authorization", "YOUR_AUTHORIZATION_KEY");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.setTimeout(90000);
        client.post(serveUrl + "login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    validateJson(jObject);

                } catch (JSONException e) {
                    avi.setVisibility(View.GONE);
                    MyDynamicToast.informationMessage(LoginActivity.this, "Error Occurred [Server's JSON response might be invalid]!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                avi.setVisibility(View.GONE);
                MyCustomToast myCustomToast = new MyCustomToast(LoginActivity.this);
                myCustomToast.setCustomMessageText("Sorry for the inconvenience try after some time!");
                myCustomToast.setCustomMessageTextSize(17);
                myCustomToast.setCustomMessageDuration(Toast.LENGTH_LONG);
                myCustomToast.setCustomMessageBackgroundColor("#0099CC");
                myCustomToast.setCustomMessageTextColor(Color.WHITE);
                myCustomToast.show();
            }
        });
    }


    /**
     * Hides the indicator before parsing, so any parsed reply ends the wait. A status that parses
     * to 1, such as "1" or "01", stores the flags, the number and both names; any other status
     * shows the "data" field as the message. A missing key lands in the catch, and any preferences
     * already applied stay set.
     */
    private void validateJson(JSONObject jObject) {
        avi.setVisibility(View.GONE);
        String status = "";
        try {
            status = jObject.getString("status");
            if (Integer.parseInt(status) == 1) {
                this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE)
                        .edit()
                        .putString("mobileNumber", mobileNo)
                        .apply();
                this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("login", true)
                        .apply();
                this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("registered", true)
                        .apply();
                JSONObject json_data = jObject.getJSONObject("data");
                firstname = json_data.getString("firstname");
                lastname = json_data.getString("lastname");
                genderS = json_data.getString("gender");
                this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE)
                        .edit()
                        .putString("firstName", firstname)
                        .apply();
                // The last name is stored under the key "lastNname"; readers must use that exact
                // spelling.
                this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE)
                        .edit()
                        .putString("lastNname", lastname)
                        .apply();
                // The number check runs asynchronously, so the navigation below happens before its
                // reply arrives.
                if (StaticDataHandler.getInstance().getLoginUsern().equals("true")) {
                    checkuser();
                }
                // Without a "fromActivity" extra the activity stays open after a successful login;
                // "locate_now" opens Track and any other value opens GetLocation.
                if (getIntent().hasExtra("fromActivity")) {
                    if (getIntent().getStringExtra("fromActivity").equals("locate_now")) {
                        startActivity(new Intent(LoginActivity.this, Track.class));
                        finish();
                    } else {
                        startActivity(new Intent(LoginActivity.this, GetLocation.class));
                        finish();
                    }
                }
            }else{
                Toast.makeText(LoginActivity.this, jObject.getString("data"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            MyDynamicToast.informationMessage(LoginActivity.this, "Something went wrong Please try again later");
            e.printStackTrace();
        }
    }

    /**
     * Asks the second service whether the number exists, sending mobileNo from validateLogin, a
     * fixed country code and a Bearer form field; the reply goes to checkuserExist.
     */
    private void checkuser() {
        RequestParams params = new RequestParams();
        params.put("phone", mobileNo);
        params.put("country_code", "91");
        params.put("Bearer", "YOUR_BEARER_TOKEN");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(90000);
        client.post(serveUrlN + "check_number_exist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    checkuserExist(jObject);

                } catch (JSONException e) {
                    avi.setVisibility(View.GONE);
                    MyDynamicToast.informationMessage(LoginActivity.this, "Error Occurred [Server's JSON response might be invalid]!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                avi.setVisibility(View.GONE);
                MyCustomToast myCustomToast = new MyCustomToast(LoginActivity.this);
                myCustomToast.setCustomMessageText("Sorry for the inconvenience try after some time!");
                myCustomToast.setCustomMessageTextSize(17);
                myCustomToast.setCustomMessageDuration(Toast.LENGTH_LONG);
                myCustomToast.setCustomMessageBackgroundColor("#0099CC");
                myCustomToast.setCustomMessageTextColor(Color.WHITE);
                myCustomToast.show();
            }
        });


    }

    /**
     * An empty user_id leads to signup with the login details, while any other id is stored and
     * reported through storeUseDetails. A missing user_info or user_id is only logged, and the
     * indicator is left alone since validateJson already hid it.
     */
    private void checkuserExist(JSONObject jObject) {
        String userId = null;
        JSONObject json_data;
        try {
            json_data = jObject.getJSONObject("user_info");
            userId = json_data.getString("user_id");
            if (userId.equals("")) {

                registerUserOther();
            } else {
                if (!userId.equals("")) {
                    storeUseDetails(json_data);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the signup response, which nests the user under "info" rather than "user_info". An
     * empty user_id stores nothing; it and a reply without the ids hide the indicator.
     */
    private void checkuserExist1(JSONObject jObject) {
        JSONObject json_data;
        avi.setVisibility(View.GONE);
        try {
            json_data = jObject.getJSONObject("info");
            String userId = json_data.getString("user_id");
            if (!userId.equals("")) {
                storeUseDetails(json_data);

            }
        } catch (JSONException e) {
            MyDynamicToast.informationMessage(LoginActivity.this, "Something went wrong Please try again later");
            e.printStackTrace();
        }
    }

    /**
     * Each field is read separately, so a missing token still lets the id be stored and the
     * reverse; a missing one is stored as null, which SharedPreferences treats as removing the
     * key. Both values are then posted to update-userid with the number.
     */
    private void storeUseDetails(JSONObject json_data) {
        String userToken = null;
        try {
            userToken = json_data.getString("user_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userId = null;
        try {
            userId = json_data.getString("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE).edit().putString("user_id", userId).apply();
        this.getSharedPreferences("MobileLocator", Context.MODE_PRIVATE).edit().putString("user_token", userToken).apply();
        RequestParams params = new RequestParams();
        avi.setVisibility(View.VISIBLE);
        params.put("phone", mobileNo);
        params.put("userId", userId);
        params.put("token", userToken);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("authorization", "YOUR_AUTHORIZATION_KEY");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        client.setTimeout(90000);


        // The response is only parsed; its content is not used and on success only the indicator
        // is hidden.
        client.post(serveUrl + "update-userid", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    avi.setVisibility(View.GONE);

                } catch (JSONException e) {
                    avi.setVisibility(View.GONE);
                    MyDynamicToast.informationMessage(LoginActivity.this, "Error Occurred [Server's JSON response might be invalid]!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                avi.setVisibility(View.GONE);
                MyCustomToast myCustomToast = new MyCustomToast(LoginActivity.this);
                myCustomToast.setCustomMessageText("Sorry for the inconvenience try after some time!");
                myCustomToast.setCustomMessageTextSize(17);
                myCustomToast.setCustomMessageDuration(Toast.LENGTH_LONG);
                myCustomToast.setCustomMessageBackgroundColor("#0099CC");
                myCustomToast.setCustomMessageTextColor(Color.WHITE);
                myCustomToast.show();
            }
        });
    }

    /**
     * Sends the names and gender from the login reply, so it must run after validateJson has
     * filled them. display_name puts the last name first: lastname "B" and firstname "A" give "B
     * A". Coordinates are sent as the fixed "0.0" rather than lati21 and lang21, and the reply
     * goes to checkuserExist1.
     */
    private void registerUserOther() {
        RequestParams params = new RequestParams();
        avi.setVisibility(View.VISIBLE);
        params.put("phone", mobileNo);
        params.put("password", pass);
        params.put("device_type", "1");
        params.put("device_token", "");
        params.put("device_id", deviceId);
        params.put("Bearer", "YOUR_BEARER_TOKEN");
        params.put("first_name", firstname);
        params.put("last_name", lastname);
        params.put("display_name", lastname+" "+firstname);
        params.put("latitude", "0.0");
        params.put("longitude", "0.0");
        params.put("gender", genderS);
        params.put("country_code", "91");
        params.put("email", DataHandler.getInstance().getDeviceEmailId());

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(90000);
        client.post(serveUrlN + "signup", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    checkuserExist1(jObject);
                } catch (JSONException e) {
                    avi.setVisibility(View.GONE);
                    MyDynamicToast.informationMessage(LoginActivity.this, "Error Occurred [Server's JSON response might be invalid]!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                avi.setVisibility(View.GONE);
                MyCustomToast myCustomToast = new MyCustomToast(LoginActivity.this);
                myCustomToast.setCustomMessageText("Sorry for the inconvenience try after some time!");
                myCustomToast.setCustomMessageTextSize(17);
                myCustomToast.setCustomMessageDuration(Toast.LENGTH_LONG);
                myCustomToast.setCustomMessageBackgroundColor("#0099CC");
                myCustomToast.setCustomMessageTextColor(Color.WHITE);
                myCustomToast.show();
            }
        });
    }


    public void forgotPassword(View view) {

    }
}
