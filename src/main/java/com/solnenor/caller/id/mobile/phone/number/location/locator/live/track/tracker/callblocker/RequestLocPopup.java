/*
 * Asks the user whether to share this device's location with whoever sent a request, whose message
 * starts with the requester's phone number. That number is matched against a contacts JSON list
 * kept in preferences so the prompt can show a name. On accept, a GPS fix is taken and posted to
 * the server's send endpoint along with the requester's push ID, with a title and message saying
 * the request was accepted. The popup closes once the post finishes. Helper methods can instead
 * turn the fix into a street address and pass it on by SMS, asking for the send permission first
 * and resuming from the permission callback.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLocPopup extends AppCompatActivity {
    Button rejectR;
    Button acceptR;
    TextView requestingText;
    /**
     * Raw request text from the launching intent; its first space-separated token is taken as the
     * requester's number.
     */
    String requesteMessage;
    /**
     * Requester's push ID, sent as the email[] recipient of the acceptance.
     */
    String fireBaseID;
    /**
     * Requester number; both SMS paths address their message to it.
     */
    String coNumber1 = "";
    String coName = "";
    String address_w = "";
    GPSTracker gps;
    /**
     * Fix read from the tracker on accept; sendSMs geocodes these fields, so it only has real
     * values after a successful accept.
     */
    Double latitude, langitude;
    String gpsEnable;
    String loggedMobile;
    JSONObject gpsResult;
    String serveUrl;
    String serveUrlN;
    String serveUrlD;
    String[] splitted;
    /**
     * Request code that onRequestPermissionsResult matches to know the SEND_SMS prompt has
     * returned.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_loc_popup);
        rejectR = (Button) findViewById(R.id.rejectRequest);
        acceptR = (Button) findViewById(R.id.acceptRequest);
        requestingText = (TextView) findViewById(R.id.requestingText);
        requesteMessage = getIntent().getStringExtra("message");
        System.out.println("*** requesteMessage: " + requesteMessage);
        fireBaseID = getIntent().getStringExtra("fireBasedID");
        serveUrlN = StaticDataHandler.getInstance().getUrln();
        serveUrl = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).getString("serveUrl", "");
        serveUrlD = StaticDataHandler.getInstance().getUrld();

        // Taps outside the popup don't close it, so only the two buttons end it.
        this.setFinishOnTouchOutside(false);

        // Splits on single spaces, so a message "9876543210 wants your location" yields the token
        // 9876543210; a missing message extra makes split throw here.
        String[] values = requesteMessage.split(" ");
        coNumber1 = values[0];
        System.out.println("*** coNumber1: " + requesteMessage);

        // pick contact name for user
        String contacsString = getSharedPreferences("MobileLocator", MODE_PRIVATE).getString("contactsList", "");
        // Stays null when the stored string is empty or not a JSON array, and the loop condition
        // then skips matching entirely.
        JSONArray contactsArray = null;
        try {
            contactsArray = new JSONArray(contacsString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; contactsArray != null && i < contactsArray.length(); i++) {

            JSONObject temp = null;
            try {
                temp = contactsArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String contactNumber = "";
            try {
                // Stored numbers drop spaces and the +91 prefix before comparing, so "+91 98765
                // 43210" matches the token "9876543210".
                contactNumber = temp.getString("PhNumer").replace(" ", "").replace("+91", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // There is no break, so if several contacts share the number, the last one's name is
            // used.
            if (contactNumber.equals(values[0])) {
                try {
                    coName = temp.getString("ContactName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Falls back to the raw number when no contact matched.
        if (coName != null && !coName.equals("")) {
            requestingText.setText(coName + "  requested your exact location, Do you want to share? click on ok.");
        } else {
            requestingText.setText(values[0] + "  requested your exact location, Do you want to share? click on ok.");
        }
        if (rejectR != null) {
            rejectR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (acceptR != null) {
            acceptR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new tracker is created on each tap, and the fix is read from it right
                    // away.
                    gps = new GPSTracker(RequestLocPopup.this);
                    // check if GPS enabled
                    if (gps.canGetLocation()) {
                        gpsEnable = "true";
                        latitude = gps.getLatitude();
                        langitude = gps.getLongitude();
                        sendGpsLoc(langitude, langitude, gpsEnable);
                    } else {
                        gpsEnable = "false";
                        Toast.makeText(RequestLocPopup.this, "Enable your gps and try again", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Opens the default messaging app addressed to the requester with the address prefilled as the
     * body, then closes; the user still sends it by hand.
     */
    private void shareLocation(double latitude2, double longitude) {

        address_w = getCompleteAddressString(latitude2, longitude);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + coNumber1));
        sendIntent.putExtra("sms_body", address_w + " ");
        startActivity(sendIntent);
        finish();
    }

    /**
     * Reverse-geocodes the stored fix and sends it. Without SEND_SMS it requests the permission
     * only when no rationale is due, and the grant re-enters this method through
     * onRequestPermissionsResult. From Lollipop on, sending is handed to ChooseSim; older versions
     * send directly to "+91" plus the number, with an "MNT_HC:" prefix on the body.
     */
    public void sendSMs() {

        address_w = getCompleteAddressString(latitude, langitude);
        System.out.println("***address_w : " + address_w);
        System.out.println("***latitude : " + latitude);
        System.out.println("***langitude : " + langitude);

        try {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                            MY_PERMISSIONS_REQUEST_SEND_SMS);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // all good send now via sim select dialog
                    Intent in6 = new Intent(this, ChooseSim.class).putExtra("number", coNumber1).putExtra("address", address_w);
                    startActivity(in6);

                } else {

                    String phone = "+91" + coNumber1;
                    String body = "MNT_HC:" + address_w;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phone, null, body, null, null);
                    Toast.makeText(getApplicationContext(), "SMS sent.",
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println("SMS failed:" + e.getMessage());
            e.printStackTrace();
        }
        // Runs on every path, including right after the permission prompt was requested, so the
        // popup always closes here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {

                // An empty result array means the prompt was cancelled; only an explicit grant
                // retries the send.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    sendSMs();

                } else {

                    System.out.println(" permission denied, boo!");

                }
                return;
            }
        }
    }

    /**
     * Returns the first geocoder match as its address lines, each followed by a newline; for
     * example, two lines give "line0\nline1\n". Any failure, including get(0) on an empty result
     * list, is caught and yields "".
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex is the last valid index, so the bound is inclusive.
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

    /**
     * Hides both buttons so the request can't be answered twice, then posts the acceptance form
     * asynchronously. Failure always closes the popup. Success closes it only if the reply parses
     * as JSON, so a non-JSON reply leaves the popup open with the buttons hidden.
     */
    public void sendGpsLoc(double latitude2, double langitude, String gpsEnabled) {

        requestingText.setText("Wait we are sending your location.");
        rejectR.setVisibility(View.GONE);
        acceptR.setVisibility(View.GONE);

        String[] values = requesteMessage.split(" ");
        // If no number was stored, the literal "false" ends up in the message text.
        loggedMobile = getSharedPreferences("MobileLocator", MODE_PRIVATE).getString("mobileNumber", "false");

        RequestParams params = new RequestParams();
        params.put("latitude", "" + latitude);
        params.put("langitude", "" + langitude);
        params.put("email[]", fireBaseID);
        params.put("apptype", "MNT_HC");
        params.put("clickAction", "RequestLocStatus.class");

        params.put("title", "Accepted Location Request");
        params.put("message", loggedMobile + " shared their exact location");

        AsyncHttpClient client = new AsyncHttpClient();

        client.addHeader("authorization", "YOUR_AUTHORIZATION_KEY");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");

        // The timeout is set to 90,000 ms, which is 90 seconds.
        client.setTimeout(90000);

        System.out.println(" latitude ###" + latitude);
        System.out.println(" langitude ###" + langitude);
        System.out.println(" fireBaseID ###" + fireBaseID);
        System.out.println(" loggedMobile ###" + loggedMobile);
        System.out.println(" serveUrl ###" + serveUrl);

        // The endpoint is the stored serveUrl plus "send"; when no URL was stored, the empty
        // default leaves just "send".
        client.post(serveUrl + "send", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    gpsResult = new JSONObject(response);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {

                System.out.println(" statusCode ###" + statusCode);
                System.out.println(" error ###" + error);
                System.out.println(" content ###" + content);
                Toast.makeText(RequestLocPopup.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                finish();
            }

        });

    }

}
