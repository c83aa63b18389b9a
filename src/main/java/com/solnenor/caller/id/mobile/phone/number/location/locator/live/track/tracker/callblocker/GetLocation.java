/*
 * Reads the contact list cached as a JSON array under contactsList in the MobileLocator
 * preferences and shows each contact's name and number as a row. The JSON objects are kept in
 * contacts in the same order as the displayed rows. A clicked position therefore maps straight to
 * its object, whose name and number go into the RequestLocConfirmPopup intent along with the
 * stored sender number.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cached contacts; picking one asks them for their location through
 * RequestLocConfirmPopup.
 */
public class GetLocation extends AppCompatActivity {
    ListView getLocationList;
    final ArrayList<JSONObject> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);
        getLocationList = (ListView) findViewById(R.id.getLocationList);
        ArrayList<String> rows = new ArrayList<>();
        try {
            // When nothing is stored or the text is not a JSON array, the JSONException is caught
            // and the list shows no rows.
            JSONArray saved = new JSONArray(getSharedPreferences("MobileLocator", MODE_PRIVATE).getString("contactsList", ""));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject contact = saved.getJSONObject(i);
                contacts.add(contact);
                // The keys are read as "ContactName" and "PhNumer", spelled exactly as stored.
                rows.add(contact.getString("ContactName") + "\n" + contact.getString("PhNumer"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLocationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        getLocationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GetLocation.this, RequestLocConfirmPopup.class);
                // optString gives "" for a missing key instead of throwing.
                intent.putExtra("contactName", contacts.get(position).optString("ContactName"));
                intent.putExtra("reciverNumber", contacts.get(position).optString("PhNumer"));
                // Read at click time, so a sender number saved after the screen opened is still
                // used.
                intent.putExtra("senderNumber", getSharedPreferences("MobileLocator", MODE_PRIVATE).getString("mobileNumber", ""));
                intent.putExtra("reciverId", "");
                startActivity(intent);
            }
        });
    }
}
