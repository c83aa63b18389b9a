/*
 * Shows an incoming follow request as a popup screen with accept and reject buttons. The message
 * extra is split into the requester's number and the remaining text. The number is looked up in
 * the contacts list stored as JSON in the MobileLocator preferences, so a contact name can be
 * shown instead of it. Reject just closes the popup, while accept opens Profile and then closes
 * it.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestFollowPopup extends AppCompatActivity {
    Button rejectR, acceptR;
    String requesteMessage, fireBaseID, loggedMobile;
    String[] splitted;
    ImageView cancelR;
    TextView requestingText;
    String serveUrlN, serveUrl, serveUrlD;
    GPSTracker gps;
    String gpsEnable;
    JSONObject gpsResult;
    Double latitude, langitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_follow_popup);

        rejectR = (Button) findViewById(R.id.rejectRequest);
        acceptR = (Button) findViewById(R.id.acceptRequest);
        requestingText = (TextView) findViewById(R.id.requestingText);

        // The message extra must be present. Without a "~" it is split at the first space only, so
        // "9876543210 wants to follow you" gives ["9876543210", "wants to follow you"].
        requesteMessage = getIntent().getStringExtra("message");
        fireBaseID = getIntent().getStringExtra("fireBasedID");
        serveUrlN = StaticDataHandler.getInstance().getUrln();

        serveUrl = StaticDataHandler.getInstance().getUrl();

        serveUrlD = StaticDataHandler.getInstance().getUrld();
        // Touching outside the popup does not close it, so only the buttons dismiss it.
        setFinishOnTouchOutside(false);

        String[] populateTokens;
        // This local shadows the field of the same name and receives the ContactName of a matching
        // contact.
        String loggedMobile= "";

        if (requesteMessage.contains("~")) {
            populateTokens = requesteMessage.split("~");
        } else {
            populateTokens = requesteMessage.split(" ", 2);
        }


        // Look up the requester's contact name by matching the phone number against the stored contacts

        SharedPreferences settings = getSharedPreferences("MobileLocator", Context.MODE_PRIVATE);
        String contactsNumbrs = settings.getString("contactsList", "");

        // If the stored contactsList text does not parse as a JSON array, contacts stays null and
        // the loop below is skipped.
        JSONArray contacts = null;
        JSONObject contact = null;

        try {
           contacts = new JSONArray(contactsNumbrs);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        // Each PhNumer has its spaces and "+91" removed before it is compared with the number
        // token, so "+91 98765 43210" becomes "9876543210". When several contacts match, the last
        // one wins.
        for ( int i = 0; contacts != null && i < contacts.length() ; i++){
            try {
                contact = contacts.getJSONObject(i);
            } catch ( JSONException e ) {
                e.printStackTrace();
            }

            String phno="";

            try {
                phno = contact.getString("PhNumer").replace(" ", "").replace("+91", "");
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
            if (phno.equals(populateTokens[0])) {
                    try {
                        loggedMobile = contact.getString("ContactName");
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
            }
        }


        // Puts the contact name in front of the rest of the message when one was found, and
        // otherwise the raw number.
        if (loggedMobile != null && !loggedMobile.equals("")) {
            requestingText.setText(loggedMobile + " " + populateTokens[1]);
        } else {
            requestingText.setText(populateTokens[0] + " " + populateTokens[1]);
        }


        // The null checks let the listeners be skipped when the layout lacks these buttons.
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
                    startActivity(new Intent(RequestFollowPopup.this, Profile.class));
                    finish();
                }
            });
        }
    }
}
