/*
 * Signs a user up through a chain of form-encoded HTTP posts, then hands off to LoginActivity. The
 * form values are copied into fields when submitRegisterData runs, and every later request reads
 * those fields rather than the views, so that handler must run first. A flag from
 * StaticDataHandler decides the path: a number-exists check on one server, possibly followed by a
 * signup there, or a direct registration post to the other server. Successful steps store the
 * returned user_id and user_token in the MobileLocator preferences. The last step sets the
 * registered flag that onCreate reads to skip this screen on later visits.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.desai.vatsal.mydynamictoast.MyCustomToast;
import com.desai.vatsal.mydynamictoast.MyDynamicToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    public static final int REQUEST_READ_PHONE_STATE =  1;
    public String deviceId;
    EditText regMobileNo, firstName, lastName;
    Spinner gender;
    EditText regPassword;
    /**
     * genderval keeps the spinner's display text, starting at "Male" to match onNothingSelected;
     * genderS is the code derived from it at submit time, "1" for "Male" and "2" for "Female".
     */
    String mobileNo,firstname, lastname, genderval="Male", pass, genderS;
    String firebaseid;
    ImageView eye;
    String serveUrl;
    /**
     * serveUrlN is the base for check_number_exist and signup, while serveUrl is the base for the
     * final registration post.
     */
    String serveUrlD, serveUrlN;
    GPSTracker gps;
    /**
     * lati2 and lang2 are set in onCreate only when GPSTracker reports it can get a location;
     * otherwise they stay 0.0.
     */
    double lati2 = 0.0, lang2 = 0.0, lati21 = 0.0, lang21 = 0.0;
    /**
     * Per screen, so it starts false with the masked password field of each new screen.
     */
    Boolean show_hide= false;
    /**
     * Shown by the signup and registration requests, and hidden again on any failure, on an
     * unparseable reply, or once validateJson handles the final reply.
     */
    AVLoadingIndicatorView aviLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        eye=(ImageView) findViewById(R.id.eye);
        aviLoader = (AVLoadingIndicatorView) findViewById(R.id.avi);
        firstName=(EditText) findViewById (R.id.firstName);
        lastName=(EditText) findViewById (R.id.lastName);
        regMobileNo = (EditText) findViewById(R.id.reg_mobile);
        regPassword = (EditText) findViewById(R.id.reg_password);
        gender= (Spinner)findViewById(R.id.gender); // initiate the Gender spinner
        serveUrlN = StaticDataHandler.getInstance().getUrln();

        serveUrl = StaticDataHandler.getInstance().getUrl();


        //add the listener to it
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Only the exact strings "Male" and "Female" are mapped to a gender code later, so
               // this text must match the spinner entries.
               genderval = gender.getSelectedItem().toString();
                // this line will give selected value from spinner
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                genderval="Male";
            }
        });

        deviceId = DataHandler.getInstance().getDeviceId();
        // If no Firebase id was ever stored, getString falls back to the empty-string default
        // rather than returning null.
        SharedPreferences preferences = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Getting the Firebase registration id from shared preferences.
        firebaseid = preferences.getString("regId", "");
        preferences = getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
        Boolean registered = preferences.getBoolean("registered", false);
        gps = new GPSTracker(getApplicationContext());
        // Redirecting To LoginActivity if the user is already registered by check the share preference.

        if (registered){
            startActivity(new Intent(this, LoginActivity.class).putExtra("fromActivity", getIntent().getStringExtra("fromActivity")));
            finish();
        }
        if (gps.canGetLocation()) {
            lati2 = gps.getLatitude();
            lang2 = gps.getLongitude();
        }

    }

    /**
     * Checks the fields in a fixed order: first name, last name, a mobile number of at least 10
     * characters, and a password of at least 6. Only the first failing field gets an error, and no
     * request is sent until all of them pass. For example, a mobile of "98765" has length 5, so
     * regMobileNo shows its error and the password is never checked.
     */
    public void submitRegisterData(View v){

        firstname = firstName.getText().toString();
        lastname = lastName.getText().toString();
        mobileNo = regMobileNo.getText().toString();
        pass = regPassword.getText().toString();
        // Spinner text other than these two strings leaves genderS holding whatever it had from an
        // earlier submit.
        if(genderval.equals("Male")){
            genderS ="1";
        }
        else{
            if(genderval.equals("Female")) {
                genderS = "2";
            }
        }
        if(firstname.equals("") || firstname.equals(null)) {
            firstName.setError("Please enter first name");
        }
        else
        if(lastname.equals("") || lastname.equals(null)) {
            lastName.setError("Please enter last name");
        }
        else
        if(mobileNo!=null && mobileNo.length()<10) {
            regMobileNo.setError("Please enter a Valid Mobile number");
        }
        else
        if(pass.length()<6)
            regPassword.setError("Password length should be 6 and above");
        else
        if(deviceId!=null && firebaseid!=null) {
                // The existence-check path runs only when StaticDataHandler's register flag is
                // exactly the string "true". Any other value posts straight to registration with
                // empty user_token and user_id.
                if (  StaticDataHandler.getInstance().getRegisterUsern().equals( "true")){
                    checkuser();
                }else{
                try {
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("user_token","");
                    userInfo.put("user_id","");
                    registerUser(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts the entered phone number with a fixed country_code to check_number_exist, then hands
     * the parsed reply to checkuserExist. A reply that is not JSON, and a transport failure, both
     * hide the loader and show a message.
     */
    private void checkuser(  ) {
        RequestParams params = new RequestParams();
        params.put("phone", mobileNo);
        params.put("country_code", "91");
        params.put("Bearer", "YOUR_API_BEARER_TOKEN");
        AsyncHttpClient client = new AsyncHttpClient();
        // set timeout to 90 seconds
        client.setTimeout(90 * 1000);
        client.post(serveUrlN + "check_number_exist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    checkuserExist(response);
                } catch (JSONException e) {
                    aviLoader.setVisibility(View.GONE);
                    MyDynamicToast.informationMessage(RegisterActivity.this, "Error Occurred [Server's JSON response might be invalid]!");

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                aviLoader.setVisibility(View.GONE);
                MyCustomToast myCustomToast = new MyCustomToast(RegisterActivity.this);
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
     * An empty user_id in user_info means the number is unknown, so a signup is sent. Otherwise
     * the returned ids are stored and passed straight to registration. If user_info or user_id is
     * missing, the JSONException is only printed and the chain ends with nothing shown.
     */
    private void checkuserExist(JSONObject response) {
        System.out.print( response);
        String user_id;
        try {
            JSONObject user_info = response.getJSONObject("user_info");
             user_id= user_info.getString("user_id");

            if (user_id.equals("")) {
               registerUserOther();

            }else if (!user_id.equals("")) {
                 user_info = response.getJSONObject("user_info");
                storeUseDetails( user_info );
                // make next call
                registerUser(user_info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the signup reply, whose user object is under "info" rather than "user_info". An empty
     * or missing user_id stops the chain with a message.
     */
    private void checkuserExist1(JSONObject response) {

        String user_id;
        try {
            JSONObject info;


            info = response.getJSONObject("info");
            user_id= info.getString("user_id");

            if (!user_id.equals("")) {
                storeUseDetails( info );
                // make next call
                registerUser( info);
            } else {
                aviLoader.setVisibility(View.GONE);
                MyDynamicToast.informationMessage(RegisterActivity.this, "Something went wrong Please try again later");
            }


        } catch (JSONException e) {
            aviLoader.setVisibility(View.GONE);
            MyDynamicToast.informationMessage(RegisterActivity.this, "Something went wrong Please try again later");
            e.printStackTrace();

        }
    }

    /**
     * user_token is read first, so a reply without it throws before either value is written, and
     * neither key changes in MobileLocator.
     */
    private void storeUseDetails( JSONObject json){
        try {
            String user_token = json.getString("user_token");
            String user_id = json.getString("user_id");
            getSharedPreferences("MobileLocator", Context.MODE_PRIVATE).edit().putString("user_id", user_id).apply();
            getSharedPreferences("MobileLocator", Context.MODE_PRIVATE).edit().putString("user_token", user_token).apply();
        }catch ( JSONException e){

            e.printStackTrace();
        }
    }


    /**
     * Creates the account on the serveUrlN server, after which checkuserExist1 continues the
     * chain. display_name is the last name followed by the first, so first "Jane" and last "Doe"
     * give "Doe Jane". Latitude and longitude are sent as the fixed text "0.0" rather than the
     * values read in onCreate.
     */
    private void registerUserOther(  ) {

        RequestParams params = new RequestParams();
        aviLoader.setVisibility(View.VISIBLE);
        params.put("phone", mobileNo);
        params.put("password", pass);
        params.put("device_type", "1");
        params.put("device_token", "");
        params.put("device_id", deviceId);
        params.put("Bearer", "YOUR_API_BEARER_TOKEN");
        params.put("first_name", firstname);
        params.put("last_name", lastname);

        params.put("display_name", lastname +  " " + firstname );
        params.put("latitude", "0.0");
        params.put("longitude", "0.0");

        params.put("gender", genderS);
        params.put("country_code", "91");
        params.put("email", DataHandler.getInstance().getDeviceEmailId());
        AsyncHttpClient client = new AsyncHttpClient();
        // set timeout to 90 seconds
        client.setTimeout(90 * 1000);
        client.post(serveUrlN + "signup", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                   checkuserExist1(response);
                } catch (JSONException e) {

                    aviLoader.setVisibility(View.GONE);
                    MyDynamicToast.informationMessage(RegisterActivity.this, "Error Occurred [Server's JSON response might be invalid]!");

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                aviLoader.setVisibility(View.GONE);

                MyCustomToast myCustomToast = new MyCustomToast(RegisterActivity.this);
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
     * Final step: posts the form values plus the given user_token and user_id to serveUrl's
     * registration endpoint, and validateJson handles the reply.
     */
    private void registerUser(JSONObject json ) {

        RequestParams params = new RequestParams();
        aviLoader.setVisibility(View.VISIBLE);
        // Each key is read in its own try, so a missing token does not stop the user id from being
        // read. A missing value stays null in the request.
        String token= null, userId = null;
        try {
            token = json.getString("user_token");
        } catch ( JSONException e){
            e.printStackTrace();
        }
        try {
            userId = json.getString("user_id");
        } catch ( JSONException e){
            e.printStackTrace();
        }


        params.put("phone", mobileNo);
        params.put("password", pass);
        params.put("deviceid", deviceId);
        params.put("firebaseid", firebaseid);
        params.put("firstname", firstname);
        params.put("lastname", lastname);
        params.put("gender", genderS);
        params.put("userId", userId);
        params.put("token", token);
        params.put("apptype", "MNT_HC");
        params.put("email", DataHandler.getInstance().getDeviceEmailId());
        AsyncHttpClient client = new AsyncHttpClient();
        // Unlike the serveUrlN requests, this server receives an authorization header and an
        // explicit form-urlencoded content type.
        client.addHeader("authorization","YOUR_AUTHORIZATION_KEY");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        // set timeout to 90 seconds
        client.setTimeout(90 * 1000);
        client.post(serveUrl + "registration", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    validateJson(response);
                } catch (JSONException e) {

                    aviLoader.setVisibility(View.GONE);
                    MyDynamicToast.informationMessage(RegisterActivity.this, "Error Occurred [Server's JSON response might be invalid]!");

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                aviLoader.setVisibility(View.GONE);

                MyCustomToast myCustomToast = new MyCustomToast(RegisterActivity.this);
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
     * The loader is hidden first, whatever the outcome. status is sent as text and parsed as an
     * integer, where 1 means success. The data field is shown as the message in both branches, so
     * the user stays on this screen to correct input when the server rejects it.
     */
    private void validateJson(JSONObject json) {


        aviLoader.setVisibility(View.GONE);

        try {
            String msg, status = json.getString("status");
            msg = json.getString("data");
            if (Integer.parseInt(status) == 1) {

                // The registered flag written here is what onCreate checks, so a later launch of
                // this screen goes directly to LoginActivity.
                SharedPreferences preferences = getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
                // Setting Registration finished to shared preferences.
                preferences.edit().putBoolean("registered", true).apply();

                Boolean registered = preferences.getBoolean("registered", false);
                // Redirecting To LoginActivity.
                  startActivity(new Intent(this, LoginActivity.class).putExtra("fromActivity", getIntent().getStringExtra("fromActivity")));
                finish();
                MyDynamicToast.informationMessage(this, msg);
            } else {

                MyDynamicToast.informationMessage(this, msg);
            }
        } catch (JSONException e) {
            MyDynamicToast.informationMessage(this, "Something went wrong Please try again later");
            e.printStackTrace();
        }
    }

    /**
     * Leaves for LoginActivity without registering, forwarding the same fromActivity extra as the
     * other two handoffs.
     */
    public void startLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class).putExtra("fromActivity", getIntent().getStringExtra("fromActivity")));
        finish();
    }

    /**
     * Flips show_hide and swaps the eye icon and the input type together. Changing the input type
     * can move the cursor, so setSelection puts it back at the end of the typed text.
     */
    public void showHidePassword(View view){
        show_hide =!show_hide;
        if(show_hide ==true){
            eye.setImageResource(R.drawable.eyeopen);
            // show password
            regPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            regPassword.setSelection(regPassword.getText().length());
        }else if             (show_hide==false){
            eye.setImageResource(R.drawable.eyeclose);
            // hide password
            regPassword.setInputType(  InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            regPassword.setSelection(regPassword.getText().length());
        }
    }

}
