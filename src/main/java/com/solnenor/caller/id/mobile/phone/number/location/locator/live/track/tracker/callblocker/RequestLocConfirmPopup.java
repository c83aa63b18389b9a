/*
 * Confirms a location or follow request with one contact after checking whether that contact has
 * the app. onCreate reads the contact details from the Intent, hides both buttons and calls
 * checkuserIDB. checkuserIDB posts the normalized number to app-install and passes the firebaseid8
 * of the first result to openConfirmationDialog. An empty id offers to share the app; otherwise
 * the accept button posts a notification to send, worded by whether the Intent has FromFollow,
 * FromRequestAccept or neither.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestLocConfirmPopup extends AppCompatActivity {
    TextView confirmText;
    Button rConfrim,aConfrim;
    /**
     * Filled from Intent extras in onCreate. firebaseid is this device's own id, and it is read
     * only when the contact has an id.
     */
    String reciverId,follwMessage,senderNumber, reciverName, serveUrl,reciverNumber,firebaseid;
    JSONObject searchResult;

    protected  void  onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_loc_confirm_popup);
        confirmText = findViewById(R.id.requestingConfirmText);
        rConfrim= findViewById(R.id.rejectConfirm);
        aConfrim= findViewById(R.id.acceptConfirm);
        // A missing extra leaves its field null. reciverNumber must be present, because
        // checkuserIDB calls replace on it.
        reciverId = getIntent().getStringExtra("reciverId");
        reciverName = getIntent().getStringExtra("contactName");
        senderNumber = getIntent().getStringExtra("senderNumber");
        reciverNumber = getIntent().getStringExtra("reciverNumber");
        if(getIntent().hasExtra("FromFollow")){
             follwMessage= getIntent().getStringExtra("FromFollow");
        }

        // Uses getUrl here, not the getLocateUrl that RequestListAdapter uses. Both app-install
        // and send are appended to this value.
        serveUrl = StaticDataHandler.getInstance().getUrl();

        confirmText.setText("Please wait few seconds we are checking");
        // Both buttons stay hidden until the lookup answers, so nothing can be sent before the
        // receiver id is known.
        aConfrim.setVisibility(View.GONE);
        rConfrim.setVisibility(View.GONE);
        checkuserIDB();

    }
    private void checkuserIDB()  {


        RequestParams params = new RequestParams();
        // Spaces, dashes and every "+91" are removed, so "+91 98765-43210" becomes "9876543210".
        params.add("mobile[]",reciverNumber.replace(" ","").replace("-","").replace("+91",""));
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("authorization","YOUR_AUTH_TOKEN");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.setTimeout(90000);
        client.post(serveUrl + "app-install", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first entry of data is read. An empty array or a missing key raises
                    // JSONException, which shows a toast and closes the popup.
                    JSONObject firebseObj = (JSONObject) jsonObject.getJSONArray("data").get(0);
                    String msg = firebseObj.getString("firebaseid8");




                    // From here on, touching outside the popup no longer closes it, because a
                    // choice is about to be shown.
                    setFinishOnTouchOutside(false);
                    openConfirmationDialog(msg);



                } catch (JSONException e) {
                    Toast.makeText(RequestLocConfirmPopup.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                    finish();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Throwable cause, String content) {
                // Unlike a parse error, a failed request leaves the popup open with its waiting
                // text and both buttons hidden.
                Toast.makeText(RequestLocConfirmPopup.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
            }
        });




    }
    private void openConfirmationDialog(final String rfirebaseID ) {
        // An empty id is the case where the contact has no app install to notify, so the popup
        // offers to share the app instead of sending.
        if (rfirebaseID.equals("")){
            aConfrim.setVisibility(View.VISIBLE);
            rConfrim.setVisibility(View.VISIBLE);
            confirmText.setText("To get exact location, Our app must be install with "+ reciverName +" number");
            aConfrim.setText("Share App");
            if (rConfrim != null) {
                rConfrim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();


                    }
                });


            }
            if(aConfrim !=null){
                aConfrim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // The shared text includes a store listing link built from this app's
                            // package name.
                            String shareBody = "You can search for location of any mobile number and view on map : " + "\n" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                            String shareSub = "Mobile Number Locator";
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(shareIntent, "choose one"));


                            // The popup closes right after the chooser opens, whether or not the
                            // user shares.
                            finish();

                        } catch (Exception e) {
                            System.out.println("Exception : " + e);

                            finish();
                        }
                    }
                });
            }



        }else {

            SharedPreferences sharedPreferences = getSharedPreferences("ah_firebase", MODE_PRIVATE);

            // This device's own registration id, sent as fireBasedID. It is empty if nothing was
            // ever stored under regId.
            firebaseid = sharedPreferences.getString("regId", "");
            setFinishOnTouchOutside(false);
            aConfrim.setVisibility(View.VISIBLE);
            // The extra that is present decides both the wording and whether the reject button
            // shows. RequestListAdapter's accept path sets FromRequestAccept.
            if(getIntent().hasExtra("FromFollow")){
                 confirmText.setText("Follow Request was sent to "+ reciverName);
                 rConfrim.setVisibility(View.GONE);
            }else if (getIntent().hasExtra("FromRequestAccept")){
                confirmText.setText("Request Accepted notification was sent to "+ reciverName);
                rConfrim.setVisibility(View.GONE);
            }else {
                confirmText.setText("Are you sure you want send request to "+ reciverName +" to get exact location?");
                rConfrim.setVisibility(View.VISIBLE);
            }

            if (rConfrim != null) {
                rConfrim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();


                    }
                });


            }
            if(aConfrim !=null){
                aConfrim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmText.setText("Wait we are sending location request");
                        rConfrim.setVisibility(View.GONE);
                        aConfrim.setVisibility(View.GONE);
                        RequestParams params = new RequestParams();
                        // rfirebaseID addresses the receiver through the email[] field.
                        // senderNumber appears only inside the message text.
                        params.add("email[]", rfirebaseID);
                        params.add("title", "Location Request");
                        params.add("apptype", "MNT_HC");
                        params.add("fireBasedID", firebaseid);

                        // clickAction names the screen for the receiving side. Follow notices and
                        // acceptance notices both use RequestFollowPopup.class.
                        if(getIntent().hasExtra("FromFollow")){
                            params.add("clickAction","RequestFollowPopup.class");
                            params.add("message",senderNumber+" requested to follow you, Do you want to accept? click on Go.");


                        }else if (getIntent().hasExtra("FromRequestAccept")){
                            params.add("clickAction","RequestFollowPopup.class");
                            params.add("message",senderNumber+" was accepted your Request");

                        }else {
                            params.add("clickAction","RequestLocPopup.class");
                            params.add("message",senderNumber+" requested your exact location");
                        }

                        AsyncHttpClient client = new AsyncHttpClient();
                        client.addHeader("authorization","YOUR_AUTH_TOKEN");
                        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
                        client.setTimeout(90000);
                        client.post(serveUrl + "send", params, new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(String response) {
                                try {

                                    // Follow and acceptance notices just close. A plain location
                                    // request also parses the reply and opens RequestLocStatus
                                    // with the receiver's name.
                                    if(getIntent().hasExtra("FromFollow")||getIntent().hasExtra("FromRequestAccept") ) {

                                        finish();
                                    }else{

                                        searchResult = new JSONObject(response);
                                        Intent intRLS = new Intent(RequestLocConfirmPopup.this, RequestLocStatus.class);
                                        intRLS.putExtra("fromContacts",true);
                                        intRLS.putExtra("reuestedUser", reciverName);
                                        startActivity(intRLS);


                                        System.out.println(searchResult);
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int i, Throwable cause, String content) {
                                Toast.makeText(RequestLocConfirmPopup.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                            }
                        });
                        // finish() runs right after the post is queued, so the popup closes
                        // without waiting for the reply. The handlers above still run when the
                        // reply arrives.
                        finish();

                    }
                });
            }


        }
    }
    /**
     * Returns true when either the mobile or the Wi-Fi network is in the CONNECTED state. A
     * missing connectivity service counts as offline.
     */
    public boolean isConnectedToInternet() {

        ConnectivityManager conectivtyManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager == null) {
            return false;
        }
        // a network type the device lacks (e.g. mobile on wifi-only tablets) has no info
        NetworkInfo mobileInfo = conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

}
